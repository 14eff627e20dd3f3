package app.cancel

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Play services' completion listener and task, as HolderWrapper names them. */
typealias Canceller = OnCompleteListener<Any?>
typealias CompletedTask = Task<Any?>

/** A supertype HolderWrapper declares; no file calls a member of it. */
interface CancelTarget
