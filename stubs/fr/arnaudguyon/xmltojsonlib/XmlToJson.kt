// Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib), which no registry here
// serves: turns an XML document into JSON text. The XML is parsed by the platform's DOM parser
// and the JSON is built with org.json. An element holding only text becomes a string, any other
// element an object; attributes become "_name" keys; an element name that repeats under one
// parent becomes an array, as does an element whose path was given to forceList.
package fr.arnaudguyon.xmltojsonlib

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Element
import org.xml.sax.InputSource

class XmlToJson private constructor(private val json: JSONObject) {

    class Builder(private val xml: String) {
        private val forcedLists = HashSet<String>()

        // path such as "/Customers/CustomerInfo"
        fun forceList(path: String): Builder = apply { forcedLists.add(path) }

        fun build(): XmlToJson {
            val root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader(xml))).documentElement
            val path = "/" + root.tagName
            return XmlToJson(JSONObject().put(root.tagName, convert(root, path)))
        }

        private fun convert(element: Element, path: String): Any {
            val children = (0 until element.childNodes.length).map { element.childNodes.item(it) }
                .filterIsInstance<Element>()
            if (children.isEmpty() && element.attributes.length == 0) return element.textContent
            val json = JSONObject()
            for (i in 0 until element.attributes.length) {
                val attribute = element.attributes.item(i)
                json.put("_" + attribute.nodeName, attribute.nodeValue)
            }
            children.groupBy { it.tagName }.forEach { (name, sameName) ->
                val childPath = "$path/$name"
                val values = sameName.map { convert(it, childPath) }
                json.put(name, if (values.size > 1 || childPath in forcedLists) JSONArray(values) else values[0])
            }
            return json
        }
    }

    override fun toString(): String = json.toString()
}
