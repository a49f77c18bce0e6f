/*
 * Derives a device identifier and an emulator verdict from Android system data. getUniqueId picks
 * a raw source by API level and hashes it to MD5 hex. That source is ANDROID_ID, optionally joined
 * with the hardware serial, or a random UUID kept in private preferences. isEmulator runs
 * build-property, architecture and ABI-list checks in that order, stopping at the first positive
 * result.
 */
package utils

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

class DeviceUtils private constructor() {
    companion object {
        @JvmStatic
        fun getUniqueId(context: Context): String? {
            var deviceUniqueIdentifier: String? = null
            val contentResolver = context.contentResolver
            val androidId: String? =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            try {
                // On API 28 the serial is appended only when READ_PHONE_STATE is granted, since
                // Build.getSerial requires that permission; without it ANDROID_ID is used alone.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    deviceUniqueIdentifier =
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.READ_PHONE_STATE
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            androidId + Build.getSerial()
                        } else {
                            androidId
                        }
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    deviceUniqueIdentifier = androidId + Build.SERIAL
                } else {
                    // Remaining levels use ANDROID_ID when it is non-empty, otherwise the
                    // persisted UUID, so the value stays stable across launches until app data is
                    // cleared.
                    deviceUniqueIdentifier =
                        if (androidId!!.isNotEmpty()) {
                            androidId
                        } else {
                            getUUID(context)
                        }
                }
                // Hashing gives a fixed 32-character result; if MD5 is unavailable, the raw
                // ANDROID_ID is returned unhashed instead.
                deviceUniqueIdentifier = toMD5(deviceUniqueIdentifier!!)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                deviceUniqueIdentifier = androidId
            }
            return deviceUniqueIdentifier
        }

        private fun getUUID(context: Context): String {
            // Return the unique ID from SharedPreference
            return retrieveUniqueId(context) ?: run {
                // If there's no unique ID saved, generate a new one and store it
                val uuid = UUID.randomUUID().toString()
                // apply writes to disk asynchronously, but the in-memory value is visible at once,
                // so later calls in this process return the same UUID.
                storeUniqueId(context, uuid)
                uuid
            }
        }

        private fun toMD5(text: String): String {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(text.toByteArray())
            // Each of the 16 digest bytes becomes two lowercase hex digits, e.g. byte 0x0a becomes
            // "0a", so the output is always 32 characters.
            return digest.joinToString("") { "%02x".format(it) }
        }


           fun storeUniqueId(context: Context, uniqueID: String) {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(
                    "APP_PREFERENCES",
                    Context.MODE_PRIVATE
                )
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString("uniqueID", uniqueID)
            editor.apply()
        }

           fun retrieveUniqueId(context: Context): String? {
            val sharedPreferences: SharedPreferences =
                context.getSharedPreferences(
                    "APP_PREFERENCES",
                    Context.MODE_PRIVATE
                )
            return sharedPreferences.getString("uniqueID", null)
        }


            fun  isEmulator(): Boolean {
        val checkProperty =
            (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator") || Build.MODEL
                .contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk" == Build.PRODUCT)
        if (checkProperty) return true


        // An os.arch containing "86", such as x86 or x86_64, is taken as emulator evidence.
        val checkABI: Boolean = System.getProperty("os.arch")?.contains("86") ?: false

        if (checkABI) return true

        // 获取CPU信息
        val cpuInfo: String = getCpuInfo()

        // 检查CPU信息中是否包含模拟器相关的字符串
        val resultCpuInfo = if (cpuInfo.length > 0) {
            // Only a list naming both an x86 and an ARM ABI counts, e.g. "x86_64,x86,arm64-v8a,"
            // is true while "arm64-v8a,armeabi-v7a,armeabi," is false.
            val isEmu =
                (cpuInfo.contains("x86_64") || cpuInfo.contains("x86"))
            val isCpu = (cpuInfo.contains("armeabi")
                    || cpuInfo.contains("armeabi-v7a")
                    || cpuInfo.contains("arm64-v8a"))
            isEmu && isCpu
        } else {
            checkABI
        }

        return resultCpuInfo
    }

    private fun getCpuInfo(): String {
        // Joins the supported ABIs with a trailing comma after each, e.g. ["arm64-v8a",
        // "armeabi-v7a"] gives "arm64-v8a,armeabi-v7a,"; callers only search it by substring.
        val abiArray: Array<String> = Build.SUPPORTED_ABIS
        val sb = StringBuilder()
        for (item in abiArray) {
            sb.append(item).append(',')
        }
        return sb.toString()
    }
    }


}
