// Stand-in for the vendor SDK's PlaySpeed: playback rates; getValue() is the position in values().
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(1f), SPEED_150(1.5f), SPEED_200(2f);

    private final float rate;

    PlaySpeed(float rate) {
        this.rate = rate;
    }

    public int getValue() {
        return ordinal();
    }

    public float getRate() {
        return rate;
    }
}
