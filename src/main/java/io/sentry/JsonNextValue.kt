@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package io.sentry

/**
 * A public face of Sentry's private `JsonObjectDeserializer.NextValue` (package-private in the class
 * file), so that the app's merged handler (`SentryIntegrationHandler`, whose R8 name for it was
 * `j4_2`) can implement it from another package. It adds nothing. Java can't name the private
 * interface, so this face is Kotlin.
 */
interface JsonNextValue : JsonObjectDeserializer.NextValue
