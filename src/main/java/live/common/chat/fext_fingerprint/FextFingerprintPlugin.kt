/*
 * Exposes device identifiers to Dart over the "fext_fingerprint" method channel. When the engine
 * attaches, the plugin builds one fingerprinter from the application context and registers itself
 * as the channel's handler. Each incoming call is routed by name to the fingerprinter, whose
 * asynchronous callback completes the Dart result. Detaching unregisters the handler so no further
 * calls arrive.
 */
package live.common.chat.fext_fingerprint

import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FextFingerprintPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var fingerprinter: Fingerprinter
    private lateinit var channel: MethodChannel
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        fingerprinter = FingerprinterFactory.create(flutterPluginBinding.applicationContext)
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fext_fingerprint")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getDeviceId") {
            // Both supported calls pin version V_5 and reply only from inside the callback, so
            // Dart waits until the library has produced the value.
            fingerprinter.getDeviceId(Fingerprinter.Version.V_5) { deviceIdResult ->
                result.success(deviceIdResult.deviceId)
            }
        } else if (call.method == "getFingerprint") {
            fingerprinter.getFingerprint(Fingerprinter.Version.V_5) { fingerprint ->
                result.success(fingerprint)
            }
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
