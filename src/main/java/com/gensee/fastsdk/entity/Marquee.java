package com.gensee.fastsdk.entity;

/**
 * A scrolling text over the video: its words, colour, size (sp) and speed.
 */
public class Marquee {
    public String content;
    public int textColor;
    public int textSize;
    public Speed speed = Speed.ONE;

    public enum Speed {
        ONE(1f);

        private final float value;

        Speed(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }
}
