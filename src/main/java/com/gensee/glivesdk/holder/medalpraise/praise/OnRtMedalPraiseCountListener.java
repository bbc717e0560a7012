/*
 * Read-only queries for rostrum id, rostrum presence, and the medal and praise switches.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

public interface OnRtMedalPraiseCountListener {
    long onRTGetRostrumId();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    boolean onRtGetMedalEnable();

    boolean onRtGetPraiseSiteEnable();
}
