package tasks

import java.util.concurrent.Executor

/** The executor the startup profile install runs its steps on: each runs at once, on the caller's thread. */
class TaskFactory(private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
