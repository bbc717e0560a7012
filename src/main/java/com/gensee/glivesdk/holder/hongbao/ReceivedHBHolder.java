/*
 * Shows a panel listing the red packets the current user has grabbed, with the name, total amount,
 * packet count and count of best grabs. startQuerySelfGrabList switches the panel to its loading
 * state, slides it in and asks RTLive for the user's grab list. The answer comes back through
 * HongbaoImpl to onHongbaoQuerySelfGrabList, and setHongbaoImpl must have registered this holder
 * as the listener before then. The result is applied inside a posted Runnable, which hides the
 * loading view and shows either the empty view or the totals plus a list built by the inner
 * adapter.
 */
package com.gensee.glivesdk.holder.hongbao;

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
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.hongbao.UserGrabInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ReceivedHBHolder extends BaseHolder implements HongbaoImpl.OnHongbaoQuerySelfListener {

    /**
     * Tapping this area closes the panel through onClick.
     */
    private View rl_hb_blank_area;  // 空白区域

    /**
     * With data_loading_ly, these form three panel states: a query resets to loading, and after a
     * result exactly one of empty or content is visible.
     */
    private View received_hb_empty_ll;  // 空，未收红包
    private View rl_hb_content; // 内容

    private TextView my_name;
    private TextView my_total_money;
    private TextView received_hongbao_num;
    private TextView best_num;

    private ListView received_hb_list;  // 收到的红包列表

    private View data_loading_ly;

    private ReceivedHBListAdapter receivedHBListAdapter;

    private HongbaoImpl hongbaoImpl;

    public ReceivedHBHolder(View rootView, Object type) {
        super(rootView, type);
    }

    @Override
    protected void initComp(Object object) {
        rl_hb_blank_area = findViewById(R.id.rl_hb_blank_area);
        // The click goes to this holder's onClick, which hides the panel for this view id.
        rl_hb_blank_area.setOnClickListener(this);

        received_hb_empty_ll = findViewById(R.id.received_hb_empty_ll);

        rl_hb_content = findViewById(R.id.rl_hb_content);

        my_name = (TextView) findViewById(R.id.my_name);
        my_total_money = (TextView) findViewById(R.id.my_total_money);
        received_hongbao_num = (TextView) findViewById(R.id.received_hongbao_num);
        best_num = (TextView) findViewById(R.id.best_num);

        received_hb_list = (ListView) findViewById(R.id.received_hb_list);


        data_loading_ly = findViewById(R.id.data_loading_ly);

    }

    @Override
    protected void initData(Object type) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_hb_blank_area) {
            show(false);
        }
    }

    @Override
    public void onHongbaoQuerySelfGrabList(final UserGrabInfo[] userGrabInfos) {
        // Views change inside the posted Runnable rather than directly in the callback.
        // userGrabInfos is final so the Runnable can read it.
        post(new Runnable() {
            @Override
            public void run() {
                data_loading_ly.setVisibility(View.GONE);
                // A null array and a zero-length array both give the empty state.
                if(userGrabInfos == null || userGrabInfos.length <= 0) {
                    rl_hb_content.setVisibility(View.GONE);

                    received_hb_empty_ll.setVisibility(View.VISIBLE);
                }else {
                    rl_hb_content.setVisibility(View.VISIBLE);

                    received_hb_empty_ll.setVisibility(View.GONE);

                    // A trailing space is appended to the user's name.
                    my_name.setText(RTLive.getIns().getSelf().getName() + " ");

                    // Sums are kept in int. For example, money values 5, 3 and 7 with only the 3
                    // marked best give moneySum 15, bestNum 1 and a count of 3.
                    int moneySum = 0;
                    int bestNum = 0;

                    for(int i = 0; i < userGrabInfos.length; i++) {
                        moneySum += userGrabInfos[i].getMoney();
                        if(userGrabInfos[i].isBest()) {
                            bestNum ++;
                        }
                    }
                    my_total_money.setText(moneySum + "");

                    received_hongbao_num.setText(userGrabInfos.length + "");
                    best_num.setText(bestNum + "");

                    // Each non-empty result gets a fresh adapter, which replaces whatever list was
                    // shown before.
                    receivedHBListAdapter = new ReceivedHBListAdapter();
                    received_hb_list.setAdapter(receivedHBListAdapter);
                    // Arrays.asList wraps the array as a fixed-size list view, with no per-element
                    // copy.
                    receivedHBListAdapter.notifyData(Arrays.asList(userGrabInfos));
                }


            }
        });
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        hongbaoImpl.setOnHongbaoQuerySelfListener(this);
    }

    /**
     * The base show runs first, then the slide animation: right-to-left when showing,
     * left-to-right when hiding.
     */
    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        if(isShow) {
            AnimationUtils.enterRight2LeftWithAll(rootView);
        }else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    /**
     * Reset to loading and show the panel before sending the request, so the asynchronous result
     * always lands on a visible, cleared panel.
     */
    public void startQuerySelfGrabList() {
        data_loading_ly.setVisibility(View.VISIBLE);
        received_hb_empty_ll.setVisibility(View.GONE);

        rl_hb_content.setVisibility(View.GONE);
        show(true);
        RTLive.getIns().hongbaoQuerySelfGrabList();
    }

    private class ReceivedHBListAdapter extends AbstractAdapter{

        @Override
        protected View createView(Context context) {
            // The row is inflated with no parent.
            return LayoutInflater.from(context).inflate(R.layout.gl_received_hb_list_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new ReceivedHBItemHolder(view);
        }


        /**
         * initValue uses the TextViews that initView assigns, so initView must have run on this
         * holder first.
         */
        public class ReceivedHBItemHolder extends AbstractViewHolder {

            private TextView tvName;
            private TextView tvTime;
            private TextView tvMoney;

            public ReceivedHBItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initValue(int pos) {
                UserGrabInfo info = (UserGrabInfo) getItem(pos);
                tvName.setText(info.getUserName());
                // The grab time is treated as seconds and multiplied by 1000 for Date's
                // milliseconds; a value of 90 becomes 90000 ms. A new formatter is built for each
                // row and uses the default locale and time zone.
                String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(Long.valueOf(info.getGrabTime()) * 1000));//时间

                tvTime.setText(time);
                tvMoney.setText(info.getMoney() + "");
            }

            @Override
            public void initView(View view) {
                tvName = (TextView) view.findViewById(R.id.received_hb_item_name);
                tvTime = (TextView) view.findViewById(R.id.received_hb_item_time);
                tvMoney = (TextView) view.findViewById(R.id.received_hb_item_money);
            }
        }

    }

}
