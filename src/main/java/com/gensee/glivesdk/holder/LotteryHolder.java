/*
 * Shows lottery events to viewers. The constructor registers the holder with RTLive as its lottery
 * listener, and each onLottery callback is posted to the view's thread, where lottery ignores it
 * for a host user, makes the panel visible and switches on the command. Begin, finish and abort
 * each set the title and show exactly one of the three content layouts; finish also splits the
 * winner list and hands it to LotteryFinishAdapter, which shows each name through
 * GenseeUtils.filterNickName. The close icon only hides the panel; the next event shows it again.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import java.util.Arrays;

/**
 * @desc 抽奖
 */
public class LotteryHolder extends BaseHolder implements RTLive.OnLotteryListener {

    /**
     * Command codes compared against the byte from onLottery; any other value leaves the panel
     * shown with its previous content.
     */
    private static final int LOTTERY_BEGIN = 1;    //抽奖开始
    private static final int LOTTERY_FINISH = 2;  //抽奖结束
    private static final int LOTTERY_ABORT = 3;    //放弃抽奖

    private TextView tvLotteryTitle;
    private ImageView ivLotteryClose;
    private RelativeLayout rlLotteryGoing;      //抽奖进行中
    private RelativeLayout rlLotteryFinish;     //抽奖中奖
    private ListView lvLotteryFinish;
    private RelativeLayout rlLotteryAbort;      //抽奖放弃
    private TextView tvLotteryAbort;    //抽奖提示

    private LotteryFinishAdapter mFinishAdapter;

    public LotteryHolder(View rootView, Object data) {
        super(rootView, data);

        // Registered in the constructor, so events can arrive as soon as the holder exists;
        // onLottery posts them to the view before handling.
        RTLive.getIns().setOnLotteryListener(this);
    }

    @Override
    protected void initComp(Object params) {

        tvLotteryTitle = (TextView) findViewById(R.id.lottery_title_tv);
        ivLotteryClose = (ImageView) findViewById(R.id.lottery_close_iv);
        ivLotteryClose.setOnClickListener(this);

        rlLotteryGoing = (RelativeLayout) findViewById(R.id.lottery_going_ly);
        rlLotteryFinish = (RelativeLayout) findViewById(R.id.lottery_finish_ly);
        lvLotteryFinish = (ListView) findViewById(R.id.lottery_finish_lv);
        mFinishAdapter = new LotteryFinishAdapter();
        lvLotteryFinish.setAdapter(mFinishAdapter);
        rlLotteryAbort = (RelativeLayout) findViewById(R.id.lottery_abort_ly);
        tvLotteryAbort = (TextView) findViewById(R.id.lottery_abort_tv);
    }

    @Override
    protected void initData(Object dataObject) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lottery_close_iv) {
            close();
        }

    }

    private void close() {

        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLottery(final byte command, final String vals) {
        post(new Runnable() {
            @Override
            public void run() {
                lottery(command, vals);
            }
        });
    }

    private void lottery(byte command, String vals) {

        UserInfo userInfo = UserManager.getIns().getMyUserInfo();
        // A host user gets no lottery panel; a null user info is treated as a viewer.
        if(userInfo != null && userInfo.IsHost()){
            return;
        }

        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        if (command == LOTTERY_BEGIN) {
            lotteryBegin(vals);
        } else if (command == LOTTERY_FINISH) {
            lotteryFinish(vals);
        } else if (command == LOTTERY_ABORT) {
            lotteryAbort();
        }
    }

    private void lotteryAbort() {

        tvLotteryTitle.setText(getString(R.string.gl_lottery_pause));

        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.VISIBLE);

        tvLotteryAbort.setText(getString(R.string.gl_lottery_pause_tip));
    }

    private void lotteryBegin(String vals) {
        tvLotteryTitle.setText(getString(R.string.gl_lottery_going));

        rlLotteryGoing.setVisibility(View.VISIBLE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.GONE);
    }

    private void lotteryFinish(String vals) {

        tvLotteryTitle.setText(getString(R.string.gl_lottery_name_list));

        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.VISIBLE);
        rlLotteryAbort.setVisibility(View.GONE);

        // 中奖名单以换行分隔
        String[] names = vals.split("\r\n");

        // With names separated by CRLF, "A\r\nB" becomes two rows; a single name with no separator
        // gives one row, and an empty string gives one empty row.
        if (mFinishAdapter != null) {
            mFinishAdapter.notifyData(Arrays.asList(names));
        }

    }

    private class LotteryFinishAdapter extends AbstractAdapter{

        @Override
        protected AbstractViewHolder createViewHolder(View convertView) {
            return new LotteryViewHolder(convertView);
        }

        @Override
        protected View createView(Context cxt) {
            // The item layout is inflated with no parent; LotteryViewHolder expects its root to be
            // a TextView.
            return LayoutInflater.from(LotteryHolder.this.getContext()).inflate(R.layout.gl_lottery_finish_item_layout, null);
        }

        private class LotteryViewHolder extends  AbstractViewHolder {

            private TextView tvName;

            public LotteryViewHolder(View itemView) {
                super(itemView);

                // If the layout root is not a TextView, tvName stays null and initValue leaves the
                // row blank.
                if(itemView instanceof  TextView){
                    tvName = (TextView) itemView;
                }
            }

            @Override
            public void initValue(int position) {
                if(tvName != null) {
                    // Each item is cast to String, matching the name list given to notifyData.
                    tvName.setText(GenseeUtils.filterNickName((String) getItem(position)));
                }
            }

            @Override
            public void initView(View itemView) {

            }
        }
    }
}
