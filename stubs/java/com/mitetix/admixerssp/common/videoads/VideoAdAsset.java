/*
 * Stand-in for the Admixer SDK's video ad asset: what AssetParser reads from a VAST document.
 */
package com.mitetix.admixerssp.common.videoads;

import java.util.List;

public class VideoAdAsset {
    private final List<String> mMediaFileList;
    private String mVASTAdTagURI;
    private final String mError;
    private final long mDuration;
    private final String mClickThrough;

    public VideoAdAsset(List<String> mediaFiles, String adTagUri, String error, long durationMs, String clickThrough) {
        mMediaFileList = mediaFiles;
        mVASTAdTagURI = adTagUri;
        mError = error;
        mDuration = durationMs;
        mClickThrough = clickThrough;
    }

    /** The media file URLs, or null when the document has none (a wrapper, or no ad). */
    public List<String> getMediaFileList() {
        return mMediaFileList;
    }

    /** A wrapper's URL of the next VAST document, or null. */
    public String getVASTAdTagURI() {
        return mVASTAdTagURI;
    }

    public void setVASTAdTagURI(String uri) {
        mVASTAdTagURI = uri;
    }

    /** The error tracking URL, or null. */
    public String getError() {
        return mError;
    }

    /** The linear ad's duration in milliseconds. */
    public long getDuration() {
        return mDuration;
    }

    public String getClickThrough() {
        return mClickThrough;
    }
}
