/*
 * Stand-in for the Admixer SDK's video ad controller: it asks the server for the ad unit's VAST
 * document (see AdController), builds the player view for its media, then tells the handler; the
 * player later reports its events (1003 to 1007) to the same handler. A VAST document without a
 * media file fails with code 1.
 */
package com.mitetix.admixerssp.common.core;

import android.content.Context;

import com.mitetix.admixerssp.common.util.AssetParser;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

public class VideoAdController extends AdController {
    private AXAdVideoView mVideoView;

    public VideoAdController(Context context, AdRequest2 adRequest) {
        super(context, adRequest);
    }

    public AXAdVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    void onAd(String vast) {
        VideoAdAsset asset = AssetParser.parseVideoAsset(vast);
        if (asset == null || asset.getMediaFileList() == null) {
            mCommandHandler.handleSingleEvent(1, 1, 0, "No media file in the VAST document");
            return;
        }
        mVideoView = new AXAdVideoView(mContext, asset, mCommandHandler);
        mVideoView.setMinimumHeight(mAdRect.height());
        super.onAd(vast);
    }

    @Override
    public void stopAd() {
        super.stopAd();
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }
}
