/*
 * Drives the app from a script under Robolectric. It starts an OssServer on loopback, launches
 * MainActivity, sends each script line as a method call and prints the reply. The file also holds
 * launch, call and setAndroidId, which the other tests here share.
 */
package unnamed

import android.provider.Settings
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import java.util.concurrent.TimeUnit
import oss.OssServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * setup() takes the activity through onCreate, which builds the engine and configures it.
 */
fun launch(): FlutterEngine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!

/**
 * Waits at most 30 seconds; a handler that never answers makes get throw TimeoutException.
 */
fun FlutterEngine.call(channel: String, method: String, arguments: Any? = null) =
    binaryMessenger.send(channel, method, arguments).get(30, TimeUnit.SECONDS)

fun setAndroidId(androidId: String) =
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)

/**
 * The start: does the Flutter host's part. Launches MainActivity with an OSS server stand-in on
 * loopback, sends each call of the calls file on its channel and prints the replies.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        setAndroidId(System.getProperty("androidId", "5f3c1a2b9d8e7f60"))
        val server = OssServer(Integer.getInteger("oss.port", 9000), System.getProperty("oss.buckets", "demo").split(","))
        try {
            val engine = launch()
            for (line in File(System.getProperty("calls", "examples/calls.txt")).readLines().map { it.trim() }) {
                if (line.isEmpty() || line.startsWith("#")) continue
                val words = line.split(Regex("\\s+"))
                // Words after the channel and method are key=value pairs. For example,
                // uploadBytes=hi becomes the bytes of hi, while other values stay strings, and a
                // word without = maps to itself.
                val arguments = words.drop(2).associate {
                    val key = it.substringBefore('=')
                    val value = it.substringAfter('=')
                    key to if (key == "uploadBytes") value.toByteArray() else value
                }
                println("${words[0]} ${words[1]} -> ${engine.call(words[0], words[1], arguments)}")
            }
            server.objects.forEach { (key, bytes) -> println("stored $key ${bytes.size} bytes") }
        } finally {
            server.stop()
        }
    }
}
