/* Stand-in for the AdPopcorn SSP SDK's initialisation listener. */
package com.igaworks.ssp;

public interface SdkInitListener {
    void onInitializationFinished();
}
