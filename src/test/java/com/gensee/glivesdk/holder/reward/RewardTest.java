/*
 * Checks tipping from a viewer's room: the pay order handed to the host app, the custom-amount
 * dialog, the preset list set through reward.range, and the on-screen notice of another user's
 * tip. Host is installed with GLiveApplication.setInnerCallback before the room opens, so every
 * pay order lands in its orders list. tipPaidBy plays the payment notice by calling the SDK's
 * private tipCallBack. Amounts on screen are in yuan, while PayInfo money is in cents. leave ends
 * the room after each test.
 */
package com.gensee.glivesdk.holder.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.Rooms;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.hongbao.HongbaoTest;
import com.gensee.room.RtSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tipping: the pay request handed to the host app, tip notices, and the host's tip board.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    /** The host app: records each pay order and answers whether it took the payment over. */
    public static class Host implements InnerCallback {
        /**
         * Orders are kept in the order onGotoPay is called; the first test reads index 0 and then
         * index 1.
         */
        public final List<PayInfo> orders = new ArrayList<>();
        /**
         * Package-private so a test can switch it; the value is returned to the room from
         * onGotoPay.
         */
        boolean takesOver = true;

        @Override
        public boolean onGotoPay(Activity activity, PayInfo payInfo) {
            orders.add(payInfo);
            return takesOver;
        }

        @Override
        public void onPrivacyPolicyClick(Context context) {
        }

        @Override
        public void onServiceAgreementClick(Context context) {
        }
    }

    @After
    public void leave() {
        RTLive.getIns().leave(false);
        Rooms.settle();
    }

    private static List<String> chat(LiveAcitivity room) {
        HongbaoTest.click(room.getWindow().getDecorView(), "聊天");
        Rooms.settle();
        return Rooms.texts(room.findViewById(R.id.public_chat_ly));
    }

    @Test
    public void chosenOrTypedAmountGoesToHostAppAndPaidTipsShow() throws Exception {
        Rooms.prepareDevice();
        Host host = new Host();
        // Set before Rooms.open so the room uses this Host.
        GLiveApplication.setInnerCallback(host);
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        View panel = room.findViewById(R.id.gs_reward_root_view);
        room.findViewById(R.id.chat_reward_iv).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The preset "¥5.00" becomes money 500, because PayInfo carries cents.
        assertTrue(Rooms.texts(panel).contains("¥5.00"));
        room.findViewById(R.id.gs_tv_sum5).performClick();
        room.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Rooms.settle();
        assertEquals(1, host.orders.size());
        assertEquals(500, host.orders.get(0).getMoney());
        // Submitting a preset closes the panel.
        assertEquals(View.GONE, panel.getVisibility());

        room.findViewById(R.id.chat_reward_iv).performClick();
        room.findViewById(R.id.gs_tv_custom_sum).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.gs_et_sponsor_sum);
        View commit = dialog.findViewById(R.id.gs_tv_custom_commit);
        // Submit is disabled while the field is empty, and it stays disabled at 2000.01.
        assertFalse(commit.isEnabled());
        amount.setText("2000.01");
        assertFalse(commit.isEnabled());
        amount.setText("12.345");
        // The field keeps at most two decimals, so "12.345" becomes "12.34", which is charged as
        // 1234.
        assertEquals("12.34", amount.getText().toString());
        // With takesOver false the order is still recorded, so it is at index 1.
        host.takesOver = false;
        commit.performClick();
        Rooms.settle();
        assertEquals(1234, host.orders.get(1).getMoney());

        tipPaidBy(3001, "张三", 600);
        Rooms.settle();
        assertEquals("张三", ((TextView) room.findViewById(R.id.tip_effect_tv1)).getText().toString());
        List<String> chat = chat(room);
        // The payer's name, followed by a space, must be its own chat text item, separate from the
        // tip text.
        assertTrue(chat.toString(), chat.contains("张三 ") && chat.contains("打赏了老师"));
    }

    @Test
    public void aPresetIsChargedAsShownAndMorePresetsShowAgainAfterFewer() {
        Rooms.prepareDevice();
        Host host = new Host();
        GLiveApplication.setInnerCallback(host);
        LiveAcitivity room = Rooms.open(LiveMode.WATCH, Rooms.param("学生"));
        View panel = room.findViewById(R.id.gs_reward_root_view);
        // A single value 0.29 gives one preset, shown as "¥0.29" and charged as 29.
        RTLive.getIns().onSettingSet("reward.range", "0.29");
        room.findViewById(R.id.chat_reward_iv).performClick();
        assertTrue(Rooms.texts(panel).toString(), Rooms.texts(panel).contains("¥0.29"));
        room.findViewById(R.id.gs_tv_sum1).performClick();
        room.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Rooms.settle();
        assertEquals(29, host.orders.get(0).getMoney());

        // A list of six values brings the larger presets back, up to "¥100.00".
        RTLive.getIns().onSettingSet("reward.range", "1,5,10,20,50,100");
        room.findViewById(R.id.chat_reward_iv).performClick();
        assertTrue(Rooms.texts(panel).toString(), Rooms.texts(panel).contains("¥100.00"));
    }

    /** The payment service's notice that another user's tip went through; the test plays it, as nothing else pays. */
    private static void tipPaidBy(long userId, String name, int money) throws Exception {
        // tipCallBack is private. The second argument passed to onTipNotify is the same money as
        // the tip itself.
        Field field = RtSdk.class.getDeclaredField("tipCallBack");
        field.setAccessible(true);
        ((ITipInfoCallBack) field.get(RTLive.getIns().getRtSdk())).onTipNotify(new RewardResult(userId, name, money), money);
    }
}
