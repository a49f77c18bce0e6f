/*
 * Bridges a Flutter method channel named "fext_aliyun_oss" to the Alibaba Cloud OSS Android SDK so
 * that Dart code can upload a byte array to a bucket. The engine first calls onAttachedToEngine,
 * which stores the application context and registers this handler. Later calls arrive in
 * onMethodCall, which checks the arguments and passes them to putBytesObject. That method builds a
 * client from temporary STS credentials and answers Flutter asynchronously from the SDK callback.
 * Detaching from the engine unregisters the handler.
 */
package live.common.chat.fext_aliyun_oss

import android.content.Context
import android.os.Build

import androidx.annotation.NonNull

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FextAliyunOssPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Set in onAttachedToEngine and read by putBytesObject to build the client, so uploads only
     * work after the plugin is attached.
     */
    private lateinit var applicationContext: Context

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "fext_aliyun_oss")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "putBytesObject") {
            // Each value is looked up by key in the arguments sent from Dart, and a missing key
            // gives null.
            val endpoint: String? = call.argument("endpoint")
            val accessKeyId: String? = call.argument("accessKeyId")
            val accessKeySecret: String? = call.argument("accessKeySecret")
            val securityToken: String? = call.argument("securityToken")
            val bucketName: String? = call.argument("bucketName")
            val uploadPath: String? = call.argument("uploadPath")
            val uploadBytes: ByteArray? = call.argument("uploadBytes")

            // All seven values are required: if any one is null, the call fails at once with code
            // "InvalidArguments" and no upload is attempted.
            if (endpoint == null || accessKeyId == null || accessKeySecret == null || securityToken == null
                || bucketName == null || uploadPath == null || uploadBytes == null) {
                result.error("InvalidArguments", "Invalid arguments", null)
                return
            }

            putBytesObject(endpoint, accessKeyId, accessKeySecret, securityToken,
                bucketName, uploadPath, uploadBytes, result)
        } else {
            // Any method name other than the two above is reported back to Dart as not
            // implemented.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun putBytesObject(endpoint: String, accessKeyId: String, accessKeySecret: String,
                               securityToken: String, bucketName: String, uploadPath: String,
                               uploadBytes: ByteArray, flutterResult: Result) {
        // A new credential provider and client are created for every upload, so nothing is kept
        // between calls.
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        val ossClient = OSSClient(applicationContext, endpoint, credentialProvider)

        val putObjectRequest = PutObjectRequest(bucketName, uploadPath, uploadBytes)
        // This call returns before the upload finishes, and the Flutter result is completed later
        // from one of the two callbacks below.
        ossClient.asyncPutObject(putObjectRequest, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                flutterResult.success(true)
            }

            // The SDK passes only one of the two exceptions; the other one is null.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // The client exception is preferred. If both are null, the error below carries a
                // null message and null details.
                val exception: Exception? = clientException ?: serviceException
                // Client-side and service-side failures share the code "ClientError", and the
                // exception itself is passed as the details.
                flutterResult.error("ClientError", exception?.message, exception)
            }
        })
    }
}
