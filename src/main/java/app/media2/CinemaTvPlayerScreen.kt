package app.media2

import androidx.compose.runtime.MutableState

// The first commit's cinema TV player screen (CinemaTvPlayerScreenKt) is in none of its files;
// its pieces that are built call these of its members: the accessors of the screen's
// `var x by mutableStateOf(false)` flags (a switch taken, a reload pending, a request busy).

fun getEnabled(state: MutableState<Boolean>): Boolean = state.value

fun getBusy(state: MutableState<Boolean>): Boolean = state.value

fun setPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
