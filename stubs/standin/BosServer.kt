// Stands in for the BOS object storage service, on 127.0.0.1.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

import javax.imageio.ImageIO

/**
 * PUT /v1/<bucket>/<key> stores the object, GET returns it; a GET with
 * x-bce-process=image/format,f_<fmt> returns the image converted (png, jpg, bmp, gif).
 * [port] 0 takes a free one.
 */
class BosServer(port: Int = 0) {
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** What the client takes as its endpoint. */
    val endpoint get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val (code, body) = if (ex.requestMethod == "PUT") {
            objects[path] = ex.requestBody.readBytes()
            200 to ByteArray(0)
        } else {
            val data = objects[path]
            val format = ex.requestURI.query?.substringAfter("x-bce-process=image/format,f_", "")?.substringBefore('&')
            if (data == null) 404 to ByteArray(0)
            else if (format.isNullOrEmpty()) 200 to data
            else convert(data, format)?.let { 200 to it } ?: (400 to ByteArray(0))
        }
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** Null when the data is no image or the format is not written. */
    private fun convert(data: ByteArray, format: String): ByteArray? {
        val src = ImageIO.read(data.inputStream()) ?: return null
        var image = src
        if (format != "png") {
            // jpg and bmp take no alpha: copy the pixels into an RGB image (for gif too, to keep one path)
            image = BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_RGB)
            image.setRGB(0, 0, src.width, src.height, src.getRGB(0, 0, src.width, src.height, null, 0, src.width), 0, src.width)
        }
        val out = ByteArrayOutputStream()
        return if (ImageIO.write(image, format, out)) out.toByteArray() else null
    }

    companion object {
        /** Runs the server on the port given (default 8090) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(BosServer(args.firstOrNull()?.toInt() ?: 8090).endpoint)
        }
    }
}
