package app.media2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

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

    @Test
    fun theBrowserGoingStopsFollowingItsLifecycle() {
        // The browser's teardown is the first commit's DisposeAction kind 2 (observer removed, player released).
        val context: Context = ApplicationProvider.getApplicationContext()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val shown = mutableStateOf(true)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CompositionLocalProvider(LocalLifecycleOwner provides owner) {
                if (shown.value) ChannelsBrowser(false, RayApiClient(RayStore(context)), null, {}, "")
            }
        }
        ShadowLooper.idleMainLooper()
        assert(owner.registry.observerCount > 0)
        shown.value = false
        ShadowLooper.idleMainLooper()
        assertEquals(0, owner.registry.observerCount)
    }
}
