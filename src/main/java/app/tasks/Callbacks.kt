package app.tasks

/** Told when a task is detached from its owner. */
interface Callbacks {
    fun onDetach(arg: CompletedTask?)
}

/** A task that has finished. */
class CompletedTask
