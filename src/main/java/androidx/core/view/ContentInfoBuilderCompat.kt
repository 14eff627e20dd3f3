@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package androidx.core.view

/**
 * A public face of core's private `ContentInfoCompat.BuilderCompat` (package-private in the class
 * file), so that the app's merged `TaggedHandler` (whose R8 name for it was `y5.c_2`; its kind 27 is
 * the API 31 builder) can implement it from another package. It adds nothing. Java can't name the
 * private interface, so this face is Kotlin.
 */
interface ContentInfoBuilderCompat : ContentInfoCompat.BuilderCompat
