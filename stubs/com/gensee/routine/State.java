// Stand-in for the vendor SDK's State: publish and record states of the room.
package com.gensee.routine;

public enum State {
    S_STOPPED(0), S_RUNNING(1), S_PAUSED(3);

    private final byte value;

    State(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }

    public static State valueOf(byte value) {
        for (State s : values()) {
            if (s.value == value) return s;
        }
        return S_STOPPED;
    }
}
