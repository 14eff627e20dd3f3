@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.intercom.android.sdk.ui.theme

import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ThemeDefaultsSupplierTest {
    @Test
    fun savedStateFactoryMakesTheHandlesHolderAndAMissingOwnerFails() {
        val factory = ThemeDefaultsSupplier(10).invoke() as ViewModelProvider.Factory
        assertTrue(factory.create(SavedStateHandlesVM::class, MutableCreationExtras()) is SavedStateHandlesVM)

        val missing = assertThrows(IllegalStateException::class.java) { ThemeDefaultsSupplier(11).invoke() }
        assertEquals("CompositionLocal LocalLifecycleOwner not present", missing.message)
    }

    @Test
    fun selectionColoursAreFoundationsDefault() {
        val colours = ThemeDefaultsSupplier(6).invoke() as TextSelectionColors
        assertEquals(colours.handleColor.copy(alpha = 0.4f), colours.backgroundColor)
    }
}
