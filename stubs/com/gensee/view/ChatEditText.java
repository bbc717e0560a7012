// Stand-in for the vendor SDK's ChatEditText: a chat input that shows emotion tags as pictures and gives plain and rich text.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts the emotion tag at the cursor (or at offset when there is none). */
    public void insertAvatar(String tag, int offset) {
        Editable text = getText();
        int start = getSelectionStart() >= 0 ? getSelectionStart() : Math.min(offset, text.length());
        text.insert(start, tag);
        Drawable d = EmotionSpans.find(getContext(), tag, (int) getTextSize());
        if (d != null) {
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The typed text, emotion tags included. */
    public Editable getChatText() {
        return getText();
    }

    /** The text as rich (HTML) chat content; empty when nothing was typed. */
    public String getRichText() {
        String s = getText().toString();
        return s.trim().isEmpty() ? "" : "<span>" + TextUtils.htmlEncode(s) + "</span>";
    }
}
