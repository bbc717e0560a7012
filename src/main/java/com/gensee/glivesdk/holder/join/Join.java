/*
 * Drives entry into a live room and the parsing of scanned room links. initWithGensee keeps the
 * JoinParams, turns them into an InitParam and starts an RtComp subclass. Its access and login
 * overrides, plus onInited and onErr from RtComp.Callback, report to OnJoinListerner as needLogin,
 * needWatchWord, needNickName, join or onError. login then stores a share address and may open the
 * live room; it reads the joinParams field, so initWithGensee must have run first.
 * parseScanMessage separately turns a scanned URL into type, domain and id for
 * OnScanParseListener, optionally checking webcast ids over HTTP.
 */
package com.gensee.glivesdk.holder.join;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.ErrorActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.net.AbsHttpAction;
import com.gensee.net.RtComp;
import com.gensee.net.StringRes;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**加入直播间
 *
 */
public class Join implements RtComp.Callback {
    private final static String TAG = "Join";
    /**
     * Passed as the type argument of scanParse so the listener can tell webcast links from
     * training links.
     */
    public final static String WEBCAST_TYPE = "webcast";
    public final static String TRAINING_TYPE = "training";

    private OnJoinListerner onJoinListerner;
    private JoinParams joinParams;
    private OnScanParseListener iScanParse;


    /**
     * Turns a null value into an empty string before it is URL-encoded in getRequestData.
     */
    private String checkString(String str) {
        if (str == null) {
            return "";
        }

        return str;
    }

    /**
     * Builds a form body as key=value pairs joined by '&', with values URL-encoded and keys left
     * as they are; the pair order follows the map's iteration. For example {type=1} gives
     * "type=1". A null or empty map returns null rather than an empty string.
     */
    private String getRequestData(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuffer sbParams = new StringBuffer();
            for (Map.Entry<String, String> param : params.entrySet()) {
                sbParams.append(param.getKey());
                sbParams.append("=");
                sbParams.append(URLEncoder.encode(checkString(param.getValue())));
                sbParams.append("&");
            }

            // Removes the '&' left after the last pair.
            sbParams.deleteCharAt(sbParams.length() - 1);

            return sbParams.toString();
        }

