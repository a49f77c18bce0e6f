/*
 * Registers the hand-written DevicePlugin on a Flutter engine before the generated registrant adds
 * the remaining plugins.
 */
package unnamed

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class PluginHelper {
    companion object {
        @JvmStatic
        fun configureFlutterEngine(flutterEngine: FlutterEngine) {
            flutterEngine.plugins.add(DevicePlugin())
            GeneratedPluginRegistrant.registerWith(flutterEngine)
        }
    }
}
