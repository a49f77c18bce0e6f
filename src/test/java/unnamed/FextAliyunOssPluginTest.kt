/*
 * Checks putBytesObject on the fext_aliyun_oss channel against an OssServer that holds only bucket
 * demo. A full call stores the bytes and answers true. A missing argument answers InvalidArguments
 * with nothing stored, and an unknown bucket answers ClientError with the server's message.
 */
package unnamed

import oss.OssServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FextAliyunOssPluginTest {
    /**
     * Port 0 lets the system choose a free port, which upload reads back through server.port.
     */
    private val server = OssServer(0, listOf("demo"))
    private val engine by lazy { launch() }

    @After
    fun stop() = server.stop()

    /**
     * Subtracts the keys named in without from the full map, so upload("demo", "securityToken")
     * sends all but the token.
     */
    private fun upload(bucket: String, vararg without: String) = engine.call("fext_aliyun_oss", "putBytesObject",
        mapOf("endpoint" to "http://127.0.0.1:${server.port}", "accessKeyId" to "key", "accessKeySecret" to "secret",
            "securityToken" to "token", "bucketName" to bucket, "uploadPath" to "chat/a.bin",
            "uploadBytes" to byteArrayOf(1, 2, 3, -1)) - without.toSet())

    @Test
    fun putBytesObjectStoresTheBytesUnderBucketAndPath() {
        assertEquals(true, upload("demo").value)
        assertArrayEquals(byteArrayOf(1, 2, 3, -1), server.get("demo", "chat/a.bin"))
    }

    @Test
    fun aMissingArgumentIsInvalidAndUploadsNothing() {
        assertEquals("InvalidArguments", upload("demo", "securityToken").errorCode)
        assertTrue(server.objects.isEmpty())
    }

    @Test
    fun anUnknownBucketIsAClientErrorWithTheServerMessage() {
        val reply = upload("nobucket")
        assertEquals("ClientError", reply.errorCode)
        assertEquals("The specified bucket does not exist.", reply.errorMessage)
    }
}
