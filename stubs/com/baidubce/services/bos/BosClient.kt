// Stands in for the BOS Android SDK's client: plain HTTP to <endpoint>/v1/<bucket>/<key>.
package com.baidubce.services.bos

import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.model.PutObjectRequest

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

class BosClientConfiguration {
    /**
     * This stub never reads the credentials, so its requests go unsigned, whereas the real SDK
     * signs every request with them.
     */
    var credentials: DefaultBceCredentials? = null
    var endpoint: String? = null
    var socketTimeoutInMillis = 0
    var connectionTimeoutInMillis = 0
}

/** Every failure, transport or HTTP status, is thrown as [BceClientException]. */
class BosClient(private val config: BosClientConfiguration) {

    private fun url(bucket: String, key: String) = URL(config.endpoint + URI(null, null, "/v1/$bucket/$key", null).rawPath)

    private fun <T> call(bucket: String, key: String, block: (HttpURLConnection) -> T): T = try {
        val c = url(bucket, key).openConnection() as HttpURLConnection
        c.connectTimeout = config.connectionTimeoutInMillis
        c.readTimeout = config.socketTimeoutInMillis
        val result = block(c)
        if (c.responseCode !in 200..299) throw BceClientException("HTTP ${c.responseCode} for $key")
        result
    } catch (e: IOException) {
        throw BceClientException(e.toString(), e)
    }

    /** Uploads the file; the last progress report (progress == total) comes once the server has stored it. */
    fun putObject(request: PutObjectRequest) {
        val total = request.file.length()
        call(request.bucketName, request.key) { c ->
            c.requestMethod = "PUT"
            c.doOutput = true
            c.setFixedLengthStreamingMode(total)
            var sent = 0L
            c.outputStream.use { out ->
                request.file.inputStream().use { input ->
                    val buf = ByteArray(8192)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        sent += n
                        if (sent < total) request.progressCallback?.onProgress(request, sent, total)
                    }
                }
            }
        }
        request.progressCallback?.onProgress(request, total, total)
    }

    /**
     * This stub only adds expires to the URL, while the real SDK's presigned URLs also carry an
     * authorization signature.
     */
    fun generatePresignedUrl(bucket: String, key: String, expirationInSeconds: Int): URL =
        URL("${url(bucket, key)}?expires=$expirationInSeconds")

    /** The object's bytes. */
    fun getObject(bucket: String, key: String): ByteArray = call(bucket, key) { c -> c.inputStream.use { it.readBytes() } }
}
