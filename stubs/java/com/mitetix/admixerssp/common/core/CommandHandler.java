/*
 * Stand-in for the Admixer SDK's event handler interface: the ad controllers and players report to
 * it (key 1: the ad response; 1003 to 1007: video player events).
 */
package com.mitetix.admixerssp.common.core;

public interface CommandHandler {
    void handleSingleEvent(int key, int errorCode, int param1, Object paramObj);
}
