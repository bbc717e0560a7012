/*
 * Shows a live session's description, schedule and speaker text as three HTML sections, hiding any
 * section whose text is empty. setInfo fills the sections and shows a divider only when some
 * section above is visible. If no info has been set yet, show asks the SDK for live info before
 * showing. onSwitchSkin recolors the text, dividers and background from color names looked up
 * through ResManager.
 */
package com.gensee.glivesdk.holder.introduction;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.StringUtil;

public class IntrodutionHolder extends BaseHolder {

    private LinearLayout llDescription;
    private TextView tvIntrodution;
    private TextView tvIntrodutionTitle;
    private LinearLayout llPlan;
    private TextView tvPlan;
    private TextView tvPlanTitle;
    private LinearLayout llSpeaker;
    private TextView tvSpeaker;
    private TextView tvSpeakerTitle;
    /**
     * lyIntrolLine1/2 and tvIntrodutionLine1/2 are found by the same ids, so they are the same
     * views. The ly fields control visibility and the tv fields take skin backgrounds.
     */
    private TextView lyIntrolLine1;
    private TextView lyIntrolLine2;
    private View tvIntrodutionLine1;
    private View tvIntrodutionLine2;

    /**
     * Stays null until setInfo runs; show uses that to decide whether to request live info.
     */
    private LiveInfo liveInfo;

    public IntrodutionHolder(View rootView, Object type) {
        super(rootView, type);
    }

    @Override
    protected void initComp(Object object) {

        llDescription = (LinearLayout) findViewById(R.id.ll_description);
        tvIntrodution = (TextView) findViewById(R.id.tv_introdution);
        tvIntrodutionTitle = (TextView) findViewById(R.id.tv_introdution_title);
        llPlan = (LinearLayout) findViewById(R.id.ll_plan);
        tvPlan = (TextView) findViewById(R.id.tv_plan);
        tvPlanTitle = (TextView) findViewById(R.id.tv_plan_title);
        llSpeaker = (LinearLayout) findViewById(R.id.ll_speaker);
        tvSpeaker = (TextView) findViewById(R.id.tv_speaker);
        tvSpeakerTitle = (TextView) findViewById(R.id.tv_speaker_title);
        tvIntrodutionLine1 = findViewById(R.id.tv_introdution_line1);
        tvIntrodutionLine2 = findViewById(R.id.tv_introdution_line2);

        lyIntrolLine1 = (TextView) findViewById(R.id.tv_introdution_line1);
        lyIntrolLine2 = (TextView) findViewById(R.id.tv_introdution_line2);
    }

    @Override
    protected void initData(Object type) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Color ids are looked up by name each time the skin switches. The base class's skin
        // handling runs first.
        tvIntrodution.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvIntrodutionTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));
        tvPlan.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvPlanTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));
        tvSpeaker.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvSpeakerTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));
        // The divider color is applied as a background resource.
        tvIntrodutionLine1.setBackgroundResource(ResManager.getColorId("gl_tv_introdution_line_color"));
        tvIntrodutionLine2.setBackgroundResource(ResManager.getColorId("gl_tv_introdution_line_color"));

        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
    }

    /**
     * info is dereferenced at once, so it must be non-null.
     */
    public void setInfo(LiveInfo info) {
        this.liveInfo = info;
        info.getScheduleInfo();
        info.getDescription();
        info.getSpeakerInfo();

        String plan = info.getScheduleInfo();
        String description = info.getDescription();
        String speaker = info.getSpeakerInfo();

        boolean descriptionEmpty = StringUtil.isEmpty(description);
        if(!descriptionEmpty) {
            // HTML collapses raw line breaks, so each \r\n becomes <br />. For example "a\r\nb"
            // becomes "a<br />b". A lone \n is left unchanged.
            description = description.replace("\r\n", "<br />");
            llDescription.setVisibility(View.VISIBLE);
            tvIntrodution.setText(Html.fromHtml(description));
        }else {
            llDescription.setVisibility(View.GONE);
        }

        boolean planEmpty = StringUtil.isEmpty(plan);
        if(!planEmpty) {
            plan = plan.replace("\r\n", "<br />");
            llPlan.setVisibility(View.VISIBLE);
            // The first divider appears only when a description sits above it. With an empty
            // description and a plan present, the plan section shows with no divider.
            lyIntrolLine1.setVisibility(descriptionEmpty ? View.GONE : View.VISIBLE);
            tvPlan.setText(Html.fromHtml(plan));
        }else {
            llPlan.setVisibility(View.GONE);
        }

        if(!StringUtil.isEmpty(speaker)) {
            speaker = speaker.replace("\r\n", "<br />");
            llSpeaker.setVisibility(View.VISIBLE);
            // The second divider appears when either section above has text. With a description,
            // no plan and a speaker present, it stays visible.
            lyIntrolLine2.setVisibility(descriptionEmpty && planEmpty ? View.GONE : View.VISIBLE);
            tvSpeaker.setText(Html.fromHtml(speaker));
        }else {
            llSpeaker.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(boolean isShow) {
        // The info is requested only while showing with none set. This method uses no return
        // value; the sections are filled only by setInfo.
        if(isShow && liveInfo == null) {
            RTLive.getIns().getRtSdk().getLiveInfo();
        }
        super.show(isShow);
    }
}
