/*
 * Shows the current user's received grab list in a pad panel, with a loading state, an empty state
 * and a filled state. setHongbaoImpl registers this holder as the listener for self grab-list
 * results. startQuerySelfGrabList shows the loading layout and asks RTLive for the list. The
 * result callback then posts a Runnable that hides loading, totals the entries into summary counts
 * and fills a ListView through the inner adapter. Each row formats its grab time from seconds into
 * a date string.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.hongbao.UserGrabInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PadReceivedHBHolder extends BaseHolder implements HongbaoImpl.OnHongbaoQuerySelfListener {
    private View received_hb_ll;
    private TextView best_num;
    private TextView received_hongbao_num;
    private TextView my_total_money;
    private TextView my_name;
    private boolean isHaveHB;
    private ListView received_hb_list;
    private ReceivedHBListAdapter receivedHBListAdapter;
    private View received_hb_empty_ll;
    private HongbaoImpl hongbaoImpl;
    private View data_loading_ly;

    public PadReceivedHBHolder(View rootView, Object parent) {
        super(rootView, parent);
    }

    @Override
    protected void initComp(Object parent) {
        received_hb_empty_ll = findViewById(R.id.received_hb_empty_ll);
        received_hb_ll = findViewById(R.id.received_hb_ll);
        my_name = (TextView) findViewById(R.id.my_name);
        my_total_money = (TextView) findViewById(R.id.my_total_money);
        received_hongbao_num = (TextView) findViewById(R.id.received_hongbao_num);
        best_num = (TextView) findViewById(R.id.best_num);
        received_hb_list = (ListView) findViewById(R.id.received_hb_list);
        data_loading_ly = findViewById(R.id.data_loading_ly);
    }

    @Override
    protected void initData(Object parent) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onHongbaoQuerySelfGrabList(final UserGrabInfo[] userGrabInfos) {
        // The result is applied in a posted Runnable so all view changes happen on the view's
        // thread, and the loading layout is hidden in both outcomes.
        post(new Runnable() {
            @Override
            public void run() {
                data_loading_ly.setVisibility(View.GONE);
                // A null or zero-length array shows the empty layout instead of the list.
                if (userGrabInfos != null && userGrabInfos.length > 0) {
                    received_hb_ll.setVisibility(View.VISIBLE);
                    received_hb_empty_ll.setVisibility(View.GONE);

                    // The name comes from RTLive's self user, not from the grab entries, and a
                    // space is appended after it.
                    my_name.setText(RTLive.getIns().getSelf().getName() + " ");
                    int best = 0;
                    int total = 0;
                    // One pass sums the money and counts entries flagged best; for example,
                    // amounts 5, 10 and 20 with one best entry give total 35, count 3 and best 1.
                    for (int i = 0; i < userGrabInfos.length; i++) {
                        total += userGrabInfos[i].getMoney();
                        if (userGrabInfos[i].isBest()) {
                            best++;
                        }
                    }
                    my_total_money.setText(total + "");
                    received_hongbao_num.setText(userGrabInfos.length + "");
                    best_num.setText(best + "");

                    // A new adapter is created for each result, so rows from an earlier query are
                    // not reused.
                    receivedHBListAdapter = new ReceivedHBListAdapter();
                    received_hb_list.setAdapter(receivedHBListAdapter);
                    // Arrays.asList gives the adapter a fixed-size list view over the received
                    // array.
                    List<UserGrabInfo> list = Arrays.asList(userGrabInfos);
                    receivedHBListAdapter.notifyData(list);
                } else {
                    received_hb_ll.setVisibility(View.GONE);
                    received_hb_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        // Once registered, grab-list results from this HongbaoImpl arrive at
        // onHongbaoQuerySelfGrabList.
        hongbaoImpl.setOnHongbaoQuerySelfListener(this);
    }

    public void startQuerySelfGrabList() {
        // Shows only the loading layout until the callback decides between the list and the empty
        // state.
        data_loading_ly.setVisibility(View.VISIBLE);
        received_hb_empty_ll.setVisibility(View.GONE);
        received_hb_ll.setVisibility(View.GONE);
        show(true);
        // The request is issued after the panel is shown, so the loading layout is visible while
        // the result is pending.
        RTLive.getIns().hongbaoQuerySelfGrabList();
    }

    private class ReceivedHBListAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Inflates each row with a null parent, so the row is not attached to the ListView
            // here.
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_received_hb_list_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View rootView) {
            return (new ReceivedHBItemHolder(rootView));
        }

        public class ReceivedHBItemHolder extends AbstractViewHolder {
            private TextView tvName;
            private TextView tvTime;
            private TextView tvMoney;

            public ReceivedHBItemHolder(View rootView) {
                super(rootView);
            }

            @Override
            public void initValue(int position) {
                // The adapter's items are UserGrabInfo objects, set through notifyData.
                UserGrabInfo userGrabInfo = (UserGrabInfo) getItem(position);
                tvName.setText(userGrabInfo.getUserName());

                //转换时间格式
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Grab time is treated as seconds and multiplied by 1000 for Date, so 60 becomes
                // 60000 ms; it is formatted in the default time zone with a new formatter for each
                // row.
                String date = simpleDateFormat.format(new Date(Long.valueOf(userGrabInfo.getGrabTime()) * 1000));
                tvTime.setText(date);

                tvMoney.setText(userGrabInfo.getMoney() + "");
            }

            @Override
            public void initView(View itemView) {
                tvName = (TextView) itemView.findViewById(R.id.received_hb_item_name);
                tvTime = (TextView) itemView.findViewById(R.id.received_hb_item_time);
                tvMoney = (TextView) itemView.findViewById(R.id.received_hb_item_money);
            }
        }
    }
}
