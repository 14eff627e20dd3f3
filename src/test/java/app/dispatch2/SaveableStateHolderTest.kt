package app.dispatch2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.rememberSaveable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SaveableStateHolderTest {
    @Test
    fun aKeyComposedAgainGetsBackTheStateItSavedWhenItLeft() {
        // The holder as its Saver restores it (FilterState kind 0), over an empty saved map.
        val holder = SaveableStateHolder.DEFAULT_FILTER.restore(mutableMapOf<Any, Any>()) as SaveableStateHolder
        val key = mutableStateOf("first")
        var counter: MutableState<Int>? = null
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            holder.SaveableStateProvider(key.value) { counter = rememberSaveable { mutableStateOf(0) } }
        }
        ShadowLooper.idleMainLooper()
        counter!!.value = 5

        key.value = "second"
        ShadowLooper.idleMainLooper()
        assertEquals(0, counter!!.value)
        assertTrue(holder.restored.containsKey("first"))

        key.value = "first"
        ShadowLooper.idleMainLooper()
        assertEquals(5, counter!!.value)

        // The Saver's save (Scope kind 0) keeps the composed key's state and the other's.
        val saved = SaveableStateHolder.DEFAULT_FILTER.run { SaverScope { true }.save(holder) } as Map<*, *>
        assertEquals(setOf("first", "second"), saved.keys)

        // A key that is not composed loses its saved state.
        holder.removeState("second")
        assertNull(holder.restored["second"])
    }

    @Test
    fun aKeyTheParentRegistryCannotSaveIsRefused() {
        val holder = SaveableStateHolder(mutableMapOf<Any, Any>())
        holder.registry = object : SaveableRegistry {
            override fun canBeSaved(value: Any?) = value is String
            override fun consumeRestored(): MutableMap<Any?, Any?> = mutableMapOf()
            override fun restoredValue(key: String?): Any? = null
            override fun registerProvider(key: String?, valueProvider: Function0<*>?): SaveableStateRegistry.Entry = error("not registered")
        }
        val error = assertThrows(IllegalArgumentException::class.java) {
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
                holder.SaveableStateProvider(Any()) {}
            }
        }
        assertTrue(error.message!!.startsWith("Type of the key"))
    }
}
