// Stand-in for the remote addresses the app names (font.json, content.json, the resource link, the
// agreement pages, the chat API), which are out of reach here. One HTTP server on this machine:
// - any path: the file of that path under root;
// - /lanzouw.php?url=<link>: {"data":{"url":…}} for root/<last part of the link>.zip, else 404;
// - POST /chat (form field message): {"content": a reply made from the message, "limit": uses left}.
// App.host pointed at url sends the app's requests here.
package stubserver

import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer(private val root: File, private val chatLimit: Int = 50) {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private var chats = 0

    val url get() = "http://localhost:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } finally {
                ex.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path.endsWith("/lanzouw.php") -> {
                val link = query(ex.requestURI.rawQuery)["url"].orEmpty()
                val pack = File(root, link.substringAfterLast('/') + ".zip")
                if (pack.isFile) send(ex, 200, JSON.toJSONString(mapOf("data" to mapOf("url" to "$url/${pack.name}"))))
                else send(ex, 404, "not found")
            }
            path.endsWith("/chat") -> {
                val message = query(ex.requestBody.readBytes().decodeToString())["message"].orEmpty()
                val n = synchronized(this) { ++chats }
                val reply = "关于「$message」：这是你的第${n}个问题，共${message.length}个字。"
                send(ex, 200, JSON.toJSONString(mapOf("content" to reply, "limit" to maxOf(0, chatLimit - n))))
            }
            else -> {
                val file = File(root, path.trimStart('/'))
                if (file.isFile) send(ex, 200, file.readBytes()) else send(ex, 404, "not found")
            }
        }
    }

    private fun query(q: String?) = q.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(ex: HttpExchange, code: Int, body: String) = send(ex, code, body.toByteArray())

    private fun send(ex: HttpExchange, code: Int, body: ByteArray) {
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }
}
