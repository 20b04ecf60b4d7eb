// Stands in for the app's API server (update, feedback, translation), on 127.0.0.1.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.util.Collections

/**
 * Answers {code, message, data} from the request: POST app/update compares versionCode with the
 * [latestVersion] of [packageName]; POST app/feedback stores the content; POST translation?to=<lang>
 * (multipart) cannot translate here and answers with text made from the uploaded part and fields.
 */
class ApiServer(port: Int = 0, private val packageName: String = "com.yk.camera.excellentshooting", private val latestVersion: Int = 2) {
    /** Feedback received, oldest first. */
    val feedbacks: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()

    /** What RetrofitClientYP takes as its base URL. */
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.readBytes()
        val answer = when (ex.requestURI.path) {
            "/app/update" -> update(gson.fromJson(String(body), JsonObject::class.java))
            "/app/feedback" -> feedback(gson.fromJson(String(body), JsonObject::class.java))
            "/translation" -> translate(ex.requestURI.query.orEmpty().substringAfter("to=", "").substringBefore('&'),
                parts(ex.requestHeaders.getFirst("Content-Type").orEmpty(), body))
            else -> null
        }
        val bytes = gson.toJson(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(code: Int, message: String, data: Any? = null) = mapOf("code" to code, "message" to message, "data" to data)

    private fun update(req: JsonObject): Map<String, Any?> {
        val name = req.get("packageName")?.asString
        if (name != packageName) return answer(404, "unknown package: $name")
        return answer(200, "ok", mapOf("update" to (req.get("versionCode").asInt < latestVersion), "versionName" to "1.$latestVersion"))
    }

    private fun feedback(req: JsonObject): Map<String, Any?> {
        val content = req.get("content")?.asString.orEmpty()
        if (content.isBlank()) return answer(400, "feedback is empty")
        feedbacks.add(content)
        return answer(200, "ok", "感谢您的反馈")
    }

    /** Parts as (name, filename or null for a field, bytes). */
    private fun parts(contentType: String, body: ByteArray): List<Triple<String, String?, ByteArray>> {
        val boundary = "--" + contentType.substringAfter("boundary=")
        return String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).map {
            val head = it.substringBefore("\r\n\r\n")
            Triple(Regex("; name=\"([^\"]*)\"").find(head)!!.groupValues[1],
                Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                it.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun translate(to: String, parts: List<Triple<String, String?, ByteArray>>): Map<String, Any?> {
        if (!to.matches(Regex("[a-z]{2,3}"))) return answer(4001, "unsupported language: $to")
        val file = parts.firstOrNull { it.second != null }
        if (file == null || file.third.isEmpty()) return answer(0, "no text found")
        val fields = parts.filter { it.second == null }.joinToString("") { " ${it.first}=${String(it.third)}" }
        val src = "${file.second} (${file.third.size} bytes)$fields"
        return answer(0, "ok", mapOf("sumSrc" to src, "sumDst" to "[$to] $src"))
    }

    companion object {
        /** Runs the server on the port given (default 8089, RetrofitClientYP's default) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(ApiServer(args.firstOrNull()?.toInt() ?: 8089).url)
        }
    }
}
