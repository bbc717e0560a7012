/*
 * Lets Flutter start a Gensee live-watch session over a method channel. On engine attach it
 * initializes GenseeLive with the application and registers the channel. A "startLive" call builds
 * an InitParam from the "params" map and a GSFastConfig from the "config" map, then hands both to
 * GenseeLive.startLive with the stored binding's application context. onAttachedToEngine must run
 * before any call, because it sets the binding and the channel.
 */
package app.live

import android.app.Application
import android.graphics.Color
import com.gensee.common.ServiceType
import com.gensee.entity.InitParam
import com.gensee.fastsdk.GenseeLive
import com.gensee.fastsdk.core.GSFastConfig
import com.gensee.fastsdk.entity.Marquee
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FastSdkPlugin : FlutterPlugin, MethodCallHandler {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /**
     * Stored in onAttachedToEngine for later use by onMethodCall. Reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding

    /**
     * Each flag uses a hard `as Boolean` cast. A null config, or a missing or non-boolean value,
     * therefore throws instead of falling back to a default.
     */
    private fun buildConfig(config: Map<String, Any>?): GSFastConfig {
        var onFastWatchConfig = GSFastConfig()
        onFastWatchConfig.setHardDecode(config?.get("isHardDecode") as Boolean)
        onFastWatchConfig.setShowDoc(config?.get("isShowDoc") as Boolean)
        onFastWatchConfig.setShowChat(config?.get("isShowChat") as Boolean)
        onFastWatchConfig.setShowQa(config?.get("isShowQa") as Boolean)
        onFastWatchConfig.setShowIntro(config?.get("isShowIntro") as Boolean)
        onFastWatchConfig.setBackGroudPlay(config?.get("isBackGroudPlay") as Boolean)
        // The marquee is optional. The soft cast means a missing or non-map value simply leaves no
        // marquee set.
        val marquee = config?.get("marquee") as? Map<*,*>

        if (marquee != null) {
            val data = Marquee()
            data.content = marquee["content"] as? String
            // The text color and speed are fixed here. Only content and textSize come from the
            // map, and textSize falls back to 14 when it is absent or not an Int.
            data.textColor = Color.RED
            data.textSize = marquee["textSize"] as? Int ?: 14
            data.speed = Marquee.Speed.ONE
            onFastWatchConfig.setMarquee(data)
        }
        // Publishing is always turned off, whatever the config contains.
        onFastWatchConfig.setPublish(false)

        onFastWatchConfig.setShowPIP(config?.get("isShowPIP") as Boolean)

        onFastWatchConfig.setShowHand(config?.get("isShowHand") as Boolean)
        onFastWatchConfig.setShownetSwitch(config?.get("isShownetSwitch") as Boolean)
        onFastWatchConfig.setShowDanmuBtn(config?.get("isShowDanmuBtn") as Boolean)
        onFastWatchConfig.setShowCloseVideo(config?.get("isShowCloseVideo") as Boolean)
        onFastWatchConfig.setShowCameraSwitch(config?.get("isShowCameraSwitch") as Boolean)
        return onFastWatchConfig;
    }

    /**
     * All nine keys must hold strings, since a missing key fails the hard cast and throws. The
     * method returns null when the domain is empty or both number and liveId are empty.
     */
    private fun buildInitParam(params: Map<String, Any>): InitParam? {
        val domainStr = params["domain"] as String;
        val number = params["number"] as String;
        val liveId = params["liveId"] as String;
        val account = params["account"] as String;
        val pwd = params["pwd"] as String;
        val nickName = params["nickName"] as String;
        val joinPwd = params["joinPwd"] as String;
        val k = params["k"] as String;
        val userId = params["userId"] as String;

        // For example, domain "d", number "" and liveId "" give false, so the caller reports an
        // error.
        var hasParam = domainStr != "" && (number != "" || liveId != "");

        if (!hasParam) {
            return null;
        }

        // A userId shorter than 10 characters becomes 0. For example, "12345" gives 0, while
        // "1234567890" gives 1234567890L. Non-digit text of 10 or more characters throws
        // NumberFormatException.
        var userIdNumber: Long = 0;
        if (userId.length >= 10) {
            userIdNumber = userId!!.toLong();
        }

        var param = InitParam();
        param.setDomain(domainStr);

        // When both number and liveId are given, number wins and liveId is ignored.
        if (number!!.length > 0) {
            param.setNumber(number);
        } else {
            param.setLiveId(liveId);
        }
        param.setLoginAccount(account);
        param.setLoginPwd(pwd);
        param.setNickName(nickName);
        param.setJoinPwd(joinPwd);
        param.setK(k);
        param.setServiceType(ServiceType.TRAINING);
        param.setUserId(userIdNumber);

        return param;
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else if (call.method == "startLive") {
            val config = call.argument<Map<String, Any>>("config")
            val initParamMap = call.argument<Map<String, Any>>("params")

            // Missing params and incomplete params return the same "-1" error.
            if (initParamMap == null) {
                result.error("-1", "需要进行参数配置", "需要进行参数配置")
                return
            }

            val param = buildInitParam(initParamMap)

            if (param == null) {
                result.error("-1", "需要进行参数配置", "需要进行参数配置")
                return
            }

            // Config may still be null here, and in that case buildConfig throws on its first
            // flag.
            val fastConfig = buildConfig(config)

            GenseeLive.startLive(flutterPluginBinding.applicationContext!!, fastConfig, param);
            // Success is reported right after startLive returns, without waiting on the session
            // itself.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;

        // SDK initialization is skipped when there is no application context.
        var app = flutterPluginBinding?.applicationContext as Application?

        if (app != null) {
            GenseeLive.initConfiguration(app);
        }

        // The channel name must match the one used on the Dart side, or calls never arrive.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "icu.bughub.plugins/flt_gensee_fastsdk")
        channel.setMethodCallHandler(this)
    }
}
