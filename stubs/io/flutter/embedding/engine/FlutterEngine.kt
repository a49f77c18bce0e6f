// Stand-in for the Flutter engine (see BinaryMessenger.kt): it runs no Dart; its messenger takes
// the Dart side's calls, and each plugin added is attached to it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val binaryMessenger = BinaryMessenger()
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, binaryMessenger))

    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        // Attaches every time; Flutter skips a plugin class already added.
        fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding)
    }
}
