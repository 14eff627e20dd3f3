package app.media2

/**
 * LanguageCache and SessionStore are the app's one store, RayStore, under the names its callers
 * give it: RayAndroidApplication's container, RayTelemetry's component, the sign-in and account
 * code that reads RayApiClient.store under LanguageCache.lock.
 */
typealias LanguageCache = RayStore
typealias SessionStore = RayStore

/** The lock that account and session reads and writes of the store are made under. */
val RayStore.Companion.lock: Any get() = RayStore.LOCK
