/*
 * Runs the annotation toolbar laid over a shared document in a live session. It has a first bar
 * with the pen and exit buttons, a second bar with stroke sizes, eraser, clear, undo/redo and a
 * color bar, and a pop layer holding a circle color preview. In portrait these sit along the
 * bottom; in landscape they sit along the left edge, and the document view's margins are shifted
 * by the bar size to leave room. Clicks and callbacks from the document view switch it between the
 * SIGHT and EDIT control modes and between pen and erase, with RTLive's isInitHostJoin choosing
 * the host or watcher path. initComp and setDocViewLayout must both have run before any show or
 * layout method, because those dereference the views and docLayoutView they set.
 */
package com.gensee.glivesdk.holder.doc;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.topfloat.TopFloatHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CircleView;
import com.gensee.glivesdk.view.ColorBar;
import com.gensee.pdu.DocViewImpl;
import com.gensee.utils.GenseeLog;

/**
 * Receives color picks as the ColorBar listener, and single-click, draw start/stop and
 * erase-user-id callbacks from the document view through the overridden methods below.
 */
public class VideoDocLabelHolder extends DocLabelHolder implements ColorBar.ColorChangeListener, DocViewImpl.OnDocLabelListener {

    private static final String TAG = "VideoDocLabelHolder";

    /**
     * Outer container of the first bar; its visibility is the "toolbar open" flag that most show
     * and layout methods and isDocLabelOpen test.
     */
    private RelativeLayout docLabelFirst;

    private LinearLayout lyDocLabelFirst;
    /**
     * Second bar, shown while the pen is selected and placed beside the first bar: above it in
     * portrait, to its right in landscape.
     */
    private RelativeLayout docLabelSecond;

    /**
     * Pop layer holding circleView; colorChange keeps it visible only while the color bar reports
     * its preview as visible.
     */
    private RelativeLayout docLabelPop;

    private LinearLayout lyDocLabelSecond;
    private LinearLayout lyDocLabelSecondLeft;
    private LinearLayout lyDocLabelSecondRight;

    private LinearLayout lyDocLabelPopSecond;
    private LinearLayout lyDocLabelPopSecondRight;

    private ColorBar colorBar;

    private CircleView circleView;

    /**
     * Document container whose left and bottom margins reserve space for the toolbar; it stays
     * null until setDocViewLayout is called.
     */
    private RelativeLayout docLayoutView;

    private ImageView penSelectIv;

    /**
     * Stroke-size buttons; selectPenStyleSize keeps exactly one of them selected when given one of
     * their views.
     */
    private ImageView penSizeOneIv, penSizeThreeIv, penSizeSixIv;

    private ImageView penRubberIv, penClearIv;


    private ImageView penExitIv;

    private OnDocLabelExitListener onDocLabelExitListener;

    /**
     * Optional child of the document view, found by id in setDocViewLayout and null when absent;
     * its bottom margin is raised in portrait multi-video mode and reset in landscape.
     */
    private View rlopenSmall;

    /**
     * Container of the exit button; it is made visible only by hostJoin.
     */
    private LinearLayout penExitLy;

