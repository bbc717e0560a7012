package app.flutter;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The host API that the Dart side calls, on the channel {@link #CHANNEL}: "isEnabled" answers a
 * {@link Status} as a map, "start" takes a {@link Request} as a map and answers null.
 */
public class Messages {
    public static final String CHANNEL = "app.flutter.Messages.HostApi";

    public static class Status {
        public final boolean enabled;

        public Status(boolean enabled) {
            this.enabled = enabled;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("enabled", enabled);
            return map;
        }
    }

    /**
     * The join parameters, the live mode, video quality and ratio by their names, and whether the
     * video is encoded by hardware.
     */
    public static class Request {
        public String domain;
        public String number;
        public String liveId;
        public String account;
        public String pwd;
        public String nickName;
        public String joinPwd;
        public String k;
        public long userId;
        public String liveMode;
        public String videoQuality;
        public String videoRatio;
        public boolean hardEncode;

        static Request fromMap(Map<?, ?> map) {
            Request request = new Request();
            request.domain = (String) map.get("domain");
            request.number = (String) map.get("number");
            request.liveId = (String) map.get("liveId");
            request.account = (String) map.get("account");
            request.pwd = (String) map.get("pwd");
            request.nickName = (String) map.get("nickName");
            request.joinPwd = (String) map.get("joinPwd");
            request.k = (String) map.get("k");
            Object userId = map.get("userId");
            request.userId = userId instanceof Number ? ((Number) userId).longValue() : 0;
            request.liveMode = (String) map.get("liveMode");
            request.videoQuality = (String) map.get("videoQuality");
            request.videoRatio = (String) map.get("videoRatio");
            request.hardEncode = Boolean.TRUE.equals(map.get("hardEncode"));
            return request;
        }
    }

    public interface HostApi {
        Status isEnabled();

        void start(Request request);

        /**
         * Routes the channel's calls to api; a null api unbinds the channel.
         */
        static void setUp(BinaryMessenger binaryMessenger, HostApi api) {
            MethodChannel channel = new MethodChannel(binaryMessenger, CHANNEL);
            if (api == null) {
                channel.setMethodCallHandler(null);
                return;
            }
            channel.setMethodCallHandler((call, result) -> {
                if ("isEnabled".equals(call.method)) {
                    result.success(api.isEnabled().toMap());
                } else if ("start".equals(call.method)) {
                    api.start(Request.fromMap((Map<?, ?>) call.arguments));
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            });
        }
    }
}
