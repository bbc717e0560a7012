/*
 * Drives the host's roll-call panel. rootView is a ViewStub that clickRollCall inflates on the
 * first RollCallClickEvent from RxBus, and the object passed in is a floating button that reopens
 * the panel. updateView switches between three layers: picking a duration, the running countdown,
 * and the result. Starting a roll call snapshots the non-staff users, clears the acks, asks the
 * SDK to run it for the picked seconds, and stores its end time. RoomRollCallAckEvent ids are
 * collected while it runs; when the countdown ends, the result is saved and the names without an
 * ack are listed.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CircleBarView;
import com.gensee.glivesdk.view.wheelpicker.WheelPicker;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PublishRollCallHolder extends BaseHolder implements WheelPicker.OnItemSelectedListener {

    /**
     * 没有开始
     */
    private final int S_NOT_START = 1;
    /**
     * 已经开始
     */
    private final int S_STARTED = 2;
    /**
     * 已经结束
     */
    private final int S_END = 3;
    /**
     * Preference key. The value stored under it is the end time in ms of the last roll call, read
     * back to enforce a one-minute gap.
     */
    private static final String LAST_START_TIME = "LAST_START_TIME";
    /**
     * Snapshot of the users expected to sign in, rebuilt at each start; null until a roll call has
     * been started from this holder.
     */
    private ArrayList<UserInfo> allStudentList;
    private View tvShowRollCall;
    private View inflateView;
    private WheelPicker pickerMinute;
    private WheelPicker pickerSecond;
    /**
     * Picked duration, defaulting to 1 min 0 s, i.e. 60 s.
     */
    private int mMinute = 1;
    private int mSecond;
    private View tvCheckLastResult;
    private View tvStartRollCall;
    private CircleBarView circleBarRollCall;
    private TextView tvAckRatio1;
    private TextView tvRollCallTimeLeft;
    private View layerChooseTime;
    private View layerRollCallResult;
    private View layerRollCallIng;
    private TextView tvAckRatio2;
    private TextView tvRestartRollCall;

    private View layoutAllAck;
    private View layoutNoAckList;
    private TextView tvNoAckCount;
    private RecyclerView rvNoAck;
    private NoAckAdapter adapter;
    private ImageView ivRollCallClose;

    /**
     * One of S_NOT_START, S_STARTED or S_END, written only by updateView.
     */
    private int status = S_NOT_START;
    //已签到的的学生
    private List<Long> studentAckList = new ArrayList<>();

    public PublishRollCallHolder(View rootView, Object o) {
        super(rootView, o);
    }

    @Override
    protected void initComp(Object o) {

    }

    @Override
    protected void initData(Object o) {
        // Both events are handled on the main thread, and their disposables are handed to
        // RxDisposableManager rather than kept here.
        Disposable subscribe = RxBus.getInstance().toObserverable(RxEvent.RollCallClickEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> clickRollCall());
        RxDisposableManager.getIns().addDisposable(subscribe);
        Disposable rollCallAckEvent = RxBus.getInstance().toObserverable(RxEvent.RoomRollCallAckEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(rollCallAck -> {
                    onRoomRollCallAck(rollCallAck.userId);
                });
        RxDisposableManager.getIns().addDisposable(rollCallAckEvent);
        // The init object is the floating roll-call button; clicking it reopens the panel.
        tvShowRollCall = (View) o;
        tvShowRollCall.setOnClickListener(this);
    }

    /**
     * 更新签到人数
     */
    private void updateAckText() {
        // Builds text such as "  3/20": the number of ack events over the snapshot size, shown on
        // both the countdown and the result screens.
        StringBuilder sb = new StringBuilder();
        sb.append("  ");
        sb.append(studentAckList == null ? 0 : studentAckList.size());
        sb.append("/");
        sb.append(allStudentList.size());
        tvAckRatio1.setText(sb.toString());
        tvAckRatio2.setText(sb.toString());
    }

    @Override
    public void onClick(View view) {
        if (view == tvShowRollCall) {
            show(true);
            showRollCallSmallView(false);
        } else if (view == tvRestartRollCall) {   //重新点名  /再来一次
            updateView(S_NOT_START);
        } else if (view == ivRollCallClose) {  //关闭
            show(false);
            // The close icon is selected only while status is S_STARTED, so closing mid roll call
            // brings back the floating button to return to it.
            if (view.isSelected()) { //如果正在点名中  则显示悬挂按钮
                showRollCallSmallView(true);
            }
        } else if (view == tvCheckLastResult) {       //点名记录
            updateView(S_END);
        } else if (view == tvStartRollCall) { //开始点名
            long l = System.currentTimeMillis();
            long lastRollCallTime = getLastRollCallEndTime();
            // The stored value is the previous end time, so a start is refused until 60 s after
            // it. For example, a 90 s roll call started at t ends at t+90 s, so the next one is
            // allowed from t+150 s.
            if (l - lastRollCallTime < 60 * 1000) {
                GenseeToast.showToast(getContext(), R.string.gl_rollcall_too_quick);
                return;
            }
            // A fresh snapshot and an empty ack list are set up before the SDK call, so this
            // round's acks are counted against this round's total.
            initNeedAckStudentTotal();
            studentAckList.clear();
            // For example, 2 min 30 s gives 150 s. The largest pickable value, 10 min 59 s, is 659
            // s, so second * 1000 stays far inside int range.
            int second = mMinute * 60 + mSecond;
            RTLive.getIns().getRtSdk().roomRollcall(second, null);
            saveRollCallEndTime(System.currentTimeMillis() + second * 1000);
            updateView(S_STARTED);
            updateAckText();
            // The circle bar drives the countdown, and its callbacks go through post() so the view
            // updates run on the holder's UI thread.
            circleBarRollCall.startAnimWithDuration(second, new CircleBarView.AnimatorSimpleListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    PublishRollCallHolder.this.post(() -> {
                        // At the end the SDK is asked to save the result, the result layer is
                        // shown, and the list is filled with the names of snapshot users that have
                        // no matching ack.
                        RTLive.getIns().getRtSdk().roomSaveRollcallResult(null);
                        updateView(S_END);
                        List<String> nameList = getNotAckStudentList();
                        adapter.notifyData(nameList);
                        tvNoAckCount.setText(getString(R.string.gl_rollcall_no_ack_person) + nameList.size());
                    });
                }

                @Override
                public void onTimeTextUpdate(String text) {
                    PublishRollCallHolder.this.post(() -> tvRollCallTimeLeft.setText(text));
                }
            });
        }
    }


    private void clickRollCall() {
        // Inflation happens only on the first event, and every view used by onClick, updateView
        // and show is looked up here, so those methods rely on this having run. Later events just
        // reopen the panel.
        if (inflateView == null) {
            inflateView = ((ViewStub) rootView).inflate();
            ivRollCallClose = inflateView.findViewById(R.id.ivRollCallClose);
            ivRollCallClose.setOnClickListener(this);
            layerChooseTime = inflateView.findViewById(R.id.layerChooseTime);
            pickerMinute = inflateView.findViewById(R.id.pickerMinute);
            pickerSecond = inflateView.findViewById(R.id.pickerSecond);
            pickerMinute.setOnItemSelectedListener(this);
            pickerSecond.setOnItemSelectedListener(this);

            // The minute picker lists 01 to 10 and the second picker 00 to 59, each list rotated
            // to start at the current value.
            pickerMinute.setData(getTextData(mMinute, 10));
            pickerSecond.setData(getTextData(mSecond, 59));

            tvCheckLastResult = inflateView.findViewById(R.id.tvCheckLastResult);
            tvCheckLastResult.setOnClickListener(this);
            tvStartRollCall = inflateView.findViewById(R.id.tvStartRollCall);
            tvStartRollCall.setOnClickListener(this);

            {//签到中
                layerRollCallIng = inflateView.findViewById(R.id.layerRollCallIng);
                circleBarRollCall = inflateView.findViewById(R.id.circleBarRollCall);
                tvAckRatio1 = inflateView.findViewById(R.id.tvAckRatio1);
                tvRollCallTimeLeft = inflateView.findViewById(R.id.tvRollCallTimeLeft);
            }
            {//签到结束
                layerRollCallResult = inflateView.findViewById(R.id.layerRollCallResult);
                layoutNoAckList = inflateView.findViewById(R.id.layoutNoAckList);
                tvNoAckCount = inflateView.findViewById(R.id.tvNoAckCount);
                rvNoAck = inflateView.findViewById(R.id.rvNoAck);
                adapter = new NoAckAdapter();
                rvNoAck.setAdapter(adapter);
                rvNoAck.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                layoutAllAck = inflateView.findViewById(R.id.layoutAllAck);
                tvAckRatio2 = inflateView.findViewById(R.id.tvAckRatio2);
                tvRestartRollCall = inflateView.findViewById(R.id.tvRestartRollCall);
                tvRestartRollCall.setOnClickListener(this);
            }
        } else {
            show(true);
            showRollCallSmallView(false);
        }
    }

    /**
     * 显示悬浮按钮
     */
    private void showRollCallSmallView(boolean isShow) {
        tvShowRollCall.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void updateView(int status) {
        this.status = status;
        View targetView = null;
        if (status == S_NOT_START) {
            targetView = layerChooseTime;
            // The last-result link appears only once a snapshot exists, that is, after a roll call
            // has been started.
            tvCheckLastResult.setVisibility(allStudentList == null ? View.GONE : View.VISIBLE);
        } else if (status == S_STARTED) {
            targetView = layerRollCallIng;
        } else if (status == S_END) {
            targetView = layerRollCallResult;
            // All acked only when no student from the snapshot is missing from the acked ids.
            boolean isAllAck = (studentAckList != null) && getNotAckStudentList().isEmpty();
            layoutAllAck.setVisibility(isAllAck ? View.VISIBLE : View.GONE);
            layoutNoAckList.setVisibility(isAllAck ? View.GONE : View.VISIBLE);
        }
        // The close icon's selected state marks a running roll call and is read back in onClick.
        ivRollCallClose.setSelected(this.status == S_STARTED);
        // Exactly one layer is visible afterwards; a status matching none of the three leaves
        // targetView null and hides all of them.
        layerChooseTime.setVisibility(targetView == layerChooseTime ? View.VISIBLE : View.GONE);
        layerRollCallIng.setVisibility(targetView == layerRollCallIng ? View.VISIBLE : View.GONE);
        layerRollCallResult.setVisibility(targetView == layerRollCallResult ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == pickerMinute) {
            // Labels such as "05" parse to 5. The start button is disabled when both parts are
            // zero.
            mMinute = Integer.valueOf((String) data);
        } else if (picker == pickerSecond) {
            mSecond = Integer.valueOf((String) data);
        }
        tvStartRollCall.setEnabled(mMinute != 0 || mSecond != 0);
    }

    /**
     * Builds two-digit labels from start to end, then wraps round with 0 to start-1. For example,
     * (1, 10) gives 01 to 10 then 00, eleven items with the current minute first, and (0, 59)
     * gives 00 to 59.
     */
    private List getTextData(int start, int end) {
        List data = new ArrayList();
        for (int value = start; value < end + 1; value++) {
            String text = String.valueOf(value);
            if (text.length() < 2) {
                text = "0" + text;
            }
            data.add(text);
        }
        if (start > 0) {
            for (int value = 0; value < start; value++) {
                String text = String.valueOf(value);
                if (text.length() < 2) {
                    text = "0" + text;
                }
                data.add(text);
            }
        }
        return data;
    }

    @Override
    public void show(boolean show) {
        super.show(show);
        // rootView is the ViewStub, which inflation replaces in its parent, so the inflated view's
        // visibility is set here as well.
        inflateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    private void onRoomRollCallAck(long userId) {
        // Each ack event is appended as is, so a repeated id adds to the count in updateAckText.
        // getNotAckStudentList only checks whether a user's id is present.
        studentAckList.add(userId);
        updateAckText();
    }

    private void initNeedAckStudentTotal() {
        List<UserInfo> userList = UserManager.getIns().getUserList();
        allStudentList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            UserInfo userInfo = userList.get(i);
            // Users who are host, assistant or presenter are left out; everyone else counts as a
            // student.
            if (!userInfo.isHost() && !userInfo.isAssistant() && !userInfo.isPresenter()) {
                allStudentList.add(userInfo);
            }
        }
    }

    private long getLastRollCallEndTime() {
        // Returns 0 when nothing has been saved, so the first roll call passes the one-minute
        // check.
        return GLiveSharePreferences.getIns().getLong(LAST_START_TIME, 0);
    }

    private void saveRollCallEndTime(long startTime) {
        GLiveSharePreferences.getIns().putLong(LAST_START_TIME, startTime);
    }


    /**
     * 获取没有签到的学生
     */
    private List<String> getNotAckStudentList() {
        // Empty when no snapshot exists. Otherwise each snapshot user's id is searched linearly in
        // the ack list, O(students × acks).
        List<String> result = new ArrayList<>();
        if (allStudentList == null) {
            return result;
        }
        for (int i = 0; i < allStudentList.size(); i++) {
            UserInfo userInfo = allStudentList.get(i);
            boolean isChecked = false;
            for (int j = 0; j < studentAckList.size(); j++) {
                if (studentAckList.get(j) == userInfo.getUserId()) {
                    isChecked = true;
                    break;
                }
            }
            if (!isChecked) {
                result.add(userInfo.getName());
            }
        }
        return result;
    }

    private class NoAckHolder extends RecyclerView.ViewHolder {

        private final TextView tvNoAckName;

        public NoAckHolder(View itemView) {
            super(itemView);
            tvNoAckName = itemView.findViewById(R.id.tvNoAckName);
        }
    }

    private class NoAckAdapter extends RecyclerView.Adapter<NoAckHolder> {

        private List<String> data;

        @Override
        public int getItemCount() {
            // Zero rows until notifyData first supplies a list.
            return data == null ? 0 : data.size();
        }

        @Override
        public NoAckHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gl_item_no_ack_list, viewGroup, false);
            return new NoAckHolder(inflate);
        }

        public void notifyData(List<String> data) {
            // The given list is stored as is and the whole view is refreshed.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(NoAckHolder noAckHolder, int i) {
            noAckHolder.tvNoAckName.setText(GenseeUtils.formatText(data.get(i), 10));
        }
    }
}
