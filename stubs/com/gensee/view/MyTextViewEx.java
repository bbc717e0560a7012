// Stand-in for the vendor SDK's MyTextViewEx: shows chat text (rich HTML or plain) with emotion tags as pictures.
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rich content is preferred; the plain text is used when there is none. */
    public void setChatContent(String text, String rich) {
        if (rich != null && !rich.isEmpty()) {
            setRichText(rich);
        } else {
            show(new SpannableStringBuilder(text == null ? "" : text));
        }
    }

    public void setRichText(String rich) {
        show(new SpannableStringBuilder(Html.fromHtml(rich == null ? "" : rich)));
    }

    private void show(SpannableStringBuilder sb) {
        EmotionSpans.apply(getContext(), sb, (int) getTextSize());
        setText(sb);
    }
}
