// Stand-in for the vendor SDK's LiveodItem: a recorded video played into the live room.
package com.gensee.routine;

public class LiveodItem {
    private final String id;

    public LiveodItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
