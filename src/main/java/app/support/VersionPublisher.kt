package app.support

// Reading: firebase-common's DefaultUserAgentPublisher, made from the container's library versions
// and the global registrar (TypedHolder kind 0, whose value is its set of versions): the user agent
// lists each as "name/version", the registered ones after the container's.
class VersionPublisher(
    private val versions: Set<VersionComponent>,
    private val registrar: TypedHolder?
) {
    val userAgent: String
        get() {
            @Suppress("UNCHECKED_CAST")
            val registered = (registrar?.value as? Set<VersionComponent>).orEmpty()
            val own = versions.joinToString(" ") { it.libraryName + "/" + it.version }
            if (registered.isEmpty()) {
                return own
            }
            return own + " " + registered.joinToString(" ") { it.libraryName + "/" + it.version }
        }
}
