// Stand-in for the agency's GameHarvestWEBAPI, which can't be reached from here: a small HTTP
// server that answers the app's four GET calls in XML. Every answer is computed from the request
// and a plain data file (data.json beside this file: the app id it accepts, the control tables,
// the customers and their tags); a harvest report changes the tag it names. A request whose app id
// is not the data's is answered 401.
// Start it on 127.0.0.1: mvn -q compile exec:java -Dexec.mainClass=webapi.WebApiServerKt
// (optional arguments: port, data file).
package webapi

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class WebApiServer(private val data: JsonObject) {
    private var server: HttpServer? = null
    // The name of each call answered, in order
    val answered: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    // Starts on 127.0.0.1 (port 0 takes a free one) and gives the base URL
    fun start(port: Int = 0): String {
        val started = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        started.createContext("/GameHarvestWEBAPI/") { exchange -> handle(exchange) }
        started.start()
        server = started
        return "http://127.0.0.1:${started.address.port}/"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val operation = exchange.requestURI.path.substringAfterLast('/')
        val (status, body) = synchronized(data) {
            if (operation != "refreshControlTables" && query["appid"] != data.get("appId").asString) {
                401 to "Unknown application"
            } else when (operation) {
                "refreshControlTables" -> 200 to element("ControlTables", data.get("controlTables"))
                "getCustomer" -> 200 to root("Customers", matchingCustomers(query).joinToString("") { element("CustomerInfo", it) })
                "getTagsForCustomer" -> 200 to root("TagsForCustomer", tagsFor(query).joinToString("") { element("Tag", it) })
                "reportGameHarvest" -> reportHarvest(query)
                else -> 404 to "Unknown call"
            }
        }
        answered.add(operation)
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", if (status == 200) "text/xml; charset=utf-8" else "text/plain")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // Customers with this last name and birth year whose first given identifier matches
    private fun matchingCustomers(query: Map<String, String>): List<JsonObject> {
        val identifier = listOf("customer_id" to "CUSTOMER_ID", "ssn_last_four" to "SSN_LAST_FOUR",
            "drivers_license_last_four" to "DRIVERS_LICENSE_LAST_FOUR")
            .firstOrNull { !query[it.first].isNullOrEmpty() } ?: return emptyList()
        return data.getAsJsonArray("customers").map { it.asJsonObject }.filter {
            it.text("LASTNAME").equals(query["lastname"], ignoreCase = true) &&
                it.text("BIRTH_YEAR") == query["birth_year"] &&
                it.text(identifier.second) == query[identifier.first]
        }
    }

    private fun tagsFor(query: Map<String, String>): List<JsonObject> {
        val customerIds = matchingCustomers(query).map { it.text("CUSTOMER_ID") }
        return data.getAsJsonArray("tags").map { it.asJsonObject }.filter { it.text("CUSTOMER_ID") in customerIds }
    }

    // Marks the customer's unreported tag REPORTED with the next reference number
    private fun reportHarvest(query: Map<String, String>): Pair<Int, String> {
        val tag = tagsFor(query).firstOrNull { it.text("TAG_PRIMARY_KEY_ID") == query["tag_primary_key_id"] }
            ?: return 404 to "No such tag for this customer"
        if (tag.text("TAG_STATUS") == "REPORTED") return 409 to "Tag already reported"
        val referenceNumber = data.get("nextReferenceNumber").asLong
        data.addProperty("nextReferenceNumber", referenceNumber + 1)
        tag.addProperty("TAG_STATUS", "REPORTED")
        tag.addProperty("HARVEST_REPORT_REFERENCE_NUMBER", referenceNumber.toString())
        val report = JsonObject()
        val customer = JsonObject()
        listOf("LASTNAME", "BIRTH_YEAR", "CUSTOMER_ID", "SSN_LAST_FOUR", "DRIVERS_LICENSE_LAST_FOUR")
            .forEach { customer.addProperty(it, query[it.lowercase()] ?: "") }
        report.add("customerQueryinfo", customer)
        listOf("HARVEST_REPORTED_DATE", "HARVEST_COUNTY_ID", "HARVEST_GAME_AGE_ID", "HARVEST_TIME_TYPE_ID", "HARVEST_LAND_TYPE_ID")
            .forEach { tag.addProperty(it, query[it.lowercase()] ?: "") }
        listOf("TAG_PRIMARY_KEY_ID", "HARVEST_REPORTED_DATE", "HARVEST_COUNTY_ID", "HARVEST_GAME_AGE_ID",
            "HARVEST_TIME_TYPE_ID", "HARVEST_LAND_TYPE_ID", "HARVEST_REPORT_REFERENCE_NUMBER")
            .forEach { report.addProperty(it, tag.text(it)) }
        return 200 to root("GameHarvestReport", children(report))
    }

    private fun JsonObject.text(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun root(name: String, content: String) =
        "<?xml version=\"1.0\" encoding=\"utf-8\"?><$name xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
            "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">$content</$name>"

    // An object's members as child elements, an array as repeated elements, anything else as text
    private fun element(name: String, value: JsonElement): String = when {
        value.isJsonArray -> value.asJsonArray.joinToString("") { element(name, it) }
        value.isJsonObject -> "<$name>${children(value.asJsonObject)}</$name>"
        value.isJsonNull -> "<$name/>"
        else -> "<$name>${escape(value.asString)}</$name>"
    }

    private fun children(value: JsonObject) = value.entrySet().joinToString("") { element(it.key, it.value) }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    // Keys in lower case: the app sends both AppID and AppId
    private fun parseQuery(rawQuery: String?): Map<String, String> =
        (rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore('=')
            URLDecoder.decode(name, "UTF-8").lowercase() to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    companion object {
        const val DATA_FILE = "stubs/webapi/data.json"

        fun loadData(path: String = DATA_FILE): JsonObject = JsonParser.parseString(File(path).readText()).asJsonObject
    }
}

fun main(args: Array<String>) {
    val server = WebApiServer(WebApiServer.loadData(args.getOrElse(1) { WebApiServer.DATA_FILE }))
    println("Web API stand-in at " + server.start(args.getOrElse(0) { "8080" }.toInt()))
    Thread.currentThread().join()
}
