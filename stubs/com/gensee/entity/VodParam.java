// Stand-in for the vendor SDK's VodParam: play options of a recording.
package com.gensee.entity;

import java.io.Serializable;

public class VodParam implements Serializable {
    private boolean loop;

    public boolean isLoop() { return loop; }
    public void setLoop(boolean loop) { this.loop = loop; }
}
