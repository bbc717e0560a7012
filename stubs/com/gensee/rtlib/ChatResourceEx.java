// Stand-in for the vendor SDK's ChatResourceEx: builds the chat emoticon set.
package com.gensee.rtlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.gensee.chat.gif.SpanResource;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatResourceEx {
    private static final int COUNT = 18;

    /** Emoticons are tagged "[e1]".."[e18]"; each is a plain coloured disc. */
    public static void initChatResource(Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Map<String, Drawable> map = new LinkedHashMap<>();
        for (int i = 0; i < COUNT; i++) {
            ShapeDrawable d = new ShapeDrawable(new OvalShape());
            d.getPaint().setColor(Color.HSVToColor(new float[]{i * 360f / COUNT, 0.7f, 0.95f}));
            d.setIntrinsicWidth(size);
            d.setIntrinsicHeight(size);
            d.setBounds(0, 0, size, size);
            map.put("[e" + (i + 1) + "]", d);
        }
        SpanResource.setBrowMap(map);
    }
}
