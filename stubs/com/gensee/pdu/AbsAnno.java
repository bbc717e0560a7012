// Stand-in for the vendor SDK's AbsAnno: one annotation on a document page, owned by a user.
package com.gensee.pdu;

import android.graphics.Canvas;

public abstract class AbsAnno {
    private long owner;

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    /** Draws in page coordinates scaled by s and moved by (dx, dy). */
    public abstract void draw(Canvas canvas, float s, float dx, float dy);

    /** Whether the page point (x, y) lies within r of the annotation. */
    public abstract boolean hit(float x, float y, float r);
}
