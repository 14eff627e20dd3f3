package app.provider

/** Something that holds an instance (HolderWrapper reads its context from it). */
interface ContextProvider {
    val instance: Any?
}

/** Makes an object on request. */
interface ObjectProvider {
    fun get(): Any
}
