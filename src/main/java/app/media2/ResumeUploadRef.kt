/*
 * A no-argument callable that runs one of two local functions, chosen by kind. The first
 * constructor sets kind 3 and binds an UploadFlow and a RequestIdentity for resumeUploadProof. The
 * second binds a close callback and a state for NetworkFolderDialog.close with a caller-given
 * kind. Both pass arity 0, which matches () -> Any?.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

// Callable reference to the local functions resumeUpload$proof (kind 3) and
// RayNetworkFolderDialog$close (kinds 0 to 2).
class ResumeUploadRef : FunctionReferenceImpl, () -> Any? {
    /**
     * 3 selects the proof call, and 0 to 2 select close. In invoke, any value other than 0 to 2
     * also leads to the proof call.
     */
    val kind: Int
    val target: Any?
    val tracker: Any?

    constructor(target: UploadFlow, tracker: RequestIdentity) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "proof",
        "resumeUpload\$proof(Lio/garronor/ray/RayUploadRecoveryContext;Lio/garronor/ray/RayCloudRequestIdentity;)Lio/garronor/ray/RayResumableUploadCredentials;",
        0,
    ) {
        kind = 3
        this.target = target
        this.tracker = tracker
    }

    constructor(onClose: () -> Unit, state: MutableState<*>, kind: Int) : super(
        0,
        Intrinsics.Kotlin::class.java,
        "close",
        "RayNetworkFolderDialog\$close(Lkotlin/jvm/functions/Function0;Landroidx/compose/runtime/MutableState;)V",
        0,
    ) {
        this.kind = kind
        target = onClose
        tracker = state
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Kinds 0, 1 and 2 run the same close call. target and tracker are cast to the types that
        // the chosen constructor stored.
        return when (kind) {
            0 -> {
                NetworkFolderDialog.close(target as () -> Unit, tracker as MutableState<*>)
                Unit
            }
            1 -> {
                NetworkFolderDialog.close(target as () -> Unit, tracker as MutableState<*>)
                Unit
            }
            2 -> {
                NetworkFolderDialog.close(target as () -> Unit, tracker as MutableState<*>)
                Unit
            }
            else -> SubtitleSaver.resumeUploadProof(target as UploadFlow, tracker as RequestIdentity)
        }
    }
}
