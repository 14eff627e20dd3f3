// Stand-in for Firebase Components, the members that ComponentBuilder's interface form calls: a
// component's interfaces, dependencies, kind and factory, and a dependency's interface; and the
// container's setOf, which SentryIntegrationHandler's user-agent factory calls. (firebase-components
// 18.0.0 is served, but its Component constructor and Dependency's interface field are private, where
// the first commit's ComponentBuilder calls them.) Nothing in the app builds components.
package com.google.firebase.components

/** A component: the interfaces it provides, what it depends on, its instantiation and type, and its factory. */
class Component(
    @JvmField val providedInterfaces: Set<Class<*>>,
    @JvmField val dependencies: Set<Dependency>,
    @JvmField val instantiation: Int,
    @JvmField val type: Int,
    @JvmField val factory: ComponentFactory,
    @JvmField val publishedEvents: Set<Class<*>>,
)

/** Makes a component's instance. */
fun interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}

/** What a factory reads its dependencies from: here the set of every instance of an interface. */
interface ComponentContainer {
    fun <T> setOf(anInterface: Class<T>): Set<T>
}

/** A component's dependency on [anInterface]. */
class Dependency(@JvmField val anInterface: Class<*>)
