// Stand-in for the vendor SDK's AbsHttpAction: plain HTTP GET/POST answering through StringRes.
package com.gensee.net;

import android.os.Handler;

import com.gensee.utils.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AbsHttpAction {
    public static final int ERR_CONNECT = -1;
    private final Handler handler;

    /** handler: where answers are delivered; null delivers them on the request thread. */
    public AbsHttpAction(Handler handler) {
        this.handler = handler;
    }

    public void getReq(String url, StringRes res) {
        ThreadPool.getInstance().execute(() -> request(url, null, res));
    }

    public void post(String url, String data, StringRes res) {
        doPostRequest(url, data, res);
    }

    protected void doPostRequest(String url, String data, StringRes res) {
        ThreadPool.getInstance().execute(() -> request(url, data == null ? "" : data, res));
    }

    private void request(String url, String data, StringRes res) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (data != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                answerError(res, code, conn.getResponseMessage());
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            deliver(() -> res.onRes(body));
        } catch (Exception e) {
            answerError(res, ERR_CONNECT, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void answerError(StringRes res, int code, String msg) {
        deliver(() -> res.onConnectError(code, msg));
    }

    private void deliver(Runnable r) {
        if (handler != null) handler.post(r);
        else r.run();
    }
}
