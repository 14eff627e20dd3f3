package dialogs

/** A dialog that SuspendTaskLambda kind 1 shows. */
interface ShowableDialog {
    fun show()
}
