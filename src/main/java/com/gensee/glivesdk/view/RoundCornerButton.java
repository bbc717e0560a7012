/*
 * Draws a button whose background is one GradientDrawable that holds the fill color, stroke and
 * corner radius, and swaps fill, stroke and text colors between a normal set and a pressed set.
 * XML attributes are read into fields first. A preset type may then override some colors before
 * the drawable is built and applied. After construction, setSelected picks the pressed set when
 * selected and the normal set otherwise, and setColor swaps the sets on a touch down or cancel.
 * The setters update both the field and the live drawable, and setEnabled switches to separate
 * enable and disable fills only when both are given.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.gensee.glivesdk.glivesdk.R;

public class RoundCornerButton extends AppCompatButton {
    /**
     * The single background drawable; every color, stroke and corner change is applied to it in
     * place rather than replacing the background.
     */
    GradientDrawable gradientDrawable;
    /**
     * Returned by setColor; it starts true and turns false for good once a click listener is set.
     */
    boolean isTouchPass = true;
    private int normalColor;
    private int pressedColor;
    private int disableColor;
    private int enableColor;
    private float strokeWidth;
    private int strokeColor;
    private int pressedStrokeColor;
    private int normalTextColor;
    private int pressedTextColor;
    private float currCorner;
    /**
     * Preset index from the gl_type attribute: 0 keeps the XML colors, while 1 to 6 replace the
     * fill colors in init, and 5 and 6 also replace the text and stroke colors.
     */
    private int type;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before init, because init reads type and the colors it filled in;
        // with a null AttributeSet every field keeps its zero default, so fill, stroke width and
        // corner radius are all zero.
        initAttrs(attrs);
        init();
    }

    private void init () {
        setGravity(Gravity.CENTER);
        gradientDrawable = new GradientDrawable();
        if (type != 0) {
            setTextColor(Color.WHITE);
        }
        switch (type) {
            case 1:
                normalColor = Color.parseColor("#5CB85C");
                pressedColor = Color.parseColor("#449D44");
                break;
            case 2:
                normalColor = Color.parseColor("#5BC0DE");
                pressedColor = Color.parseColor("#31B0D5");
                break;
            case 3:
                normalColor = Color.parseColor("#F0AD4E");
                pressedColor = Color.parseColor("#EC971F");
                break;
            case 4:
                normalColor = Color.parseColor("#D9534F");
                pressedColor = Color.parseColor("#C9302C");
                break;
            case 5:
                normalColor = Color.parseColor("#FF6819");
                pressedColor = Color.parseColor("#CCCCCC");
                normalTextColor = Color.WHITE;
                pressedTextColor = Color.WHITE;
                break;
            case 6:
                normalColor = Color.WHITE;
                pressedColor = Color.WHITE;
                normalTextColor = Color.parseColor("#FF6819");
                pressedTextColor = Color.parseColor("#CCCCCC");
                strokeColor = normalTextColor;
                pressedStrokeColor = pressedTextColor;
                break;
        }
        // The drawable starts in the unselected state, with the normal fill and the normal stroke
        // color.
        gradientDrawable.setColor(normalColor);
        gradientDrawable.setStroke((int) strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(currCorner);
        setBackgroundDrawable(gradientDrawable);
        setTextColor(normalTextColor);
        // The text size is set to 11 in scaled pixels, replacing any size the super constructor
        // took from XML.
        setTextSize(11);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.gl_RoundCornerButton);
            int default_normal_color = Color.parseColor("#FF6819");
            int default_pressed_color = Color.parseColor("#FFB38C");
            // The stroke width defaults to 1 pixel and the corner to 10dp; stroke colors and the
            // enable and disable fills default to transparent, which setEnabled treats as unset.
            strokeWidth = ta.getDimension(R.styleable.gl_RoundCornerButton_gl_stroke_width, 1);
            strokeColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_stroke_color, Color.TRANSPARENT);
            pressedStrokeColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_press_stroke_color, Color.TRANSPARENT);
            normalColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_normal_color, default_normal_color);
            pressedColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_press_color, Color.WHITE);
            enableColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_enable_color, Color.TRANSPARENT);
            disableColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_disable_color, Color.TRANSPARENT);
            normalTextColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_normal_text_color, Color.BLACK);
            pressedTextColor = ta.getColor(R.styleable.gl_RoundCornerButton_gl_press_text_color, Color.WHITE);
            currCorner = ta.getDimension(R.styleable.gl_RoundCornerButton_gl_corner, dp2px(getContext(), 10));
            type = ta.getInt(R.styleable.gl_RoundCornerButton_gl_type, 0);
            // Returns the TypedArray once all values are copied into fields; it must not be read
            // after this.
            ta.recycle();
        }
    }

    public int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 7dp gives 10.5
        // + 0.5 = 11.0, so 11.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    public float getCurrCorner() {
        return currCorner;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Takes a MotionEvent action code, not an event. ACTION_DOWN shows the color set opposite to
     * the selected state, so a selected button flips to normal while held, and ACTION_CANCEL
     * restores the set that matches the state. Other actions leave the colors alone, and the
     * return value is isTouchPass.
     */
    public boolean setColor(int motionEvent) {
        switch (motionEvent) {
            case MotionEvent.ACTION_DOWN:
                gradientDrawable.setColor(isSelected() ? normalColor : pressedColor);
                this.setTextColor(isSelected() ? normalTextColor : pressedTextColor);
                break;
            case MotionEvent.ACTION_CANCEL:
                gradientDrawable.setColor(isSelected() ? pressedColor : normalColor);
                this.setTextColor(isSelected() ? pressedTextColor : normalTextColor);
                break;
        }
        return isTouchPass;
    }

    public void setCurrCorner(float currCorner) {
        this.currCorner = currCorner;
        if (gradientDrawable != null){
            gradientDrawable.setCornerRadius(currCorner);
        }
    }

    @Override
    public void setEnabled(final boolean value) {
        super.setEnabled(value);
        // Transparent in either color means unset, so the fill changes only when both colors were
        // given; otherwise enabling or disabling keeps the current fill.
        if (enableColor != Color.TRANSPARENT && disableColor != Color.TRANSPARENT) {
            gradientDrawable.setColor(value ? enableColor : disableColor);
        }
    }

    /**
     * The new fill shows at once only while the button is not selected, since a selected button
     * shows the pressed fill.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (gradientDrawable != null && !isSelected()){
            gradientDrawable.setColor(normalColor);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // From now on setColor returns false.
        isTouchPass = false;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        // Only a selected button shows the pressed fill now, as only one not selected shows the
        // normal fill.
        if (gradientDrawable != null && isSelected()){
            gradientDrawable.setColor(pressedColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Fill, text and stroke all follow the selected flag, so setSelected(false) restores the
        // normal set, including any colors changed by setters since init.
        gradientDrawable.setColor(selected ? pressedColor :normalColor);
        this.setTextColor(selected ? pressedTextColor :normalTextColor);
        gradientDrawable.setStroke((int) strokeWidth, selected ? pressedStrokeColor : strokeColor);
    }

    /**
     * Takes a color resource id, resolved through the view's resources; the stroke is redrawn at
     * the current width.
     */
    public void setStrokeColor(int id) {
        this.strokeColor = getResources().getColor(id);
        if (gradientDrawable != null) {
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything else, before the field is assigned.
     */
    public void setStrokeColor(String color) {
        this.strokeColor = Color.parseColor(color);
        if (gradientDrawable != null){
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    /**
     * Sets both stroke colors and draws the one that matches the current selected state.
     */
    public void setStrokeColorList(int normal_color, int pressed_color) {
        this.strokeColor = normal_color;
        this.pressedStrokeColor = pressed_color;
        if (gradientDrawable != null){
            gradientDrawable.setStroke((int) strokeWidth, isSelected() ? pressed_color : normal_color);
        }
    }

    /**
     * The width is cast to int when drawn, so 1.7 gives a 1-pixel stroke; the stroke is redrawn in
     * the normal color whatever the selected state.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (gradientDrawable != null){
            gradientDrawable.setStroke((int) strokeWidth, strokeColor);
        }
    }

    /**
     * Only stores the colors; the text shows them at the next setSelected or setColor call.
     */
    public void setTextColorList(int normal_color, int pressed_color) {
        this.normalTextColor = normal_color;
        this.pressedTextColor = pressed_color;
    }
}
