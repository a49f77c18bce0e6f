/*
 * Attaches FextAliyunOssPlugin and then FextFingerprintPlugin to the engine it is given, each
 * through the engine's plugin registry.
 */
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine
import live.common.chat.fext_aliyun_oss.FextAliyunOssPlugin
import live.common.chat.fext_fingerprint.FextFingerprintPlugin

/** The app's plugin registrant: adds the plugins that PluginHelper does not add by hand. */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(FextAliyunOssPlugin())
        flutterEngine.plugins.add(FextFingerprintPlugin())
    }
}
