// Stand-in for the vendor SDK's VodSite: looks up a recording from the join parameters in the stand-in site's data (net/site.json) and answers with its id, or with error 15 for a number the site doesn't hold.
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
import com.gensee.net.AbsRoomSite;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.taskret.OnTaskRet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VodSite {
    /** Bad join parameters (no site domain or no number). */
    public static final int ERR_PARAM = -1;
    /** Unknown recording id. */
    public static final int ERR_UN_KNOWN_ID = -2;
    /** The site holds no recording of the number. */
    public static final int ERR_NUMBER_UNEXIST = 15;
    /** Questions on a page of the Q&A history. */
    private static final int QA_PAGE = 20;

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
                JSONObject recording = AbsRoomSite.siteData("recordings", id);
                if (recording == null) {
                    if (l != null) {
                        l.onVodErr(ERR_NUMBER_UNEXIST);
                    }
                    return;
                }
                VodPlayParam vod = new VodPlayParam();
                vod.setVodSubject(recording.optString("subject", id));
                VodMr.getIns().add(id, vod, recording);
                if (l != null) {
                    l.onVodObject(id);
                }
            }
        });
    }

    /** Answers page pageIndex (from 1) of the recording's questions, each with its answer and times. */
    public void getQaHistory(final String vodId, final int pageIndex, final OnHistoryErrCodeListener errListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject recording = VodMr.getIns().getRecording(vodId);
                if (recording == null) {
                    if (errListener != null) {
                        errListener.onErrCode(ERR_UN_KNOWN_ID);
                    }
                    return;
                }
                JSONArray questions = recording.optJSONArray("questions");
                int count = questions == null ? 0 : questions.length();
                int start = Math.max(0, pageIndex - 1) * QA_PAGE;
                int end = Math.min(count, start + QA_PAGE);
                List<QAMsg> page = new ArrayList<QAMsg>();
                for (int i = start; i < end; i++) {
                    JSONObject q = questions.optJSONObject(i);
                    page.add(new QAMsg(vodId + "-q" + i, q.optString("question"), 0, q.optString("asker"), q.optLong("time"),
                            vodId + "-a" + i, q.optString("answer"), q.optString("answerer"), q.optLong("answerTime")));
                }
                if (listener != null) {
                    listener.onQaHistory(vodId, page, pageIndex, end < count);
                }
            }
        });
    }
}
