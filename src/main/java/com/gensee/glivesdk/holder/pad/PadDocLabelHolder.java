/*
 * Drives the document annotation toolbar: a pen button that opens a size and color panel, three
 * stroke sizes, eight colors, an eraser toggle, clear, undo and redo, each applied to the
 * inherited mGsDocViewGx. onClick dispatches on view id. The chosen size and color buttons are
 * remembered in curSelectSizeView and curSelectColorView, so their highlight and the pen button's
 * colored icon can be restored when the panel reopens. The view is in EDIT mode while drawing or
 * erasing and in SIGHT mode otherwise. initPenStyle returns everything to medium black in SIGHT
 * mode at start-up and whenever the toolbar is disabled.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.DocLabelHolder;

/**
 * 文档工具条
 */
public class PadDocLabelHolder extends DocLabelHolder {


    private LinearLayout penSelectLy;//画笔操作布局
    private LinearLayout penSelectSizeLy;//画笔尺寸布局
    private LinearLayout penSelectColorLy;//画笔颜色布局
    private ImageView penSelectIv;//画笔选择按钮
    private ImageView penSizeOneIv;//小
    private ImageView penSizeThreeIv;//中
    private ImageView penSizeSixIv;//大
    private ImageView penColorBlackIv;//黑色
    private ImageView penColorRedIv;//红色
    private ImageView penColorGreenIv;//绿色
    private ImageView penColorRoseRedIv;//玫紅色
    private ImageView penColorBlueIv;//藍色
    private ImageView penColorYellowIv;//黄色
    private ImageView penColorOrangeIv;//橙色
    private ImageView penColorCoffeeIv;//咖啡色
    private ImageView penRubberIv;//橡皮
    private ImageView penClearIv;//清屏

    /**
     * Last size button chosen, set by selectPenStyleSize and initPenStyle.
     */
    private View curSelectSizeView;
    /**
     * Last color button chosen. penStyeExpandStatus reads it to pick the pen button's icon.
     */
    private View curSelectColorView;


    public PadDocLabelHolder(View rootView, Object onInitCompListener) {
        super(rootView, onInitCompListener);
    }

    /**
     * 获取颜色值
     *
     * @return 颜色值
     */
    private int getPenColor(int resId) {
        // Resolves a color resource to its ARGB int through Resources.getColor.
        return getContext().getResources().getColor(resId);
    }

    @Override
    protected void initComp(Object onInitCompListener) {
        // Every button routes to onClick. penPreStepIv and penNextStepIv are fields inherited from
        // DocLabelHolder.
        penSelectIv = (ImageView) findViewById(R.id.pen_select_iv);
        penSelectIv.setOnClickListener(this);
        penSelectLy = (LinearLayout) findViewById(R.id.pen_select_ly);
        penSelectSizeLy = (LinearLayout) findViewById(R.id.pen_select_size_ly);
        penSelectColorLy = (LinearLayout) findViewById(R.id.pen_select_color_ly);
        penSizeOneIv = (ImageView) findViewById(R.id.pen_size_one_iv);
        penSizeOneIv.setOnClickListener(this);
        penSizeThreeIv = (ImageView) findViewById(R.id.pen_size_three_iv);
        penSizeThreeIv.setOnClickListener(this);
        penSizeSixIv = (ImageView) findViewById(R.id.pen_size_six_iv);
        penSizeSixIv.setOnClickListener(this);
        penColorBlackIv = (ImageView) findViewById(R.id.pen_color_black_iv);
        penColorBlackIv.setOnClickListener(this);
        penColorRedIv = (ImageView) findViewById(R.id.pen_color_red_iv);
        penColorRedIv.setOnClickListener(this);
        penColorGreenIv = (ImageView) findViewById(R.id.pen_color_green_iv);
        penColorGreenIv.setOnClickListener(this);
        penColorRoseRedIv = (ImageView) findViewById(R.id.pen_color_rose_red_iv);
        penColorRoseRedIv.setOnClickListener(this);
        penColorBlueIv = (ImageView) findViewById(R.id.pen_color_blue_iv);
        penColorBlueIv.setOnClickListener(this);
        penColorYellowIv = (ImageView) findViewById(R.id.pen_color_yellow_iv);
        penColorYellowIv.setOnClickListener(this);
        penColorOrangeIv = (ImageView) findViewById(R.id.pen_color_orange_iv);
        penColorOrangeIv.setOnClickListener(this);
        penColorCoffeeIv = (ImageView) findViewById(R.id.pen_color_coffee_iv);
        penColorCoffeeIv.setOnClickListener(this);
        penRubberIv = (ImageView) findViewById(R.id.pen_rubber_iv);
        penRubberIv.setOnClickListener(this);
        penClearIv = (ImageView) findViewById(R.id.pen_clear_iv);
        penClearIv.setOnClickListener(this);
        penPreStepIv = (ImageView) findViewById(R.id.pen_pre_step_iv);
        penPreStepIv.setOnClickListener(this);
        penNextStepIv = (ImageView) findViewById(R.id.pen_next_step_iv);
        penNextStepIv.setOnClickListener(this);
        // initPenStyle runs last, after the superclass setup, and writes paint color, stroke width
        // and control mode to mGsDocViewGx.
        super.initComp(onInitCompListener);
        initPenStyle();
    }

