/*
 * Checks that launching MainActivity attaches all three plugin channels. It also checks that the
 * fext channels answer with the platform release and with what Fingerprinter itself yields.
 */
package unnamed

import com.fingerprintjs.android.fingerprint.Fingerprinter
import com.fingerprintjs.android.fingerprint.FingerprinterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val engine by lazy { launch() }

    @Test
    fun startAttachesThePluginsAndUnknownMethodsAreNotImplemented() {
        for (channel in listOf("fext_aliyun_oss", "fext_fingerprint", "app.plugins.flutter.habi.device/device")) {
            // notImplemented proves a handler is set, since a channel without one answers a
            // MissingPluginException error instead.
            assertTrue(channel, engine.call(channel, "noSuchMethod").notImplemented)
        }
    }

    @Test
    fun getPlatformVersionAnswersTheRelease() {
        assertEquals("Android 15", engine.call("fext_aliyun_oss", "getPlatformVersion").value)
    }

    @Test
    fun getDeviceIdAnswersTheFingerprinterDeviceId() {
        setAndroidId("a1b2c3d4e5f60718")
        // Expected raw, not MD5-hashed as the device channel's deviceId is.
        assertEquals("a1b2c3d4e5f60718", engine.call("fext_fingerprint", "getDeviceId").value)
    }

    @Test
    fun getFingerprintAnswersTheFingerprinterFingerprint() {
        var expected = ""
        FingerprinterFactory.create(RuntimeEnvironment.getApplication()).getFingerprint(Fingerprinter.Version.V_5) { expected = it }
        // Guards against a listener that had not run yet, which would leave expected empty.
        assertTrue(expected.isNotEmpty())
        assertEquals(expected, engine.call("fext_fingerprint", "getFingerprint").value)
    }
}
