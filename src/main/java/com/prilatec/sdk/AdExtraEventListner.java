package com.prilatec.sdk;

/**
 * Extra banner events an app may listen to; the modules only hand it on.
 */
public interface AdExtraEventListner {
}