    @Override
    protected void initData(Object onInitCompListener) {

    }

    /**
     * 初始化画笔样式
     */
    private void initPenStyle() {
        // Sets the defaults: the middle size button with LINE_SIZE.M, black paint, the plain pen
        // icon, SIGHT mode and the eraser off. The pen panel's visibility is left unchanged, so
        // onDocLabelEnable hides it separately.
        selectPenStyleSize(penSizeThreeIv);
        selectPenStyleColor(penColorBlackIv);
        penSelectIv.setBackgroundResource(R.drawable.pen_default);
        curSelectSizeView = penSizeThreeIv;
        curSelectColorView = penColorBlackIv;
        mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
        penRubberIv.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pen_select_iv) {//选择画笔样式
            // The draw mode is set to PEN on every press, including when the panel is being
            // closed. Opening switches to EDIT and gives the button the icon of the remembered
            // color. Closing restores the default icon and SIGHT mode. In both cases the eraser is
            // turned off.
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            if (penSelectLy.getVisibility() != View.VISIBLE) {
                penSelectLy.setVisibility(View.VISIBLE);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                penStyeExpandStatus();
            } else {
                penSelectLy.setVisibility(View.GONE);
                penSelectIv.setBackgroundResource(R.drawable.pen_default);
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            if (penRubberIv.isSelected()) {
                penRubberIv.setSelected(!penRubberIv.isSelected());
            }
        } else if (id == R.id.pen_size_one_iv) {//选择细线
            // Size buttons map as follows: pen_size_one_iv to LINE_SIZE.L, pen_size_three_iv to M
            // and pen_size_six_iv to H.
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.L);
            selectPenStyleSize(view);
        } else if (id == R.id.pen_size_three_iv) {//选择中线
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
            selectPenStyleSize(view);
        } else if (id == R.id.pen_size_six_iv) {//选择粗线
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.H);
            selectPenStyleSize(view);
        } else if (id == R.id.pen_color_black_iv) {//选择黑色
            // Each color button sets the paint from its color resource, gives the pen button the
            // matching icon and moves the color highlight to itself.
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_black));
            penSelectIv.setBackgroundResource(R.drawable.pen_black);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_red_iv) {//选择红色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_red));
            penSelectIv.setBackgroundResource(R.drawable.pen_red);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_green_iv) {//选择绿色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_green));
            penSelectIv.setBackgroundResource(R.drawable.pen_green);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_rose_red_iv) {//选择玫瑰红色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_rose_red));
            penSelectIv.setBackgroundResource(R.drawable.pen_rose_red);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_blue_iv) {//选择蓝色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_blue));
            penSelectIv.setBackgroundResource(R.drawable.pen_blue);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_yellow_iv) {//选择黄色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_yellow));
            penSelectIv.setBackgroundResource(R.drawable.pen_yellow);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_orange_iv) {//选择橙色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_orange));
            penSelectIv.setBackgroundResource(R.drawable.pen_orange);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_color_coffee_iv) {//选择咖啡色
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_coffee));
            penSelectIv.setBackgroundResource(R.drawable.pen_coffee);
            selectPenStyleColor(view);
        } else if (id == R.id.pen_rubber_iv) {//选择橡皮
            // Turning the eraser on sets EDIT with DrawMode.ERASE. Turning it off returns to SIGHT
            // but does not restore PEN, which the pen button sets on its next press. An open pen
            // panel is closed and its icon reset either way.
            penRubberIv.setSelected(!penRubberIv.isSelected());
            if (penRubberIv.isSelected()) {
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            } else {
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            if (penSelectLy.getVisibility() == View.VISIBLE) {
                penSelectLy.setVisibility(View.GONE);
                penSelectIv.setBackgroundResource(R.drawable.pen_default);
            }
        } else if (id == R.id.pen_clear_iv) {//清屏
            // Erases every annotation, then calls the inherited resetStatus.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (id == R.id.pen_pre_step_iv) {//撤销
            penPreStep();
        } else if (id == R.id.pen_next_step_iv) {//恢复
            penNextStep();
        }
    }

    /**
     *  恢复画笔展开状态
     */
    private void penStyeExpandStatus() {
        // Only the eight color buttons are matched; any other view leaves the icon as it is.
        if (curSelectColorView == null) {
            return;
        }
        if (curSelectColorView == penColorBlackIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_black);
        } else if (curSelectColorView == penColorRedIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_red);
        } else if (curSelectColorView == penColorGreenIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_green);
        } else if (curSelectColorView == penColorRoseRedIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_rose_red);
        } else if (curSelectColorView == penColorBlueIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_blue);
        } else if (curSelectColorView == penColorYellowIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_yellow);
        } else if (curSelectColorView == penColorOrangeIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_orange);
        } else if (curSelectColorView == penColorCoffeeIv) {
            penSelectIv.setBackgroundResource(R.drawable.pen_coffee);
        }
    }

    /**
     * Disabling hides the toolbar, closes the pen panel and resets pen style and control mode.
     * Enabling only shows the toolbar.
     */
    public void onDocLabelEnable(boolean enable) {
        if (enable) {
            show(true);
        } else {
            show(false);
            penSelectLy.setVisibility(View.GONE);
            initPenStyle();
        }
    }


    /**
     * 选择画笔大小
     *
     * @param style 选中的尺寸按钮
     */
    private void selectPenStyleSize(View style) {
        // Highlights by id: each child of the size layout is selected exactly when its id equals
        // the chosen button's id. So choosing pen_size_six_iv selects it and clears the rest, and
        // a view outside the layout leaves every child unselected.
        curSelectSizeView = style;
        int sizeCount = penSelectSizeLy.getChildCount();
        for (int i = 0; i < sizeCount; i++) {
            View view = penSelectSizeLy.getChildAt(i);
            view.setSelected(style.getId() == view.getId());
        }

    }

    /**
     * 选择画笔颜色
     *
     * @param color 选中的颜色按钮
     */
    private void selectPenStyleColor(View color) {
        // Uses the same id matching over the color layout's children, so only the chosen color
        // stays highlighted.
        curSelectColorView = color;
        int colorCount = penSelectColorLy.getChildCount();
        for (int i = 0; i < colorCount; i++) {
            View view = penSelectColorLy.getChildAt(i);
            view.setSelected(color.getId() == view.getId());
        }
    }
}
