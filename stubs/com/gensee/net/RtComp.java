// Stand-in for the vendor SDK's RtComp: checks join parameters for the in-process site and makes the room's join text.
package com.gensee.net;

import android.content.Context;

import com.gensee.common.RoleType;
import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.utils.ThreadPool;

import java.util.regex.Pattern;

public class RtComp extends AbsRoomSite {
    public static final int ERR_DOMAIN = -100;
    public static final int ERR_PARAM = -107;
    public static final int ERR_NUMBER = 0;
    public static final int ERR_LOGIN = 5;
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:\\d{1,5})?");
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]+");

    public interface Callback {
        void onErr(int errCode);

        void onInited(String url);
    }

    protected final Context context;
    private final Callback callback;
    private InitParam initParam;
    private String confId;

    public RtComp(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void initWithGensee(InitParam param) {
        ThreadPool.getInstance().execute(() -> {
            int err = check(param);
            if (err != Integer.MIN_VALUE) {
                callback.onErr(err);
                return;
            }
            initParam = param;
            confId = empty(param.getLiveId()) ? param.getNumber().trim() : param.getLiveId().trim();
            if (onAccessResult(new AccessResEntity("", "0", "0", confId))) {
                return;
            }
            if (!empty(param.getLoginAccount())) {
                onLoginEnd(new LoginResEntity("", confId));
            } else {
                callback.onInited(joinText());
            }
        });
    }

    /** Returns the error code of a wrong parameter, or Integer.MIN_VALUE when all are good. */
    private static int check(InitParam p) {
        if (p == null) return ERR_PARAM;
        if (empty(p.getDomain()) || !HOST.matcher(p.getDomain().trim()).matches()) return ERR_DOMAIN;
        if (empty(p.getNumber()) && empty(p.getLiveId())) return ERR_PARAM;
        if (!empty(p.getNumber()) && !NUMBER.matcher(p.getNumber().trim()).matches()) return ERR_NUMBER;
        if (empty(p.getNumber()) && !ID.matcher(p.getLiveId().trim()).matches()) return ERR_NUMBER;
        return Integer.MIN_VALUE;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The room's join text: one "key=value" per line, starting with the conference id. */
    private String joinText() {
        InitParam p = initParam;
        int role = bHostJoinOnly ? RoleType.ROLE_HOST | RoleType.ROLE_PRESENTOR : RoleType.ROLE_ATTENDEE;
        return "ConfID=" + confId + "\n"
                + "Domain=" + p.getDomain().trim() + "\n"
                + "Number=" + (p.getNumber() == null ? "" : p.getNumber().trim()) + "\n"
                + "ServiceType=" + (p.getServiceType() == null ? ServiceType.WEBCAST : p.getServiceType()).getValue() + "\n"
                + "NickName=" + (p.getNickName() == null ? "" : p.getNickName().replace('\n', ' ')) + "\n"
                + "UserID=" + p.getUserId() + "\n"
                + "Role=" + role + "\n";
    }

    /** true stops the join here (the caller takes over); false goes on. */
    protected boolean onAccessResult(AccessResEntity accessResEntity) {
        return false;
    }

    protected void onLoginEnd(LoginResEntity loginResEntity) {
        if (loginResEntity == null) {
            callback.onErr(ERR_LOGIN);
        } else {
            callback.onInited(joinText());
        }
    }
}