        return null;
    }

    /**记录最近的一次登录信息
     */
    private void saveLoginParams() {
        // Persists the JoinParams that login used; login calls it only after jumping to the live
        // room.
        GLiveSharePreferences.getIns().putJoinParams(joinParams);
    }

    /**
     * Keeps joinParams for the later login call, then builds an RtComp whose overrides turn the
     * access result into a listener request. needLogin wins when loginTag is "1", then
     * needWatchWord when watchword is "1", otherwise needNickName; each of these branches returns
     * true instead of falling through to the superclass.
     */
    public void initWithGensee(JoinParams joinParams, Activity activity) {
        this.joinParams = joinParams;
        RtComp rtComp = new RtComp(activity, this) {
            @Override
            protected boolean onAccessResult(AccessResEntity accessResEntity) {
                if (accessResEntity == null)
                    return super.onAccessResult(accessResEntity);

                String subject = accessResEntity.getSubject();
                // The room subject is stored before any branch, so it is saved whichever prompt
                // follows.
                GLiveSharePreferences.getIns().putSubject(subject);
                if ("1".equals(accessResEntity.getLoginTag())) {
                    if (null != onJoinListerner) {
                        // The last argument tells the login screen whether a watchword will also
                        // be required.
                        onJoinListerner.needLogin(subject, Join.this.joinParams.getNumber(), Join.this.joinParams.getAppServiceType()
                                , Join.this.joinParams.getDomain(), accessResEntity.getWebcastId()
                                , "1".equals(accessResEntity.getWatchword()));
                    }

                    return true;
                }

                if ("1".equals(accessResEntity.getWatchword())) {
                    if (null != onJoinListerner) {
                        onJoinListerner.needWatchWord(subject, Join.this.joinParams.getNumber(), Join.this.joinParams.getAppServiceType()
                                , Join.this.joinParams.getDomain(), accessResEntity.getWebcastId());
                    }

                    return true;
                }

                if (!"1".equals(accessResEntity.getWatchword())) {
                    if (null != onJoinListerner) {
                        onJoinListerner.needNickName(subject, Join.this.joinParams.getNumber(), Join.this.joinParams.getAppServiceType()
                                , Join.this.joinParams.getDomain(), accessResEntity.getWebcastId());
                    }

                    return true;
                }

                return super.onAccessResult(accessResEntity);
            }

            @Override
            protected void onLoginEnd(LoginResEntity loginResEntity) {
                // A login result with a non-empty clientApi joins directly, passing the login
                // entity and a null subject. A null result or an empty clientApi goes to the
                // superclass.
                if (loginResEntity != null && !StringUtil.isEmpty(loginResEntity.getClientApi())) {
                    //直接登录
                    if (onJoinListerner != null) {
                        onJoinListerner.join(null, loginResEntity);
                    }
                } else {
                    super.onLoginEnd(loginResEntity);
                }
            }
        };

        InitParam initParam = new InitParam();
        initParam.setDomain(joinParams.getDomain());
        // joinType 0 joins by room number; any other value joins by liveId.
        if (joinParams.getJoinType() == 0) {
            initParam.setNumber(joinParams.getNumber());
        } else {
            initParam.setLiveId(joinParams.getLiveId());
        }

        initParam.setNickName(joinParams.getName());
        initParam.setJoinPwd(joinParams.getPwd());
        initParam.setLoginAccount(joinParams.getLoginAccount());
        initParam.setLoginPwd(joinParams.getLoginPwd());
        // appServiceType 0 selects WEBCAST and any other value selects TRAINING.
        initParam.setServiceType(joinParams.getAppServiceType() == 0 ? ServiceType.WEBCAST :
                ServiceType.TRAINING);

        // pubMode 0 joins as attendee only, and the join password is blanked unless a watchword is
        // needed. Any other pubMode joins as host only.
        if (joinParams.getPubMode() == 0) {
            rtComp.setbAttendeeOnly(true);
            rtComp.setHostJoinOnly(false);

            if (!joinParams.isNeedWatchWord())
                initParam.setJoinPwd("");
        } else {
            rtComp.setbAttendeeOnly(false);
            rtComp.setHostJoinOnly(true);
        }

        // Starts the join; results come back through the overrides above and through onInited or
        // onErr.
        rtComp.initWithGensee(initParam);

    }

    /**
     * Same as the four-argument login with toLiveRoom set to true.
     */
    public void login(Activity activty, String scanInfo, LoginResEntity loginResEntity) {
        login(activty, scanInfo, loginResEntity, true);
    }

    /**
     * Derives and stores the room's share address, then optionally opens the live room and saves
     * the join parameters.
     */
    public void login(Activity activity, String scanInfo, LoginResEntity loginResEntity, boolean toLiveRoom) {
        String shareAddr = "";
        if (joinParams.getAppServiceType() == 0) {
            String liveId;
            if (scanInfo != null) {
                // With scan text, the webcast id is the text after "ConfID=" up to the first
                // newline, so "ConfID=123\n..." gives "123"; the scan text is expected to carry
                // that newline.
                liveId = scanInfo.substring(scanInfo.indexOf("ConfID=") + 7);
                liveId = liveId.substring(0, liveId.indexOf('\n'));
            } else {
                liveId = loginResEntity != null ? loginResEntity.getWebcastId() : "";
            }

            shareAddr = String.format("http://%s/webcast/site/entry/join-%s", joinParams.getDomain(), liveId);
        } else if (joinParams.getAppServiceType() == 1) {
            // Training links use the room number instead of a webcast id.
            shareAddr = String.format("http://%s/training/site/s/%s", joinParams.getDomain(), joinParams.getNumber());
        }

        // Service types other than 0 and 1 leave the address empty, and nothing is stored.
        if (!"".equals(shareAddr))
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);

        // With toLiveRoom false, only the share address is recorded.
        if (toLiveRoom) {
            GSRoomManager.jumpToLiveRoom(activity, "APP_DESKTOP_START", joinParams.getPubMode(),
                    scanInfo, loginResEntity, joinParams,true);
            saveLoginParams();
        }

    }

    @Override
    public void onErr(int code) {
        if (null != onJoinListerner) {
            onJoinListerner.onError(code);
        }
    }

    @Override
    public void onInited(String subject) {
        if (null != onJoinListerner) {
            onJoinListerner.join(subject, null);
        }
    }

    public void parseScanMessage(String msg) {
        // Same as the two-argument call with the HTTP check enabled.
        parseScanMessage(msg, true);
    }

    /**
     * Recognised paths are parsed; any other text reports type "webcast" with an empty domain and
     * id. The one case that reports nothing is a URL with nothing after its scheme.
     */
    public void parseScanMessage(String msg, boolean paramsCheck) {
        GenseeLog.d(TAG, "parseScanMessage msg = " + msg);
        if (msg.contains("/webcast/site/entry/") || msg.contains("/training/site/r/") || msg.contains("/training/site/s/")) {
            int length = msg.length();
            String pro = Uri.parse(msg).getScheme();

            int proLen = 7;
            if (pro != null && pro.length() > 0) {
                proLen = pro.length() + 3;
            }
            // Anything from '?' onward is ignored.
            int nParamsIndex = msg.indexOf('?');
            if (nParamsIndex >= 0)
                length = nParamsIndex;
            if (length <= proLen) {
                GenseeLog.d("parseScanMessage invalid nParamsIndex = " + length + " proLen = " + proLen);
                return;
            }
            String path = msg.substring(proLen, length);
            String domain = path.substring(0, path.indexOf("/"));
            String[] ds = domain.split(":");
            if (ds != null && ds.length > 0) {
                domain = ds[0];
            }

            String liveId = "";
            String pre = "http";
            if (msg.contains("/webcast/site/entry/")) {
                // Takes the last path segment and keeps what follows its first '-', so "join-123"
                // gives "123".
                liveId = path.substring(path.lastIndexOf("/") + 1);

                liveId = liveId.substring(liveId.indexOf("-") + 1, liveId.length());
                // With the check on, the id is posted as configId to the site's interact endpoint.
                // The listener then receives the server's webcast code, or an empty string on
                // failure, instead of the parsed id.
                if (paramsCheck) {
                    //检验参数，验证有效性
                    Map<String, String> verifyParams = new HashMap<>();
                    verifyParams.put("type", "1");
                    verifyParams.put("configId", liveId != null ? liveId.trim() : "");
                    ds = domain.split(":");
                    if (ds != null && ds.length > 0) {
                        verifyParams.put("domain", ds[0]);
                    } else {
                        verifyParams.put("domain", domain);
                    }

                    String url = pre + "://" + domain + "/webcast/site/interact!webcast";
                    // Effectively-final copy so the anonymous callback can use the domain.
                    String finalDomain = domain;
                    new AbsHttpAction(null) {
                        public void post(String url, String data, StringRes stringRes) {
                            doPostRequest(url, data, stringRes);
                        }
                    }.post(url, getRequestData(verifyParams), new StringRes() {
                        @Override
                        public void onRes(String res) {
                            String code = "";
                            try {
                                // A missing "result" or "webcast" key throws JSONException, which
                                // still reports to the listener with an empty code.
                                JSONObject response = new JSONObject(res);
                                String result = response.getString("result");
                                JSONObject webcast = response.getJSONObject("webcast");
                                // Only an upper- or lower-case success result yields a code.
                                if ("SUCCESS".equals(result) || "success".equals(result)) {
                                    code = webcast.optString("code");
                                }
                                if (iScanParse != null) {
                                    iScanParse.scanParse(WEBCAST_TYPE, finalDomain, code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                GenseeLog.w(TAG, "JSONException e=" + e);
                                if (iScanParse != null) {
                                    iScanParse.scanParse(WEBCAST_TYPE, finalDomain, code);
                                }
                            }
                        }

                        @Override
                        public void onConnectError(int errCode, String msg) {
                            if (null != iScanParse) {
                                // Connection errors report an empty code so the caller can treat
                                // the link as invalid.
                                iScanParse.scanParse(WEBCAST_TYPE, finalDomain, "");
                            }
                        }
                    });
                } else {
                    if (null != iScanParse) {
                        // Without the check, the id parsed from the URL is passed straight through
                        // as the third argument.
                        iScanParse.scanParse(WEBCAST_TYPE, domain, liveId);
                    }
                }
            } else if (msg.contains("/training/site/r/") || msg.contains("/training/site/s/")) {
                // Training links use the last path segment, trimmed, as the id.
                liveId = path.substring(path.lastIndexOf("/") + 1);
                if (null != iScanParse) {
                    iScanParse.scanParse(TRAINING_TYPE, domain, liveId != null ? liveId.trim() : "");
                }
            }

        } else {
            if (null != iScanParse) {
                iScanParse.scanParse("webcast", "", "");
            }
        }
    }

    public void setOnJoinListener(OnJoinListerner listener) {
        onJoinListerner = listener;
    }

    public void setOnScanParseListener(OnScanParseListener listener) {
        iScanParse = listener;
    }

    /**
     * Code 5 opens the error page with no message, and -108 opens it with the third-party auth
     * text. Other codes show a dialog through BaseActivity, so the activity must be one.
     */
    public void showErrMsg(final Activity activity, int code, DialogInterface.OnClickListener listener) {
        if (code == 5) {
            startErrActivity(activity, "");
        } else if (code == -108) {
            startErrActivity(activity, activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            ((BaseActivity) activity).showErrMsg("", GLiveApplication.getErrStr(code)
                    , activity.getResources().getString(R.string.gl_i_known), listener);
        }
    }

    /**
     * Unlike the three-argument overload, code 5 gets no special page here; non -108 codes show a
     * cancel-style dialog.
     */
    public void showErrMsg(final Activity activity, int code) {
        if (code == -108) {
            startErrActivity(activity, activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            ((BaseActivity) activity).showCancelErrMsg(GLiveApplication.getErrStr(code), activity.getResources().getString(R.string.gl_i_known));
        }
    }

    /**进入错误页面
     *
     */
    private void startErrActivity(Activity activity, String msg) {
        Intent intent = new Intent(activity, ErrorActivity.class);
        intent.putExtra("glive.err.act.intent.msg", msg);
        activity.startActivity(intent);
        // Finishing the caller keeps back navigation from returning to the failed join screen.
        activity.finish();
    }

    public interface OnJoinListerner {
        /**加入。可能join前已经登录，故有用户信息
         *
         * @param loginResEntity 用户信息
         */
        void join(final String subject, LoginResEntity loginResEntity);

        /**错误
         *
         * @param code 错误码
         */
        void onError(int code);

        /**
         * roomId carries the joinParams number; isWord is true when the access result also
         * requires a watchword.
         */
        void needLogin(String subject, String roomId, int type, String domain, String webcastId, boolean isWord);

        void needWatchWord(String subject, String roomId, int type, String domain, String webcastId);

        void needNickName(String subject, String roomId, int type, String domain, String webcastId);
    }

    public interface OnScanParseListener {
        /** 待加入的直播间含 直播标识/房间号/直播id
         *
         * @param type 直播的模式。生产模式 webcast  直播间模式 training
         * @param roomId 房间号:扫描解析获取为直播id，加入为房间号
         * @param ucId  WEBCAST标识
         */
        void scanParse(String type, String roomId, String ucId);
    }
}
