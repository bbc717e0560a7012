// Stand-in for the vendor SDK's VodSite: looks up a recording from the join parameters and answers with its id; there is no recording server, so every recording is a local timeline with no chat or Q&A history.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.entity.VodPlayParam;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.taskret.OnTaskRet;

import java.util.ArrayList;
import java.util.List;

public class VodSite {
    /** Bad join parameters (no site domain or no number). */
    public static final int ERR_PARAM = -1;
    /** Unknown recording id. */
    public static final int ERR_UN_KNOWN_ID = -2;
    /** Length of every local timeline: one hour. */
    public static final int TIMELINE_MS = 60 * 60 * 1000;

    public interface OnVodListener {
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> msgs, int pageIndex, boolean hasMore);

        void onQaHistory(String vodId, List<QAMsg> msgs, int pageIndex, boolean hasMore);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
    }

    public void setVodListener(OnVodListener l) {
        listener = l;
    }

    /** The recording's id is the webcast number of the join parameters. */
    public void getVodObject(final InitParam param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnVodListener l = listener;
                if (param == null || TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
                    if (l != null) {
                        l.onVodErr(ERR_PARAM);
                    }
                    return;
                }
                String id = param.getNumber();
                VodPlayParam vod = new VodPlayParam();
                vod.setVodSubject(id);
                VodMr.getIns().add(id, vod, TIMELINE_MS);
                if (l != null) {
                    l.onVodObject(id);
                }
            }
        });
    }

    /** The local timeline holds no questions: page pageIndex is empty and is the last one. */
    public void getQaHistory(final String vodId, final int pageIndex, final OnHistoryErrCodeListener errListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VodMr.getIns().getVodObjById(vodId) == null) {
                    if (errListener != null) {
                        errListener.onErrCode(ERR_UN_KNOWN_ID);
                    }
                } else if (listener != null) {
                    listener.onQaHistory(vodId, new ArrayList<QAMsg>(), pageIndex, false);
                }
            }
        });
    }
}
