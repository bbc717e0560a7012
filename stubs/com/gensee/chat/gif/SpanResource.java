// Stand-in for the vendor SDK's SpanResource: the chat emoticons by tag.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;

public class SpanResource {
    private static Map<String, Drawable> browMap;

    public static Map<String, Drawable> getBrowMap(Context context) {
        return browMap;
    }

    public static void setBrowMap(Map<String, Drawable> map) {
        browMap = map;
    }
}
