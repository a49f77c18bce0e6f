// Stand-in for the Flutter engine's messenger, which no reachable registry serves: it keeps the
// handler set on each channel and, as the Dart side, sends a method call to it and hands back the
// reply. No codec and no threads: arguments and replies pass as they are.
package io.flutter.plugin.common

import java.util.concurrent.CompletableFuture

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** The Dart side's invokeMethod: the future completes when the handler answers. */
    fun send(channel: String, method: String, arguments: Any? = null): CompletableFuture<Reply> {
        val reply = CompletableFuture<Reply>()
        val handler = handlers[channel]
            ?: return reply.apply { complete(Reply(null, "MissingPluginException", "No handler on $channel")) }
        handler.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            // A second answer is ignored, as complete keeps the first; Flutter throws on a second
            // reply.
            override fun success(result: Any?) { reply.complete(Reply(result)) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                // errorDetails is dropped; Flutter passes it to the Dart side.
                reply.complete(Reply(null, errorCode, errorMessage))
            }
            override fun notImplemented() { reply.complete(Reply(null, notImplemented = true)) }
        })
        return reply
    }

    class Reply(val value: Any?, val errorCode: String? = null, val errorMessage: String? = null,
                val notImplemented: Boolean = false) {
        override fun toString() = when {
            notImplemented -> "notImplemented"
            errorCode != null -> "error: $errorCode $errorMessage"
            else -> "success: $value"
        }
    }
}
