// Stand-in for Vungle's play settings (an outside ad service): keeps what is set; the banner size
// in dp.
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        BANNER(320, 50);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private int adOrientation;
    private boolean muted;

    /**
     * Kept but never read here; playAd in this stub ignores orientation.
     */
    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    boolean isMuted() {
        return muted;
    }
}
