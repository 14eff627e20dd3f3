package activity

// Two of the activity library's runnables that R8 merged into DispatchTask (kinds 7 and 8); the
// library hands them in, the app makes none.

interface RunnableHolder {
    var pending: Runnable?
}

interface ActivityTask {
    fun execute()

    companion object {
        fun execute(task: ActivityTask) = task.execute()
    }
}
