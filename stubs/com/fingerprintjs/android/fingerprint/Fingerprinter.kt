// Stand-in for the fingerprintjs-android library, which no reachable registry serves: the device
// id is the device's ANDROID_ID, the fingerprint a SHA-256 hex of Build's values.
package com.fingerprintjs.android.fingerprint

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

class DeviceIdResult(val deviceId: String)

class Fingerprinter internal constructor(private val context: Context) {
    enum class Version { V_5 }

    fun getDeviceId(version: Version, listener: (DeviceIdResult) -> Unit) =
        listener(DeviceIdResult(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""))

    fun getFingerprint(version: Version, listener: (String) -> Unit) {
        val signals = listOf(Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.DEVICE, Build.PRODUCT,
            Build.HARDWARE, Build.FINGERPRINT, Build.VERSION.RELEASE, Build.SUPPORTED_ABIS.joinToString())
        val digest = MessageDigest.getInstance("SHA-256").digest(signals.joinToString("|").toByteArray())
        listener(digest.joinToString("") { "%02x".format(it) })
    }
}

object FingerprinterFactory {
    @JvmStatic
    fun create(context: Context) = Fingerprinter(context)
}
