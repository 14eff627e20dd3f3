package app.coroutines

/** A click whose action SuspendTaskLambda's last kind performs. */
interface ClickState {
    fun perform()
}
