/*
 * A Flutter activity that leaves all engine setup to PluginHelper instead of the inherited
 * configureFlutterEngine.
 */
package unnamed

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        PluginHelper.configureFlutterEngine(flutterEngine)
    }
}
