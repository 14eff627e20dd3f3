package app.media2

import android.view.View
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicInteger

/** The step the browse screen's search form is on (KeyEventHandler6 kind 0 reads it). */
fun BrowseScreen.currentStep(step: MutableState<Int>): Int = step.value

/** The view whose tree observer a pre-draw listener was added to (KeyEventHandler6 kind 5). */
class ViewHolderRef(val view: View)

/** A pair of slots that KeyEventHandler6 kind 6 clears. */
class ResultHolder(var first: Any?, var second: Any?)

/** A counter whose bits 27 to 30 hold an index (KeyEventHandler6 kind 6). */
class CounterHolder(val counter: AtomicInteger)

// Reading: KeyEventHandler kind 0's tabs, keyed Home and RecentTabs in its focus map, are the TV
// navigation's destinations that StateUpdateCallback kinds 5-7 send on focus (NavAction). The first
// commit names only those three; its ordinal split (3, 4, 5, 7, 8, 9 up to Home) names no others,
// so with these three every tab goes up to RecentTabs.
typealias NavTab = NavAction
