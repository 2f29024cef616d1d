// Stand-in for VideoOption of the GDT ad SDK (com.qq.e), written from our callers.
package com.qq.e.ads.cfg;

/** How video ads would play; the stand-in's placeholder ads are still, so these are only kept. */
public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    private VideoOption(Builder b) {
        autoPlayPolicy = b.autoPlayPolicy;
        autoPlayMuted = b.autoPlayMuted;
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0, ALWAYS = 1, NEVER = 2;
    }

    public static final class VideoPlayPolicy {
        public static final int UNKNOWN = 0, AUTO = 1, MANUAL = 2;
    }

    public static class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
