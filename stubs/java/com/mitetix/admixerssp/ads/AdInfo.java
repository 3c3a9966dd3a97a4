/* Stand-in for the Admixer SDK's ad request settings, built by its Builder. */
package com.mitetix.admixerssp.ads;

public class AdInfo {
    public enum InterstitialAdType { Basic }

    private final String mSlotKey;

    private AdInfo(Builder builder) {
        mSlotKey = builder.mSlotKey;
    }

    public String getSlotKey() {
        return mSlotKey;
    }

    public static class Builder {
        private final String mSlotKey;

        public Builder(String slotKey) {
            mSlotKey = slotKey;
        }

        /**
         * These settings ignore their argument in this stub, while Admixer's builder applies them
         * to the request.
         */
        public Builder isRetry(boolean retry) {
            return this;
        }

        public Builder setMute(boolean mute) {
            return this;
        }

        public Builder interstitialTimeout(int timeout) {
            return this;
        }

        public Builder maxRetryCountInSlot(int count) {
            return this;
        }

        public Builder isUseBackgroundAlpha(boolean use) {
            return this;
        }

        public Builder interstitialAdType(InterstitialAdType type) {
            return this;
        }

        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
