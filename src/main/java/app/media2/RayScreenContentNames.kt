package app.media2

import androidx.compose.runtime.MutableState

/**
 * The account page's "Edit name" as RayScreenContent remembers it (mode 0): the name fields start
 * from the signed-in account's first and last name, no submit yet, and the edit dialog opens. No
 * file holds the class; it is written from RayScreenContent's call (its five captures).
 */
class EditNameAction(
    val onFirstNameChange: (Any?) -> Unit,
    val session: RayActivationSession?,
    val onLastNameChange: (Any?) -> Unit,
    val nameSubmitted: MutableState<Any?>,
    val showEditNameDialog: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        onFirstNameChange(session?.firstName.orEmpty())
        onLastNameChange(session?.lastName.orEmpty())
        nameSubmitted.value = false
        showEditNameDialog.value = true
    }
}
