// Stand-in for the app's server, which can't be had here: a small HTTP server on this machine that
// answers the paths the app posts to from a data file (stubs/data.json by default), computing each
// answer from the request.
package com.valdevik.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.FileReader
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * The data file maps each path to its "rows". A request's fields are the login headers (account,
 * token) with the posted form over them; a row is kept when it equals every field that it carries.
 * By the path's "answer": a list (the default) paged by page/limit where both are posted; "one",
 * the first such row or {} (or its "field" alone); "toggle" or "remove", the favourite named by the
 * "key" fields, kept in memory: data is its new state, "1" or "0" (as {"field": state} where
 * "field" is given), and msg the matching entry of "msgs" (off, on).
 */
class Backend private constructor(private val routes: JsonObject) : HttpHandler {

    private val favourites = HashSet<String>()

    override fun handle(exchange: HttpExchange) {
        val fields = HashMap<String, String>()
        for (name in listOf("account", "token")) {
            exchange.requestHeaders.getFirst(name)?.let { fields[name] = it }
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        for (pair in body.split('&').filter { it.isNotEmpty() }) {
            val (name, value) = (pair.split('=', limit = 2) + "").map { URLDecoder.decode(it, "UTF-8") }
            fields[name] = value
        }
        val route = routes.getAsJsonObject(exchange.requestURI.path)
        val answer = JsonObject()
        if (route == null) {
            answer.addProperty("code", 404)
            answer.addProperty("msg", "no such path: ${exchange.requestURI.path}")
        } else {
            answer.addProperty("code", 200)
            answer.addProperty("msg", "ok")
            answer.add("data", answer(route, fields, answer))
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(route: JsonObject, fields: Map<String, String>, envelope: JsonObject): JsonElement {
        val field = route.get("field")?.asString
        val rows = route.getAsJsonArray("rows")?.map { it.asJsonObject }.orEmpty().filter { row ->
            fields.all { (name, value) -> name in PAGING || !row.has(name) || row.get(name).asString == value }
        }
        when (val kind = route.get("answer")?.asString) {
            "one" -> {
                val row = rows.firstOrNull() ?: return JsonObject()
                return if (field == null) row else row.get(field)
            }
            "toggle", "remove" -> {
                val favourite = route.getAsJsonArray("key").joinToString("/") { fields[it.asString].orEmpty() }
                val on = kind == "toggle" && favourite !in favourites
                if (on) favourites.add(favourite) else favourites.remove(favourite)
                envelope.addProperty("msg", route.getAsJsonArray("msgs")[if (on) 1 else 0].asString)
                val state = JsonPrimitive(if (on) "1" else "0")
                return if (field == null) state else JsonObject().apply { add(field, state) }
            }
        }
        val page = fields["page"]?.toIntOrNull()
        val limit = fields["limit"]?.toIntOrNull()
        val shown = if (page != null && limit != null) rows.drop((page - 1) * limit).take(limit) else rows
        return JsonArray().apply { shown.forEach { add(it) } }
    }

    companion object {
        private val PAGING = setOf("page", "limit")

        /**
         * Serves dataFile on this machine's port; a server already there is left serving.
         */
        fun start(port: Int, dataFile: String) {
            val server = try {
                HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            } catch (e: BindException) {
                return
            }
            server.createContext("/", Backend(FileReader(dataFile).use { JsonParser.parseReader(it).asJsonObject }))
            // Started from a daemon thread, so that its own thread does not keep the process alive.
            val starter = Thread { server.start() }
            starter.isDaemon = true
            starter.start()
            starter.join()
        }
    }
}
