/*
 * Holds an XML element tree whose children mix nested elements and text strings, with limits
 * enforced by DashManifestParser.throwInvalid. countNodes bounds the depth, serialize writes
 * escaped markup, and copyWithParent makes a deep copy.
 */
package app.media2

/** Minimal XML element holding nested elements and text nodes. */
internal class XmlElement(
    val name: String,
    val qualifiedName: String,
    val namespace: String,
    val attributes: LinkedHashMap<String, String>,
    val parent: XmlElement?,
) {
    val children: ArrayList<Any> = arrayListOf()

    val childElements: ArrayList<XmlElement>
        get() = children.filterIsInstance<XmlElement>() as ArrayList<XmlElement>

    fun findChildren(name: String): ArrayList<XmlElement> =
        childElements.filterTo(ArrayList<XmlElement>()) { it.name == name }

    /**
     * Counts this element and every descendant element, but not text; started at depth 0, an
     * element 33 levels below the root throws.
     */
    fun countNodes(depth: Int): Int {
        if (depth > 32) DashManifestParser.throwInvalid()
        return 1 + childElements.sumOf { it.countNodes(depth + 1) }
    }

    /**
     * onStart runs once per element before its start tag. Empty elements are written as an open
     * and close pair, never self-closed.
     */
    fun serialize(builder: StringBuilder, onStart: () -> Unit) {
        onStart()
        builder.append('<').append(qualifiedName)
        attributes.forEach { (name, value) ->
            builder.append(' ').append(name).append("=\"").append(DashManifestParser.escapeXml(value)).append('"')
        }
        builder.append('>')
        children.forEach { child ->
            when (child) {
                is XmlElement -> child.serialize(builder, onStart)
                else -> builder.append(DashManifestParser.escapeXml(child as String))
            }
        }
        builder.append("</").append(qualifiedName).append('>')
        // Checked after each closing tag, so the limit trips only once the oversized text has
        // already been appended.
        if (builder.length > 2 * 1024 * 1024) DashManifestParser.throwInvalid()
    }

    /**
     * Copies the attribute map and every nested element, each copy pointing at its new parent;
     * text strings are shared as they are.
     */
    fun copyWithParent(parent: XmlElement?): XmlElement {
        val copy = XmlElement(name, qualifiedName, namespace, LinkedHashMap(attributes), parent)
        children.forEach { child ->
            copy.children += if (child is XmlElement) child.copyWithParent(copy) else child
        }
        return copy
    }
}
