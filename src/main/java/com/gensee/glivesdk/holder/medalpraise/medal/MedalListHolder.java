/*
 * Shows a ranking of medal recipients in a RecyclerView panel, opened from the sort entry and
 * closed with its close icon. A full recipient array from onPraiseRecvList is sorted by descending
 * total, then by name, off the main thread and passed to the adapter, which keeps at most
 * MAX_USERS rows. A single notification goes to the adapter's notifyData(PraiseUserInfo), which
 * merges it into the current rows and sends them back through the same sort path. isMedalListShow
 * records whether the panel was opened, so restoreMedalListHolderStatus can apply that state
 * again.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MedalListHolder extends BaseHolder {
    /**
     * Rows past this count are dropped after sorting, which keeps the 50 highest.
     */
    public static final int MAX_USERS = 50;

    private TextView tvMedalTitle;
    private ImageView ivMedalListClose;
    private RecyclerView recyclerView;
    private MedalListAdapter medalListAdapter;
    private boolean isMedalListShow;

    private OnRtMedalSendListener onRtMedalSendListener;

    public MedalListHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        tvMedalTitle = (TextView) findViewById(R.id.medal_list_title_tv);
        ivMedalListClose = (ImageView) findViewById(R.id.medal_list_close_iv);
        ivMedalListClose.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.medal_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        medalListAdapter = new MedalListAdapter();
        recyclerView.setAdapter(medalListAdapter);

    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.medal_list_close_iv) {
            isMedalListShow = false;
            show(false);
        }
    }

    /**
     * The panel is shown at once and keeps its previous rows until a new list reaches
     * onPraiseRecvList.
     */
    public void getMedalListInfos() {
        isMedalListShow = true;
        show(true);
        if (this.onRtMedalSendListener != null)
            this.onRtMedalSendListener.onRtGetMedalList();
    }

    public void onPraiseNotify(PraiseUserInfo praiseUserInfo) {
        medalListAdapter.notifyData(praiseUserInfo);
    }

    /**
     * Sorting runs on the io scheduler and the adapter is updated on the main thread. Each result
     * ends its own subscription, so a newer list still arriving is not disposed.
     */
    public void onPraiseRecvList(PraiseInfo[] recvList) {
        Observable.fromArray(recvList)
                .toSortedList(new MedalListSortCompare())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(praiseInfos -> {
                    medalListAdapter.notifyData(praiseInfos);
                });

    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Skin colours are looked up by name through ResManager; notifyDataSetChanged rebinds the
        // rows so that initValue applies the row colours again.
        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        tvMedalTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_title_color")));
        medalListAdapter.notifyDataSetChanged();
    }

    /**
     * Requires setOnRtMedalSendListener first; MedalHolder.showRlMedalSort calls this on every
     * visibility check.
     */
    public boolean isMedalEnable() {
        return onRtMedalSendListener.onRtGetMedalEnable();
    }

    public void setMedalListShow(boolean medalListShow) {
        isMedalListShow = medalListShow;
    }

    public boolean isMedalListShow() {
        return isMedalListShow;
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }


    private class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.MedalListViewHolder> {
        private List<PraiseInfo> praiseInfos = new ArrayList<>();

        public MedalListAdapter() {
        }

        /**
         * Works on a copy, so the displayed list keeps its size until the sorted result replaces
         * it. A matching user's total is set on the shared PraiseInfo object; otherwise a new row
         * is added. Example: rows A=5 and B=3 plus a notification for B with recv 7 give A=5, B=7,
         * which the sort reorders to B, A.
         */
        public void notifyData(PraiseUserInfo praiseUserInfo) {
            boolean isExist = false;
            List<PraiseInfo> temp = new ArrayList<>(praiseInfos);
            for (PraiseInfo praiseInfo : temp) {
                if (praiseUserInfo.getUserId() == praiseInfo.getUserId()) {
                    isExist = true;
                    praiseInfo.setTotal(praiseUserInfo.getRecv());

                    break;
                }
            }
            if (!isExist) {
                temp.add(new PraiseInfo(praiseUserInfo.getUserId(), praiseUserInfo.getUserName(), praiseUserInfo.getRecv()));
            }
            PraiseInfo[] praiseInfos = temp.toArray(new PraiseInfo[0]);
            onPraiseRecvList(praiseInfos);

        }

        public void notifyData(List<PraiseInfo> praiseInfos) {
            // The passed list is trimmed in place from the end. Example: 53 sorted entries lose
            // indices 52, 51 and 50, leaving the top 50.
            if (praiseInfos.size() > MAX_USERS) {
                int size = praiseInfos.size();
                for (int i = size - 1; i > MAX_USERS - 1; i--) {
                    praiseInfos.remove(i);
                }
            }
            // The contents are replaced while the list itself stays the same, because initValue
            // and getItemCount read this field.
            this.praiseInfos.clear();
            this.praiseInfos.addAll(praiseInfos);
            notifyDataSetChanged();
        }

        @Override
        public MedalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_medal_list_item_layout, parent, false);
            return new MedalListViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return praiseInfos.size();
        }

        @Override
        public void onBindViewHolder(MedalListViewHolder holder, int position) {
            holder.initValue(position);
        }

        protected class MedalListViewHolder extends RecyclerView.ViewHolder {

            private TextView tvLeftCount;
            private TextView tvLeftBg;
            private TextView tvName;
            private TextView tvMedalCount;
            private ImageView ivDivider;

            public MedalListViewHolder(View itemView) {
                super(itemView);
                tvLeftCount = (TextView) itemView.findViewById(R.id.left_count_tv);
                tvLeftBg = (TextView) itemView.findViewById(R.id.left_bg_tv);
                tvName = (TextView) itemView.findViewById(R.id.medal_name_tv);
                tvMedalCount = (TextView) itemView.findViewById(R.id.medal_count_tv);
                ivDivider = (ImageView) itemView.findViewById(R.id.ivDivider);
            }

            public void initValue(int position) {

                PraiseInfo praiseInfo = praiseInfos.get(position);

                tvLeftCount.setVisibility(View.VISIBLE);
                tvLeftBg.setVisibility(View.GONE);
                // Integer addition happens before joining the string, so position 4 gives "5".
                String number = position + 1 + "";
                // The first three ranks show their number on a badge background, and later ranks
                // use the plain count view. Both views have their visibility set on every bind
                // because row holders are reused.
                if (position == 0) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_first);
                    tvLeftBg.setText(number);

                } else if (position == 1) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_second);
                    tvLeftBg.setText(number);

                } else if (position == 2) {
                    tvLeftCount.setVisibility(View.GONE);
                    tvLeftBg.setVisibility(View.VISIBLE);
                    tvLeftBg.setBackgroundResource(R.drawable.gl_shape_medal_three);
                    tvLeftBg.setText((number));
                } else {
                    tvLeftCount.setVisibility(View.VISIBLE);
                    tvLeftBg.setVisibility(View.GONE);
                    tvLeftCount.setText(number);

                    tvLeftCount.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_count_color")));

                }

                tvName.setText(praiseInfo.getUserName());
                tvMedalCount.setText(praiseInfo.getTotal() + "");

                ivDivider.setBackgroundResource(ResManager.getColorId("gl_tv_recycle_itemdivider_color"));
                tvName.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_name_color")));
                tvMedalCount.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_medal_list_name_color")));

            }
        }

    }

    private class MedalListSortCompare implements Comparator<PraiseInfo> {

        @Override
        public int compare(PraiseInfo praiseInfo, PraiseInfo otherInfo) {

            // Higher totals sort first: totals 5 and 3 give -1 for (5, 3) and 1 for (3, 5). Equal
            // totals fall back to comparing user names.
            if (praiseInfo.getTotal() != otherInfo.getTotal()) {
                return (praiseInfo.getTotal() < otherInfo.getTotal()) ? 1 : -1;
            } else {
                return GenseeUtils.compareStr(praiseInfo.getUserName(), otherInfo.getUserName());
            }

        }
    }

    public void restoreMedalListHolderStatus() {
        // Applies again the last open or closed state set by the sort entry, the close icon or
        // setMedalListShow.
        show(isMedalListShow);
    }

}
