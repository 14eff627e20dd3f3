package app.media2

import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer

// Names ComposeLambda (ComposeLambda.kt) calls that no other file of the first commit holds,
// written from its kind 2 alone: a column of two single-line outlined fields over two states, the
// second shown only with the flag.

/** A field's change handler (kinds 6 and 7 of R8's class): the typed text becomes the state's value. */
class StateUpdateLambda(private val state: MutableState<String>, @Suppress("unused") private val kind: Int) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}

/**
 * The two fields' labels. A reading: the first commit's pair of single-line outlined fields whose
 * second label is a singleton is the account's name (ComposableLambdas2.lastNameLabel).
 */
object FieldLabels {
    @JvmField
    val primary: @Composable () -> Unit = { Text(LanguageSettings.translate("First name", currentComposer)) }

    @JvmField
    val secondary: @Composable () -> Unit = { ComposableLambdas2.lastNameLabel.invoke(currentComposer, 0) }
}

/** The fields' colours: the app's outlined field colours (portalFieldColors, as AddChannelsUtils.textFieldColors gives them). */
object FieldColors {
    @JvmStatic
    fun colors(composer: Composer): TextFieldColors {
        var colors: TextFieldColors? = null
        ComposerCalls.run(composer) { colors = portalFieldColors() }
        return colors!!
    }
}
