@file:Suppress("UNCHECKED_CAST")

package app.dispatch2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names SwitchingInvoker's kinds 6 and 9 restart, which no other file holds (no file builds
// these two kinds yet).

/** A titled section: [title] over its [content]. */
class SectionModel(val title: String, val content: @Composable () -> Unit)

/** Draws [model]'s title over its content; SwitchingInvoker kind 6 restarts it. */
fun SectionContent(model: SectionModel, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1_046_213_871)
    val body: @Composable () -> Unit = {
        Column {
            Text(model.title, fontSize = 16.sp)
            model.content()
        }
    }
    (body as (Composer, Int) -> Unit).invoke(restart, 1)
    restart.endRestartGroup()?.updateScope(SwitchingInvoker(6, model) as (Composer, Int) -> Unit)
}

/** One character's cell of a code entry: [character], or an empty cell for null; kind 9 restarts it. */
fun CharacterContent(character: Char?, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(1_529_760_414)
    val body: @Composable () -> Unit = {
        Box(Modifier.size(40.dp), contentAlignment = Alignment.Center) {
            Text(character?.toString() ?: "", fontSize = 20.sp)
        }
    }
    (body as (Composer, Int) -> Unit).invoke(restart, 1)
    restart.endRestartGroup()?.updateScope(SwitchingInvoker(9, character) as (Composer, Int) -> Unit)
}
