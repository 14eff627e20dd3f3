package g9

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState

/**
 * R8's name for the view StateSetterLambda kind 24 builds as an AndroidView factory (the context and
 * the state it reports to). No file holds it and nothing makes that kind: a plain view stand-in.
 */
class e_2(context: Context, @Suppress("UNUSED_PARAMETER") state: MutableState<Any?>) : View(context)
