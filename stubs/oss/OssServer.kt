// Stand-in for the Aliyun OSS server, which can't be had here: an HTTP server on 127.0.0.1 that
// takes the SDK's path-style `PUT /bucket/key`, keeps the body per bucket and key, and answers a
// bucket it does not hold as OSS does, 404 with an XML NoSuchBucket error.
package oss

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class OssServer(port: Int, buckets: Collection<String>) {
    /** The stored objects, keyed "bucket/key". */
    val objects = ConcurrentHashMap<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port get() = server.address.port

    init {
        // Any credentials pass here; OSS checks the request signature and refuses a bad one with
        // 403.
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            val bucket = path.substringBefore('/')
            val body = exchange.requestBody.readBytes()
            val requestId = UUID.randomUUID().toString()
            exchange.responseHeaders.add("x-oss-request-id", requestId)
            // Every method, GET too, stores the body here; OSS stores only on PUT.
            if (bucket in buckets) {
                objects[path] = body
                exchange.responseHeaders.add("ETag", "\"${body.contentHashCode()}\"")
                exchange.sendResponseHeaders(200, -1)
            } else {
                val xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchBucket</Code>" +
                    "<Message>The specified bucket does not exist.</Message><RequestId>$requestId</RequestId>" +
                    "<BucketName>$bucket</BucketName></Error>").toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/xml")
                exchange.sendResponseHeaders(404, xml.size.toLong())
                exchange.responseBody.write(xml)
            }
            exchange.close()
        }
        server.start()
    }

    fun get(bucket: String, key: String): ByteArray? = objects["$bucket/$key"]

    fun stop() = server.stop(0)
}
