/*
 * Sends chat text to a remote word-filter service on a pooled background thread and reports the
 * result through a listener rather than the return value. textFilter builds a GET URL from the
 * base address, the site id and the UTF-8 URL-encoded text, sends it with the inherited getReq,
 * and parses the JSON reply. An rc of 0 delivers the reply's "text" field. A non-zero rc,
 * unparsable JSON, a connection error or an encoding failure delivers the original content
 * unchanged. An empty reply produces no callback. The base URL and site id are read when the task
 * runs, not when textFilter is called.
 */
package com.gensee.chatfilter;

import android.text.TextUtils;

import com.gensee.net.AbsHttpAction;
import com.gensee.net.StringRes;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFilter extends AbsHttpAction implements IGSTextFilter {
    private String TAG = "RemoteFilter";
    private String filterUrl = "http://192.168.1.164:9093";
    /**
     * The %d takes the site id and the %s the encoded text. With site id 5 and text "a b", the
     * appended path is /wordfilter/query?siteid=5&text=a+b, because URLEncoder turns a space into
     * a plus.
     */
    private final String METHED_PATH = "/wordfilter/query?siteid=%d&text=%s";
    private int siteId = 0;

    public RemoteFilter(String filterUrl, int siteId) {
        super(null);
        this.filterUrl = filterUrl;
        setSiteId(siteId);
        GenseeLog.d(TAG, "RemoteFilter oncreate "+this);
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    @Override
    public String textFilter(final String content, final OnGSTextFilterListener listerner) {
        ThreadPool.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = filterUrl + String.format(METHED_PATH, siteId, URLEncoder.encode(content, "UTF-8"));
                    getReq( url , new StringRes() {
                        @Override
                        public void onRes(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // optInt yields 0 when rc is absent, so a reply without rc
                                    // counts as success. optString then yields an empty string if
                                    // text is also absent.
                                    int rc = json.optInt("rc");
                                    String msg = json.optString("msg");
                                    if (rc == 0) {
                                        msg = json.optString("text");
                                        if (listerner != null) {
                                            listerner.onTextFilter(msg);
                                        }
                                    } else {
                                        if (listerner != null) {
                                            listerner.onTextFilter(content);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (listerner != null) {
                                        listerner.onTextFilter(content);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onConnectError(int what, String result) {
                            if(listerner != null){
                                listerner.onTextFilter(content);
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listerner != null){
                        listerner.onTextFilter(content);
                    }
                }
            }
        });
        // Callers always get null here; the filtered text arrives later, and only through the
        // listener.
        return null;
    }

}