    public VideoDocLabelHolder(View convertView, Object data) {
        super(convertView, data);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        docLabelFirst = (RelativeLayout) findViewById(R.id.doc_label_first_rl);
        lyDocLabelFirst = (LinearLayout) findViewById(R.id.doc_label_first_ly);
        docLabelSecond = (RelativeLayout) findViewById(R.id.doc_label_second_rl);
        // The second-bar parts, the color bar and the pop parts are looked up inside their own
        // containers rather than across the whole view.
        lyDocLabelSecond = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second);
        lyDocLabelSecondLeft = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second_left);
        lyDocLabelSecondRight = (LinearLayout) docLabelSecond.findViewById(R.id.doc_videodoc_label_second_right);
        colorBar = (ColorBar) docLabelSecond.findViewById(R.id.docColorBar);
        colorBar.setOnColorChangerListener(this);
        docLabelPop = (RelativeLayout) findViewById(R.id.doc_label_pop_rl);
        lyDocLabelPopSecond = (LinearLayout) docLabelPop.findViewById(R.id.doc_videodoc_label_second_pop);
        lyDocLabelPopSecondRight = (LinearLayout) docLabelPop.findViewById(R.id.doc_videodoc_label_second_pop_right);
        circleView = (CircleView) docLabelPop.findViewById(R.id.docCircleView);

        penSelectIv = (ImageView) findViewById(R.id.doc_videodoc_pen);
        penSelectIv.setOnClickListener(this);

        penSizeOneIv = (ImageView) findViewById(R.id.doc_videodoc_size_one_iv);
        penSizeOneIv.setOnClickListener(this);

        penSizeThreeIv = (ImageView) findViewById(R.id.doc_videodoc_size_three_iv);
        penSizeThreeIv.setOnClickListener(this);

        penSizeSixIv = (ImageView) findViewById(R.id.doc_videodoc_size_six_iv);
        penSizeSixIv.setOnClickListener(this);

        penRubberIv = (ImageView) findViewById(R.id.doc_videodoc_rubber);
        penRubberIv.setOnClickListener(this);

        penClearIv = (ImageView) findViewById(R.id.doc_videodoc_clear);
        penClearIv.setOnClickListener(this);

        penPreStepIv = (ImageView) findViewById(R.id.doc_videodoc_pre);
        penPreStepIv.setOnClickListener(this);

        penNextStepIv = (ImageView) findViewById(R.id.doc_videodoc_next);
        penNextStepIv.setOnClickListener(this);

        // Undo and redo stay disabled until onRoomJoinSuccess checks the stack sizes.
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);

        penExitIv = (ImageView) findViewById(R.id.doc_videodoc_exit);
        penExitIv.setOnClickListener(this);

        penExitLy = (LinearLayout) findViewById(R.id.doc_videodoc_exit_ly);
        // initPenStyle runs after super.initComp and dereferences mGsDocViewGx, so that field must
        // be set by this point.
        super.initComp(data);

        initPenStyle();
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    /**
     * Restores the default tool state: size-three button selected (the button that onClick maps to
     * LINE_SIZE.M), black paint, medium stroke, SIGHT mode so touches do not draw, pen and rubber
     * unselected, and the color bar reset.
     */
    private void initPenStyle() {
        //初始化画笔样式
        selectPenStyleSize(penSizeThreeIv);
        penSelectIv.setSelected(false);
        mGsDocViewGx.setPaintColor(getContext().getResources().getColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);

        penRubberIv.setSelected(false);
        colorBar.resetValue();
    }

    /**
     * Watcher path. Enabling acts only when the first bar is hidden, so repeated enable calls do
     * not redo the layout. Disabling clears the margins, hides every layer and resets the pen
     * style, so the next opening starts from the defaults.
     */
    public void onDocLabelEnable(boolean enable) {
        if (enable) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                showVideoDocLabel(enable);
            }

        } else {
            showVideoDocLabel(enable);
            exitPenLabel();
            initPenStyle();
        }
    }

    /**
     * Host path. Enabling opens both bars and goes straight to EDIT with the PEN type, then tells
     * the listener drawing has started. Disabling hides everything and returns to SIGHT, but
     * unlike onDocLabelEnable(false) it keeps the chosen size and color.
     */
    public void onPublishDocLabelEnable(boolean enable) {
        if (enable) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                //主持人自动开启画笔功能
                docLabelFirst.setVisibility(View.VISIBLE);
                docLabelSecond.setVisibility(View.VISIBLE);
                penSelectIv.setSelected(true);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);

                penRubberIv.setSelected(false);
                //默认按画笔按钮
                mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
                showVideoDocLabel(enable);
                if (null != onDocLabelExitListener) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            }

        } else {
            showVideoDocLabel(enable);
            exitPenLabel();
            penSelectIv.setSelected(false);
            mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);

            penRubberIv.setSelected(false);
        }
    }

    /**
     * Hides the pop, second (with its circle) and first layers only; the document view margins are
     * left unchanged.
     */
    private void exitPenLabel() {
        docLabelPop.setVisibility(View.GONE);
        setDocLabelSecondVisibleGone();
        docLabelFirst.setVisibility(View.GONE);

    }

    /**
     * Host refresh. If the first bar is visible, it is laid out again for the current orientation.
     * If it is hidden but the document view still has a leftover margin, for example leftMargin
     * equal to the label size after closing in landscape, the margins are cleared. If it is hidden
     * and both margins are already 0, nothing changes.
     */
    private void processPublishShowDocLabel() {
        boolean isDocLabel = true;
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            if (layoutParams.leftMargin > 0 || layoutParams.bottomMargin > 0) {
                isDocLabel = false;
            } else {
                return;
            }
        }
        showVideoDocLabel(isDocLabel);
    }

    /**
     * Watcher refresh. It acts only on a change: it opens a hidden bar when RTLive enables labels,
     * and it clears leftover margins when labels are disabled. A bar that is already visible is
     * not laid out again here.
     */
    private void processWatchShowDocLabel() {
        if (RTLive.getIns().isDocLabelEnable()) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                // The second bar comes back only if the pen was still selected when the toolbar
                // was hidden.
                if (penSelectIv.isSelected()) {
                    docLabelSecond.setVisibility(View.VISIBLE);
                }
                showVideoDocLabel(true);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            //画笔已关闭但仍留有间距时,恢复布局
            if (layoutParams.leftMargin > 0 || layoutParams.bottomMargin > 0) {
                showVideoDocLabel(false);
            }
        }

    }


    /**
     * uiMode is a bit set. When both the fullscreen bit and the fullscreen-show-video bit are
     * present, every layer is hidden and the method returns without touching the margins.
     * Otherwise the host or watcher refresh runs.
     */
    public void processShowDocLabel(int uiMode) {
        if (((uiMode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN) && ((uiMode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) == TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO)) {
            //不显示画笔,直接返回
            exitPenLabel();
            return;
        }
        if (RTLive.getIns().isInitHostJoin()) {
            processPublishShowDocLabel();
        } else {
            processWatchShowDocLabel();
        }

    }

    /**
     * 是否显示文档画笔
     *
     * @param isShowDocLabel
     */
    public void showVideoDocLabel(boolean isShowDocLabel) {
        // true lays the toolbar out by the activity's requested orientation; any value other than
        // the portrait constant takes the landscape branch. false zeroes both document margins and
        // hides every layer.
        if (isShowDocLabel) {
            if (((Activity) getContext()).getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            //间距设定为0
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
            docLayoutView.setLayoutParams(layoutParams);
            exitPenLabel();
        }
    }

    /**
     * While reconnecting, undo, redo, clear and rubber are disabled so no edits are made;
     * onRoomJoinSuccess turns them back on.
     */
    public void onRoomReconnect() {
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);
        penClearIv.setEnabled(false);
        penRubberIv.setEnabled(false);
    }


    /**
     * Clear and rubber are always re-enabled, while undo and redo follow the stacks. For example,
     * an undo size of 2 and a redo size of 0 enable pre and disable next.
     */
    public void onRoomJoinSuccess() {
        penClearIv.setEnabled(true);
        penRubberIv.setEnabled(true);
        if (mGsDocViewGx.getUndoStackSize() > 0) {
            penPreStepIv.setEnabled(true);
        } else {
            penPreStepIv.setEnabled(false);
        }
        if (mGsDocViewGx.getRedoStackSize() > 0) {
            penNextStepIv.setEnabled(true);
        } else {
            penNextStepIv.setEnabled(false);
        }
    }

    /**
     * Re-runs the portrait layout when the multi-video strip changes, but only if the toolbar is
     * open and the screen is not landscape; setPortraitLayoutParam reads the current UI mode
     * itself.
     */
    public void onShowMultiVideoAtFullscreen(boolean isShowMultiVideo) {
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            return;
        }
        if (GenseeUtils.isLandscape(getContext())) {
            return;
        }
        setPortraitLayoutParam();
    }

    /**
     * 设置竖屏布局
     */
    private void setPortraitLayoutParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();

        int leftMargin = 0;
        int bottomMargin = 0;
        layoutParams.leftMargin = leftMargin;
        if (VideosManager.getInstance().isSelfOnAsker() && getContext() instanceof LiveAcitivity) {
            int mode = ((LiveAcitivity) getContext()).getUIMode();
            // Example: the fullscreen bit set and the show-video bit clear give true; both bits
            // set give false.
            boolean isFullScreenMuliVideo = (mode & TopFloatHolder.UI_FULLSCREEN) == TopFloatHolder.UI_FULLSCREEN && (mode & TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO) != TopFloatHolder.UI_FULLSCREEN_SHOW_VIDEO;
            if (isFullScreenMuliVideo) {
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                    bottomMargin = GenseeUtils.dp2px(getContext(), 30f);
                } else {
                    bottomMargin = ((LiveAcitivity) getContext()).getMultiVideoHeight();
                }
                if (null != rlopenSmall) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlopenSmall.getLayoutParams();
                    // Raises the optional rlopenSmall above its base fullscreen offset by a
                    // further 40dp while the strip layout is active.
                    layoutParams1.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom) + GenseeUtils.dp2px(getContext(), 40f);
                    rlopenSmall.setLayoutParams(layoutParams1);
                }
            } else {
                bottomMargin = 0;
            }

        } else {
            // Outside the asker case, the document view reserves the label height at the bottom,
            // and the toolbar itself sits at margin 0.
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            bottomMargin = 0;
        }
        docLayoutView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParamsDocLabelFirst = (RelativeLayout.LayoutParams) docLabelFirst.getLayoutParams();
        layoutParamsDocLabelFirst.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsDocLabelFirst.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // With addRule, a value of 0 removes the ALIGN_PARENT_LEFT rule left from landscape, and 1
        // pins the bar to the bottom.
        layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParamsDocLabelFirst.bottomMargin = bottomMargin;
        docLabelFirst.setLayoutParams(layoutParamsDocLabelFirst);

        RelativeLayout.LayoutParams layoutParamslyDocLabelFirst = (RelativeLayout.LayoutParams) lyDocLabelFirst.getLayoutParams();
        layoutParamslyDocLabelFirst.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamslyDocLabelFirst.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        lyDocLabelFirst.setLayoutParams(layoutParamslyDocLabelFirst);
        lyDocLabelFirst.setOrientation(LinearLayout.HORIZONTAL);


        RelativeLayout.LayoutParams layoutParamsDocLabelSecond = (RelativeLayout.LayoutParams) docLabelSecond.getLayoutParams();
        layoutParamsDocLabelSecond.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsDocLabelSecond.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParamsDocLabelSecond.leftMargin = 0;
        // Stacks the second bar on top of the first. Example: bottomMargin 0 and label size S put
        // the second bar S pixels above the bottom.
        layoutParamsDocLabelSecond.bottomMargin = bottomMargin + getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        docLabelSecond.setLayoutParams(layoutParamsDocLabelSecond);

        RelativeLayout.LayoutParams layoutParamslyDocLabelSecond = (RelativeLayout.LayoutParams) lyDocLabelSecond.getLayoutParams();
        layoutParamslyDocLabelSecond.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamslyDocLabelSecond.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_second_size);
        lyDocLabelSecond.setLayoutParams(layoutParamslyDocLabelSecond);

        LinearLayout.LayoutParams layoutParamsColorBar = (LinearLayout.LayoutParams) colorBar.getLayoutParams();
        layoutParamsColorBar.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsColorBar.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_view_height);
        colorBar.setLayoutParams(layoutParamsColorBar);

        lyDocLabelSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setGravity(Gravity.CENTER_VERTICAL);
        lyDocLabelSecondRight.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondRight.setGravity(Gravity.CENTER_VERTICAL);


        RelativeLayout.LayoutParams layoutParamsDocLabelPop = (RelativeLayout.LayoutParams) docLabelPop.getLayoutParams();

        layoutParamsDocLabelPop.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsDocLabelPop.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsDocLabelPop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        layoutParamsDocLabelPop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParamsDocLabelPop.leftMargin = 0;
        // The pop layer sits at the whole-label height above the bottom, independent of the
        // multi-video lift.
        layoutParamsDocLabelPop.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_whole_size);
        docLabelPop.setLayoutParams(layoutParamsDocLabelPop);

        RelativeLayout.LayoutParams layoutParamslyDocLabelPopSecond = (RelativeLayout.LayoutParams) lyDocLabelPopSecond.getLayoutParams();
        layoutParamslyDocLabelPopSecond.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamslyDocLabelPopSecond.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
        lyDocLabelPopSecond.setLayoutParams(layoutParamslyDocLabelPopSecond);


        LinearLayout.LayoutParams layoutParamsCircleView = (LinearLayout.LayoutParams) circleView.getLayoutParams();
        layoutParamsCircleView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsCircleView.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
        circleView.setLayoutParams(layoutParamsCircleView);


        lyDocLabelPopSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelPopSecondRight.setOrientation(LinearLayout.HORIZONTAL);

    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        lyDocLabelFirst.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_videodoc_label_first")));
        lyDocLabelSecond.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_videodoc_label_second")));

        penSelectIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_iv"))));
        penRubberIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_rubber_iv"))));
        penClearIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_clear_pressed_iv"))));

        penPreStepIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_pre_step__iv"))));
        penNextStepIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_next_step__iv"))));
        penExitIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("pen_video_doc_close"))));

        penSizeOneIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_size_one_iv"))));
        penSizeThreeIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_size_three_iv"))));
        penSizeSixIv.setBackgroundDrawable(getContext().getResources().getDrawable((ResManager.getDrawableId("gl_selector_pen_video_doc_size_six_iv"))));

    }

    @Override
    public void onClick(View view) {
        // The pen button always sets the PEN type first, then toggles. When selected it shows the
        // second bar, enters EDIT and notifies the listener. When deselected it hides the second
        // bar and returns to SIGHT. The rubber is deselected either way, so pen and rubber are
        // never both selected.
        if (view.getId() == R.id.doc_videodoc_pen) {
            //默认按画笔按钮
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            penSelectIv.setSelected(!penSelectIv.isSelected());
            if (penSelectIv.isSelected()) {
                docLabelSecond.setVisibility(View.VISIBLE);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                if (null != onDocLabelExitListener) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            } else {
                setDocLabelSecondVisibleGone();
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            if (penRubberIv.isSelected()) {
                penRubberIv.setSelected(!penRubberIv.isSelected());
            }
        } else if (view.getId() == R.id.doc_videodoc_size_one_iv) {
            // The buttons map to widths as follows: size-one gives L, size-three gives M and
            // size-six gives H; the same clicked view then becomes the only selected size button.
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.L);
            selectPenStyleSize(view);
        } else if (view.getId() == R.id.doc_videodoc_size_three_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
            selectPenStyleSize(view);
        } else if (view.getId() == R.id.doc_videodoc_size_six_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.H);
            selectPenStyleSize(view);
        } else if (view.getId() == R.id.doc_videodoc_rubber) {
            // Toggling the rubber switches between EDIT with ERASE and SIGHT. It also deselects
            // the pen and hides the second bar, since the two tools exclude each other.
            penRubberIv.setSelected(!penRubberIv.isSelected());

            if (penRubberIv.isSelected()) {
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            } else {
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }

            if (penSelectIv.isSelected()) {
                setDocLabelSecondVisibleGone();
                penSelectIv.setSelected(false);
            }
        } else if (view.getId() == R.id.doc_videodoc_clear) {
            // Erases every annotation, then resetStatus runs after it.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (view.getId() == R.id.doc_videodoc_pre) {
            penPreStep();
        } else if (view.getId() == R.id.doc_videodoc_next) {
            penNextStep();
        } else if (view.getId() == R.id.doc_videodoc_exit) {
            // Exit goes through the host disable path (hide, SIGHT) before telling the listener.
            onPublishDocLabelEnable(false);
            if (null != onDocLabelExitListener) {
                onDocLabelExitListener.onDocLabelExit();
            }
        }
    }

    /**
     * Selection is decided by comparing ids. A view whose id matches none of the three leaves all
     * of them unselected.
     */
    private void selectPenStyleSize(View currentView) {
        penSizeOneIv.setSelected(penSizeOneIv.getId() == currentView.getId());
        penSizeThreeIv.setSelected(penSizeThreeIv.getId() == currentView.getId());
        penSizeSixIv.setSelected(penSizeSixIv.getId() == currentView.getId());
    }


    @Override
    public void colorChange(int color, int y, boolean visibility) {
        if (null != circleView) {
            circleView.setCurrentColorAndPosition(color, y, visibility);
        }
        docLabelPop.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mGsDocViewGx.setPaintColor(color);
    }

    @Override
    public long getAnnoEraseUserId() {
        // For a joined watcher this returns the user's own id. For the host, or when there is no
        // self user yet, it returns 0.
        if (null != RTLive.getIns().getSelf() && !RTLive.getIns().isInitHostJoin()) {
            return RTLive.getIns().getSelf().getId();
        } else {
            return 0;
        }
    }

    @Override
    public void onDocLabelSingleClick() {
        if (penSelectIv.isSelected()) {

            if (docLabelSecond.getVisibility() == View.VISIBLE) {
                setDocLabelSecondVisibleGone();
            } else if (docLabelSecond.getVisibility() == View.GONE) {
                docLabelSecond.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnDocLabelExitListener(OnDocLabelExitListener onDocLabelExitListener) {
        this.onDocLabelExitListener = onDocLabelExitListener;
    }


    /**
     * The color bar and circle view always get the orientation, even when a later check returns
     * early. No layout happens when RTLive reports labels disabled, or for the host while the
     * first bar is hidden. A watcher with labels enabled is laid out even if the bar is hidden.
     */
    public void setOrientation(int orientation) {
        if (null != colorBar) {
            colorBar.setOrientation(orientation);
        }
        if (null != circleView) {
            circleView.setOrientation(orientation);
        }
        if (!RTLive.getIns().isDocLabelEnable()) {
            GenseeLog.w(TAG, " setOrientation isDocLabelEnable is false, then return");
            return;
        }
        if (RTLive.getIns().isInitHostJoin() && docLabelFirst.getVisibility() != View.VISIBLE) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) docLayoutView.getLayoutParams();
            // In landscape, the document view gives up the label width on the left instead of
            // space at the bottom.
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            layoutParams.bottomMargin = 0;
            docLayoutView.setLayoutParams(layoutParams);


            RelativeLayout.LayoutParams layoutParamsDocLabelFirst = (RelativeLayout.LayoutParams) docLabelFirst.getLayoutParams();
            layoutParamsDocLabelFirst.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParamsDocLabelFirst.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            docLabelFirst.setLayoutParams(layoutParamsDocLabelFirst);
            RelativeLayout.LayoutParams layoutParamslyDocLabelFirst = (RelativeLayout.LayoutParams) lyDocLabelFirst.getLayoutParams();
            layoutParamslyDocLabelFirst.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            layoutParamslyDocLabelFirst.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lyDocLabelFirst.setLayoutParams(layoutParamslyDocLabelFirst);
            lyDocLabelFirst.setOrientation(LinearLayout.VERTICAL);


            RelativeLayout.LayoutParams layoutParamsDocLabelSecond = (RelativeLayout.LayoutParams) docLabelSecond.getLayoutParams();
            layoutParamsDocLabelSecond.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParamsDocLabelSecond.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParamsDocLabelFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            layoutParamsDocLabelSecond.bottomMargin = 0;
            // Places the second bar to the right of the first bar by offsetting it the first bar's
            // width.
            layoutParamsDocLabelSecond.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            docLabelSecond.setLayoutParams(layoutParamsDocLabelSecond);

            RelativeLayout.LayoutParams layoutParamslyDocLabelSecond = (RelativeLayout.LayoutParams) lyDocLabelSecond.getLayoutParams();
            layoutParamslyDocLabelSecond.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_second_size);
            layoutParamslyDocLabelSecond.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lyDocLabelSecond.setLayoutParams(layoutParamslyDocLabelSecond);

            LinearLayout.LayoutParams layoutParamsColorBar = (LinearLayout.LayoutParams) colorBar.getLayoutParams();
            layoutParamsColorBar.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_view_height);
            layoutParamsColorBar.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            colorBar.setLayoutParams(layoutParamsColorBar);

            lyDocLabelSecond.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondLeft.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondLeft.setGravity(Gravity.CENTER_HORIZONTAL);
            lyDocLabelSecondRight.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondRight.setGravity(Gravity.CENTER_HORIZONTAL);


            RelativeLayout.LayoutParams layoutParamsDocLabelPop = (RelativeLayout.LayoutParams) docLabelPop.getLayoutParams();
            layoutParamsDocLabelPop.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParamsDocLabelPop.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParamsDocLabelPop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParamsDocLabelPop.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            // The pop layer sits beyond the whole-label width from the left edge, matching its
            // bottom offset in portrait.
            layoutParamsDocLabelPop.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_whole_size);
            layoutParamsDocLabelPop.bottomMargin = 0;
            docLabelPop.setLayoutParams(layoutParamsDocLabelPop);

            RelativeLayout.LayoutParams layoutParamslyDocLabelPopSecond = (RelativeLayout.LayoutParams) lyDocLabelPopSecond.getLayoutParams();
            layoutParamslyDocLabelPopSecond.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
            layoutParamslyDocLabelPopSecond.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lyDocLabelPopSecond.setLayoutParams(layoutParamslyDocLabelPopSecond);


            LinearLayout.LayoutParams layoutParamsCircleView = (LinearLayout.LayoutParams) circleView.getLayoutParams();
            layoutParamsCircleView.width = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
            layoutParamsCircleView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            circleView.setLayoutParams(layoutParamsCircleView);


            lyDocLabelPopSecond.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelPopSecondRight.setOrientation(LinearLayout.VERTICAL);

            if (null != rlopenSmall) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlopenSmall.getLayoutParams();
                // Resets rlopenSmall to its base offset, undoing the extra 40dp applied by the
                // portrait multi-video layout.
                layoutParams1.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom);
                rlopenSmall.setLayoutParams(layoutParams1);
            }

        } else {
            setPortraitLayoutParam();
        }
    }


    /**
     * Must be called before any show or layout method. The argument must be a RelativeLayout, and
     * rlopenSmall stays null if the id is not found inside it.
     */
    public void setDocViewLayout(View docView) {
        docLayoutView = (RelativeLayout) docView;
        rlopenSmall = ((RelativeLayout) docView).findViewById(R.id.rlopenSmall);
    }

    /**
     * 显示退出画笔按钮
     */
    public void hostJoin() {
        penExitLy.setVisibility(View.VISIBLE);
    }

    /**
     * True while the first bar is visible, whether or not the pen is selected.
     */
    public boolean isDocLabelOpen() {
        return docLabelFirst.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports only the pen selection; an active rubber does not count.
     */
    public boolean isDocLabelStart() {
        return penSelectIv.isSelected();
    }

    /**
     * Used instead of a plain visibility change so that the circle preview is hidden together with
     * the second bar.
     */
    public void setDocLabelSecondVisibleGone() {
        docLabelSecond.setVisibility(View.GONE);
        if (null != circleView) {
            circleView.setVisibilityGone();
        }
    }

    @Override
    public void onDocLabelStart() {
        if (docLabelSecond.getVisibility() == View.VISIBLE) {
            setDocLabelSecondVisibleGone();
        }
    }

    @Override
    public void onDocLabelStop() {
        if (docLabelSecond.getVisibility() != View.VISIBLE) {
            docLabelSecond.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Host-side hooks: onDocLabelStart fires when the pen enters EDIT through a click or the host
     * enable path, and onDocLabelExit fires after the exit button closes the toolbar.
     */
    public interface OnDocLabelExitListener {
        void onDocLabelStart();

        void onDocLabelExit();
    }
}
