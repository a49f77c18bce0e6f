/*
 * Answers three device queries from Dart on its own method channel: the JVM proxy settings, a
 * hashed device identifier and an emulator check. The application context captured at attach time
 * is needed only by the identifier call, which hands it to DeviceUtils. Every branch turns an
 * exception into a Dart error instead of letting it escape the handler.
 */
package unnamed

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import android.content.Context
import utils.DeviceUtils

class DevicePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var mContext: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        mContext = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "app.plugins.flutter.habi.device/device")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getProxy" -> try {
                // Check Java-level system properties
                val host = System.getProperty("http.proxyHost", "") ?: ""
                val port = System.getProperty("http.proxyPort", "") ?: ""

                if (host.isNotEmpty() && port.isNotEmpty()) {
                    result.success("$host:$port")
                    return
                }

                result.success("")
            } catch (e: Exception) {
                // The exception message serves as error code, message and details; a null message
                // becomes the code "null".
                result.error(e.message.toString(), e.message, e.message)
            }
            "deviceId" -> try {
                result.success(DeviceUtils.getUniqueId(mContext))
            } catch (e: Exception) {
                println(" deviceId error:${e.message}" )
                result.error(e.message.toString(), e.message, e.message)
            }

            "isSimulator" -> try {
                result.success(DeviceUtils.isEmulator())
            } catch (e: Exception) {
                result.error(e.message.toString(), e.message, e.message)
            }

            else -> result.notImplemented()
        }
    }
}
