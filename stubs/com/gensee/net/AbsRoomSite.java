// Stand-in for the vendor SDK's AbsRoomSite: turns join parameters into a room to enter; the site's rooms and recordings are the data of site.json beside it.
package com.gensee.net;

import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class AbsRoomSite {
    protected boolean bHostJoinOnly;
    protected boolean bAttendeeOnly;

    public void setHostJoinOnly(boolean bHostJoinOnly) {
        this.bHostJoinOnly = bHostJoinOnly;
    }

    public void setbAttendeeOnly(boolean bAttendeeOnly) {
        this.bAttendeeOnly = bAttendeeOnly;
    }

    public abstract void initWithGensee(InitParam initParam);

    /** The site's entry of the number under what ("rooms" or "recordings"), or null when the site holds none. */
    public static JSONObject siteData(String what, String number) {
        try (InputStream in = AbsRoomSite.class.getResourceAsStream("site.json")) {
            return number == null ? null : new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(what).optJSONObject(number);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
