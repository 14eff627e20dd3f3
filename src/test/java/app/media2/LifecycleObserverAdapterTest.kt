package app.media2

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The channel browser's preview player goes when the app stops (LifecycleObserverAdapter kind 0), not when it pauses. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LifecycleObserverAdapterTest {
    @Test
    fun thePreviewPlayerIsReleasedOnStopOnly() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val controller = PlayerController(context)
        controller.player.value = ExoPlayer.Builder(context).build()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        owner.registry.addObserver(LifecycleObserverAdapter(0, controller))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertNotNull(controller.getPlayer())
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertNull(controller.getPlayer())
    }
}
