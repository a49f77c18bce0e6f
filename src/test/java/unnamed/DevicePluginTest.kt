/*
 * Checks the device channel, with the engine launched lazily after each test sets its inputs.
 * deviceId is the MD5 hex of ANDROID_ID, or of a UUID kept in APP_PREFERENCES when ANDROID_ID is
 * empty. isSimulator is true for a generic build fingerprint, and getProxy joins the proxy host
 * and port properties.
 */
package unnamed

import android.content.Context
import java.math.BigInteger
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DevicePluginTest {
    private val channel = "app.plugins.flutter.habi.device/device"
    private val engine by lazy { launch() }

    /**
     * %032x keeps leading zeros that BigInteger drops, so a digest starting with byte 0x0a gives
     * 32 digits, not 31.
     */
    private fun md5(text: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    @Test
    fun deviceIdIsTheMd5OfAndroidId() {
        setAndroidId("a1b2c3d4e5f60718")
        assertEquals(md5("a1b2c3d4e5f60718"), engine.call(channel, "deviceId").value)
    }

    @Test
    fun emptyAndroidIdGivesTheMd5OfAStoredUuidReusedLater() {
        setAndroidId("")
        val first = engine.call(channel, "deviceId").value
        val uuid = RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
            .getString("uniqueID", null)
        assertNotNull(uuid)
        assertEquals(md5(uuid!!), first)
        // The second call must match, so the stored UUID is reused rather than made anew.
        assertEquals(first, engine.call(channel, "deviceId").value)
    }

    @Test
    fun aGenericBuildFingerprintIsASimulator() {
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys")
        assertEquals(true, engine.call(channel, "isSimulator").value)
    }

    @Test
    fun getProxyAnswersHostAndPortOrEmptyWhenThePortIsMissing() {
        try {
            System.setProperty("http.proxyHost", "proxy.local")
            System.setProperty("http.proxyPort", "8080")
            assertEquals("proxy.local:8080", engine.call(channel, "getProxy").value)
            // With the port gone the answer is empty, though the host is still set.
            System.clearProperty("http.proxyPort")
            assertEquals("", engine.call(channel, "getProxy").value)
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }
}
