package n4

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * R8's name for a merged class of semantics blocks; no file holds it. The one kind a file makes is
 * 20, the block app.media2.TextComposable's kind 9 hands to clearAndSetSemantics: it captures
 * nothing and sets nothing, so the text is left out of what accessibility reads (a reading of the
 * call alone: the block's body is in no file).
 */
class z_2(private val kind: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        check(kind == 20) { "n4.z_2 kind $kind" }
    }
}
