package app.track

/** The key HolderWrapper's service-map kind stores every entry under. */
class ServiceKey

/** An entry of that kind's service set: the value it stores. */
interface ServiceEntry {
    val value: Any?
}
