@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

// Names ScaffoldLambda uses that no file holds (kind 0), and what its kind 2, material3's Scaffold
// measure body that R8 merged into the class, reaches that Java can't name: the mangled members of
// Constraints, Density and PaddingValues, the private FabSpacing, the file-private slot enum, the
// padding holder (a local class) and the placement block (a private function of ScaffoldKt).

/** Kind 0's composable. */
object ScaffoldHelper {
    // Reading: a titled screen frame with MainScaffold's tail of callbacks: a top bar with back
    // (first action), the title (a click hands it to valueCallback, as MainScaffold's onSelect
    // takes a name), the actions block (a RowScope block is compose's Function3), settings (second)
    // and help (third); the content fills the rest.
    @JvmStatic
    @Composable
    fun scaffold(
        title: String,
        content: @Composable () -> Unit,
        actions: @Composable RowScope.() -> Unit,
        onSelect: (String) -> Unit,
        onBack: () -> Unit,
        onSettings: () -> Unit,
        onHelp: () -> Unit,
    ) {
        Scaffold(
            topBar = {
                Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                    Text(title, Modifier.weight(1f).clickable { onSelect(title) })
                    actions()
                    IconButton(onClick = onSettings) { Icon(Icons.Filled.Settings, contentDescription = "Settings") }
                    IconButton(onClick = onHelp) { Icon(Icons.Filled.Info, contentDescription = "Help") }
                }
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) { content() }
        }
    }
}

/** Kind 2's calls into material3's Scaffold and the unit classes, in forms Java can name. */
object ScaffoldLayoutCalls {
    private val scaffoldKt by lazy { Class.forName("androidx.compose.material3.ScaffoldKt") }

    /** ScaffoldKt's private FabSpacing (a Dp value). */
    @JvmStatic
    fun fabSpacing(): Float = scaffoldKt.getDeclaredField("FabSpacing").apply { isAccessible = true }.getFloat(null)

    /** A ScaffoldLayoutContent slot by name (the enum is private to Scaffold.kt). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun slot(name: String): Any =
        java.lang.Enum.valueOf(Class.forName("androidx.compose.material3.ScaffoldLayoutContent") as Class<out Enum<*>>, name)

    /** The packed value of the boxed Constraints the measure block is handed. */
    @JvmStatic
    fun value(constraints: Any): Long = (constraints as Constraints).value

    /** Constraints.copy(minWidth, minHeight), the other bounds kept. */
    @JvmStatic
    fun copy(constraints: Long, minWidth: Int, minHeight: Int): Long =
        Constraints(constraints).copy(minWidth = minWidth, minHeight = minHeight).value

    @JvmStatic
    fun offset(constraints: Long, horizontal: Int, vertical: Int): Long = Constraints(constraints).offset(horizontal, vertical).value

    @JvmStatic
    fun roundToPx(density: Density, dp: Float): Int = with(density) { Dp(dp).roundToPx() }

    @JvmStatic
    fun toDp(density: Density, px: Int): Float = with(density) { px.toDp().value }

    @JvmStatic
    fun topPadding(padding: PaddingValues): Float = padding.calculateTopPadding().value

    @JvmStatic
    fun bottomPadding(padding: PaddingValues): Float = padding.calculateBottomPadding().value

    @JvmStatic
    fun paddingValues(start: Float, top: Float, end: Float, bottom: Float): PaddingValues =
        PaddingValues(Dp(start), Dp(top), Dp(end), Dp(bottom))

    /** The Scaffold's padding holder (a local class of ScaffoldLayout) takes the content padding. */
    @JvmStatic
    fun setPadding(holder: PaddingValues, padding: PaddingValues) {
        hiddenCall(holder.javaClass, holder, "setPaddingHolder", padding)
    }

    /** ScaffoldLayout's placement block: its private function over the measured values, as a Function1. */
    @JvmStatic
    fun placement(vararg values: Any?): (Any?) -> Unit = { placementScope ->
        hiddenCall(scaffoldKt, null, "ScaffoldLayout_FMILGgc\$lambda\$15\$lambda\$14\$lambda\$13", *values, placementScope)
    }
}
