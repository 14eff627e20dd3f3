// R8 names with no file behind them: LambdaDispatcher kind 21 restarts d_2's content in a c_2
// scope (written from that use; no file shows the body).
package j1

import androidx.compose.runtime.Composable

class c_2

fun interface d_2 {
    @Composable
    fun a(scope: c_2)
}
