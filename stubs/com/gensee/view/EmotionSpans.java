// Stand-in helper for the vendor SDK's chat views: turns emotion tags in chat text into pictures.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.gensee.chat.gif.SpanResource;

import java.util.Map;

class EmotionSpans {

    static Drawable find(Context context, String tag, int size) {
        Map<String, Drawable> map = SpanResource.getBrowMap(context);
        Drawable d = map == null ? null : map.get(tag);
        if (d != null) {
            d = d.getConstantState() == null ? d : d.getConstantState().newDrawable().mutate();
            d.setBounds(0, 0, size, size);
        }
        return d;
    }

    /** Every emotion tag found in the text is shown as its picture. */
    static void apply(Context context, Spannable text, int size) {
        Map<String, Drawable> map = SpanResource.getBrowMap(context);
        if (map == null) {
            return;
        }
        String s = text.toString();
        for (String tag : map.keySet()) {
            if (tag == null || tag.isEmpty()) {
                continue;
            }
            for (int i = s.indexOf(tag); i >= 0; i = s.indexOf(tag, i + tag.length())) {
                Drawable d = find(context, tag, size);
                if (d != null) {
                    text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), i, i + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
