// Stand-in for the vendor SDK's VodMr: the recordings that VodSite found, by id, with the length of their timeline.
package com.gensee.vod;

import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;

import java.util.HashMap;
import java.util.Map;

public class VodMr {
    private static final VodMr INS = new VodMr();
    private final Map<String, VodPlayParam> vods = new HashMap<String, VodPlayParam>();
    private final Map<String, Integer> durations = new HashMap<String, Integer>();
    private VodParam current;

    public static VodMr getIns() {
        return INS;
    }

    synchronized void add(String id, VodPlayParam param, int durationMs) {
        vods.put(id, param);
        durations.put(id, durationMs);
    }

    public synchronized VodPlayParam getVodObjById(String id) {
        return vods.get(id);
    }

    /** Marks the recording as the one being played. */
    public synchronized void putVodObj(VodParam param) {
        current = param;
    }

    /** Timeline length in ms, 0 for an unknown id. */
    public synchronized int getDuration(String id) {
        Integer d = durations.get(id);
        return d == null ? 0 : d;
    }
}
