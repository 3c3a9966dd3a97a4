/*
 * Keeps a single settings object, created when the class loads, that the app writes and the
 * adapters read through getInstance. Every flag starts false and the custom user id starts empty.
 * A value set before a load is what that load's adapter reads.
 */
package com.prilatec.sdk;

/**
 * The app's ad settings, read by the network adapters.
 */
public class AdOption {
    private static final AdOption sInstance = new AdOption();

    private boolean mChildDirected = false;
    private boolean mUseMute = false;
    private boolean mUseServerSideCallback = false;
    /**
     * Stays the empty string until setCuid is called, so getCuid returns null only after
     * setCuid(null).
     */
    private String mCuid = "";

    public static AdOption getInstance() {
        return sInstance;
    }

    public boolean isChildDirected() { return mChildDirected; }
    public void setChildDirected(boolean childDirected) { mChildDirected = childDirected; }
    public boolean isUseMute() { return mUseMute; }
    public void setUseMute(boolean useMute) { mUseMute = useMute; }
    public boolean getUseServerSideCallback() { return mUseServerSideCallback; }
    public void setUseServerSideCallback(boolean use) { mUseServerSideCallback = use; }

    /**
     * The custom user id sent with server-side reward callbacks.
     */
    public String getCuid() { return mCuid; }
    public void setCuid(String cuid) { mCuid = cuid; }
}
