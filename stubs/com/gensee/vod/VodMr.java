// Stand-in for the vendor SDK's VodMr: the recordings that VodSite found, by id, with the site's data of each.
package com.gensee.vod;

import com.gensee.entity.VodParam;
import com.gensee.entity.VodPlayParam;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VodMr {
    private static final VodMr INS = new VodMr();
    private final Map<String, VodPlayParam> vods = new HashMap<String, VodPlayParam>();
    private final Map<String, JSONObject> recordings = new HashMap<String, JSONObject>();
    private VodParam current;

    public static VodMr getIns() {
        return INS;
    }

    synchronized void add(String id, VodPlayParam param, JSONObject recording) {
        vods.put(id, param);
        recordings.put(id, recording);
    }

    public synchronized VodPlayParam getVodObjById(String id) {
        return vods.get(id);
    }

    /** Marks the recording as the one being played. */
    public synchronized void putVodObj(VodParam param) {
        current = param;
    }

    /** The recording's data from the site (duration, chapters, chat, questions), null for an unknown id. */
    public synchronized JSONObject getRecording(String id) {
        return recordings.get(id);
    }
}
