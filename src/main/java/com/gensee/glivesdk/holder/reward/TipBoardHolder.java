/*
 * Shows a leaderboard of tip totals by user. When shown while joined, it asks the SDK for the
 * total amount and the top 50 entries. The answers reach onTipQueryTotalAmount and
 * onTipQueryTopList through RewardHolder. There, entries are merged per user, sorted by total from
 * high to low, and posted to the list adapter. Pull-to-refresh repeats both queries, guarded by
 * bRefreshing until the top list arrives, and the first show hides the list behind a loading view
 * until the first result.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.xlistview.XListView;
import com.gensee.hongbao.TipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TipBoardHolder extends BaseHolder implements XListView.IXListViewListener {
    @Override
    protected void initData(Object obj) {
    }

    /**
     * True from the moment onRefresh sends the queries until onTipQueryTopList's posted task runs;
     * a second pull in between only stops the refresh animation.
     */
    private boolean bRefreshing;

    public TipBoardHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    private TextView tvTotalMoney;
    private XListView lvTipBoard;
    private TipBoardAdapter adapter;
    private View ivBack;
    /**
     * Makes only the first joined show hide the list and show the loading view; later shows keep
     * the old list visible while new data loads.
     */
    private boolean isFirst;
    private View danmuView;
    private View tvEmptyView;//提供空数据时候的去打赏提示View
    private View rlTipLoading;
    private View llTipListContent;

    @Override
    protected void initComp(Object obj) {
        // obj must be a View or null; it is made visible again whenever show is not a joined show.
        danmuView = (View) obj;
        ivBack = findViewById(R.id.gs_tip_borad_back);
        ivBack.setOnClickListener(this);
        tvTotalMoney = (TextView) findViewById(R.id.gs_tip_total_money);
        lvTipBoard = (XListView) findViewById(R.id.gs_lv_tip_board);
        lvTipBoard.setXListViewListener(this);
        tvEmptyView = findViewById(R.id.tip_empty_view);
        llTipListContent = findViewById(R.id.gs_ll_tip_content);
        lvTipBoard.setEmptyView(tvEmptyView);
        adapter = new TipBoardAdapter();
        lvTipBoard.setAdapter(adapter);
        isFirst = true;
        rlTipLoading = findViewById(R.id.rl_tip_loading);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//消费触摸事件,不传给下层View
            }
        });
    }

    /**
     * Returns false after consuming the back press by hiding the board, and true when the board
     * was not showing.
     */
    public boolean onBackPressed() {
        if (isShow()) {
            show(false);
            return false;
        }
        return true;
    }

    /**
     * Builds the refresh label with a fixed pattern and an English locale, for example "2024-01-31
     * 08:05:09" style digits.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gs_tip_borad_back) {
            show(false);
        }
    }

    public void onTipQueryTopList(TipInfo[] tinfos) {
        // Posted before any checks, so even a null or empty result shows the list, removes the
        // loading view, ends the refresh and clears bRefreshing.
        post(new Runnable() {
            @Override
            public void run() {
                llTipListContent.setVisibility(View.VISIBLE);
                showLoadingView(false);
                onLvReLoad();
                bRefreshing = false;
            }
        });

        if (tinfos == null) {
            return;
        }

        // Merges entries by user id and skips null elements. For example, user 7 with 300 and then
        // 200 becomes one new TipInfo with 500 and the later entry's name; the input objects are
        // not changed.
        Map<Long, TipInfo> map = new HashMap<Long, TipInfo>();
        for (int i = 0; i < tinfos.length; i++) {

            if (tinfos[i] != null) {
                long key = tinfos[i].getUserId();
                if (map.containsKey(key)) {
                    TipInfo tipInfo = new TipInfo();
                    tipInfo.setUserId(key);
                    tipInfo.setUserName(tinfos[i].getUserName());
                    tipInfo.setTotal(map.get(key).getTotal() + tinfos[i].getTotal());
                    map.put(key, tipInfo);
                } else {
                    map.put(key, tinfos[i]);
                }
            }
        }

        // With no usable entries, the adapter keeps showing its previous data.
        if (map.size() <= 0) {
            return;
        }
        final List<TipInfo> list = new ArrayList<TipInfo>(map.values());

        // Orders entries by total from high to low. Ties keep HashMap iteration order, because the
        // sort is stable.
        Collections.sort(list, new Comparator<TipInfo>() {
            @Override
            public int compare(TipInfo tipInfo, TipInfo tipInfo1) {
                return new Integer(tipInfo1.getTotal()).compareTo(new Integer(tipInfo.getTotal()));
            }
        });
        // The adapter is updated on the UI thread, after the earlier posted task has run.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyData(list);
            }
        });
    }

    private void showLoadingView(boolean show) {
        rlTipLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onTipQueryTotalAmount(int totalAmount) {
        setTotalMoneyText(totalAmount);
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * Requests at most 50 entries, the same as show; both answers arrive asynchronously through
     * RewardHolder.
     */
    @Override
    public void onRefresh() {
        if (bRefreshing) {
            onLvReLoad();
            return;
        }
        bRefreshing = true;
        RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
        RTLive.getIns().getRtSdk().tipQueryTopList(50, null);
    }

    public void onLvReLoad() {
        lvTipBoard.stopRefresh();
        onRefreshTime();
    }

    protected void onRefreshTime() {
        lvTipBoard.setRefreshTime(getStringDate());
    }

    /**
     * Posts the update, so it can be called from the SDK callback thread; the amount is formatted
     * with getRMBText.
     */
    public void setTotalMoneyText(final int totalAmount) {
        post(new Runnable() {
            @Override
            public void run() {
                String money = GenseeUtils.getRMBText(totalAmount);
                if (tvTotalMoney != null) {
                    tvTotalMoney.setText(money);
                }
            }
        });
    }

    @Override
    public void show(boolean show) {
        super.show(show);
        // When the board is hidden or the client has not joined, no query is sent and only the
        // view passed in as obj is made visible.
        if (show && RTLive.getIns().isJoin()) {

            RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);

            if (isFirst) {
                llTipListContent.setVisibility(View.GONE);
                showLoadingView(true);
                isFirst = false;
            }
            RTLive.getIns().getRtSdk().tipQueryTopList(50, null);

        } else {
            if (danmuView != null) {
                danmuView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class TipBoardAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.gl_gs_tip_board_item, null);
            return view;
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            AbstractViewHolder holder = new TipBoardViewHolder(view);
            return holder;
        }

        private class TipBoardViewHolder extends AbstractViewHolder {
            private TextView gs_tv_tip_name, gs_tv_tip_mount, gs_tv_rank;
            private ImageView gs_iv_medal;

            public TipBoardViewHolder(View view) {
                super(view);
            }

            /**
             * Positions 0 to 2 get gold, silver and bronze medal images; the rest show their rank
             * number, so position 3 shows "4". Each branch sets both the medal and the rank views,
             * so a reused row never keeps the previous row's state. Names are shortened by
             * formatText to 12.
             */
            @Override
            public void initValue(int position) {
                TipInfo tipInfo = (TipInfo) getItem(position);
                if (position == 0) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_gold);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else if (position == 1) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_silver);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else if (position == 2) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_bronze);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else {
                    gs_iv_medal.setVisibility(View.GONE);
                    gs_tv_rank.setVisibility(View.VISIBLE);
                    gs_tv_rank.setText((position + 1) + "");
                }

                gs_tv_tip_name.setText(GenseeUtils.formatText(tipInfo.getUserName(), 12));
                String total = GenseeUtils.getRMBText(tipInfo.getTotal());

                gs_tv_tip_mount.setText(total);
            }

            @Override
            public void initView(View view) {
                gs_iv_medal = (ImageView) view.findViewById(R.id.gs_iv_medal);
                gs_tv_tip_name = (TextView) view.findViewById(R.id.gs_tv_tip_name);
                gs_tv_tip_mount = (TextView) view.findViewById(R.id.gs_tv_tip_mount);
                gs_tv_rank = (TextView) view.findViewById(R.id.gs_tv_rank);
            }
        }
    }
}
