/*
 * Connects the generated Messages.HostApi to a PluginImpl. On engine attach it registers itself as
 * the host API, and the two host calls are forwarded to the handler. The current activity is
 * passed to the handler as it comes and goes, and the same path runs when the activity is
 * recreated for a configuration change.
 */
package app.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class PluginBridge : FlutterPlugin, Messages.HostApi, ActivityAware {
  private var handler: PluginImpl? = null

  /**
   * The handler only exists between engine attach and detach, so a host call outside that window
   * makes the !! throw.
   */
  override fun isEnabled(): Messages.Status = handler!!.status()
  override fun start(request: Messages.Request) = handler!!.start(request)

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val messenger = binding.binaryMessenger
    val handler = PluginImpl()

    Messages.HostApi.setUp(messenger, this)

    this.handler = handler
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null clears this bridge as the receiver of host calls on the messenger that was
    // registered in onAttachedToEngine.
    Messages.HostApi.setUp(binding.binaryMessenger, null)
    handler = null
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    handler?.attach(binding.activity)
  }

  override fun onDetachedFromActivity() {
    handler?.attach(null)
  }

  override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
    onAttachedToActivity(binding)
}
