// Stand-in for the Intercom SDK's text field saver under the name R8 gave its save (the SDK is not
// on the build's classpath): app.dispatch2.Scope's kind 22 calls it. It saves the value as
// Compose's TextFieldValue.Saver does.
package io.intercom.android.sdk.m5.utils

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.input.TextFieldValue

object TextFieldSaver {
    @JvmStatic
    fun b(scope: SaverScope, value: TextFieldValue): Any? = with(TextFieldValue.Saver) { scope.save(value) }
}
