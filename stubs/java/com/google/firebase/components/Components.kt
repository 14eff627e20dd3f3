// Stand-in for Firebase Components (firebase-components is not served here), the members that
// ComponentBuilder's interface form calls: a component's interfaces, dependencies, kind and factory,
// and a dependency's interface. Nothing in the app builds components.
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
    fun create(container: Any?): Any?
}

/** A component's dependency on [anInterface]. */
class Dependency(@JvmField val anInterface: Class<*>)
