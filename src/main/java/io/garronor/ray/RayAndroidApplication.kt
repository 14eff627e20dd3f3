package io.garronor.ray

import android.app.Application
import app.media2.CacheState
import app.media2.LanguageCache
import app.media2.SnapshotPublisher
import app.media2.BackgroundTask
import app.media2.UploadServices

class RayAndroidApplication : Application() {
    /**
     * Synchronized because the cleanup thread below may be the first to touch it, racing other
     * threads.
     */
    val container: LanguageCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LanguageCache(this) }

    /** The same store, under the names its callers read: component, getComponent() and appContainer(). */
    val component: LanguageCache
        @JvmName("componentStore") get() = container

    fun getComponent(): LanguageCache = container

    fun appContainer(): LanguageCache = container

    /** The upload services' container, made once on first use. */
    val uploadServices: UploadServices by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UploadServices(this) }

    override fun onCreate() {
        super.onCreate()
        CacheState.lastUpdated = System.currentTimeMillis()
        val context = applicationContext
        // The snapshot publisher is started at most once per process.
        if (SnapshotPublisher.enabled.compareAndSet(false, true)) {
            SnapshotPublisher.writer.execute(
                BackgroundTask({ restored -> CacheState.current = restored }, context)
            )
        }
        java.lang.Thread({ container.cleanUpLiveCache() }, "ray-live-cache-cleanup").start()
    }
}
