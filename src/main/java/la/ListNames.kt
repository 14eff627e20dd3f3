// R8 name with no file behind it: LambdaDispatcher kind 24 restarts r_2.b over a list and the
// chosen items (written from that use; no file shows the body).
package la

import androidx.compose.runtime.Composable

object r_2 {
    @Composable
    fun b(items: List<Any?>, selected: Collection<Any?>) {}
}
