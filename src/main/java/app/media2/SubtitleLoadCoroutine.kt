@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.throwOnFailure
import kotlinx.coroutines.delay
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda run as a state machine: resumeLabel 0 is the first run, 1 is the resume after the
 * 350 ms delay. Any other label means resume was called before invoke, and it throws.
 */
class SubtitleLoadCoroutine(
    val playerRef: MediaItem,
    val requireSaved: Boolean,
    val selectedFlag: ContentLanguageStore,
    val sessionConfig: SubtitleRepository2,
    val statusState: Boolean,
    val scope: RayActivationSession,
    val appContext: MutableState<Any?>,
    val storageSource: String,
    val sourceId: String,
    val onSaved: String,
    val completeState: MutableState<Any?>,
    val isEnabled: MutableState<Any?>,
    val repository: MutableState<Any?>,
    val selectionState: MutableState<Any?>,
    val loadingState: Function0<Any?>,
    val settings: RequestIdentity?,
    val title: String?,
    val dataSource: CoroutineScope,
    val trackLanguage: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val retryState: MutableState<Any?>,
    val fileFilter: MutableState<Any?>,
    val controller: RayLiveTimeshiftState?,
    val androidContext: Context,
    val progressState: MutableState<Any?>,
    val hasSavedFile: MutableState<Any?>,
    val trackFormat: SubtitleCache,
    val doneState: MutableState<Any?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    @JvmField
    var pendingTrack: SubtitleTarget? = null

    @JvmField
    var resumeLabel: Int = 0

    /**
     * Builds a fresh instance with every captured value, bound to the new completion, so each
     * invoke starts with resumeLabel 0.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return SubtitleLoadCoroutine(
            this.playerRef,
            this.requireSaved,
            this.selectedFlag,
            this.sessionConfig,
            this.statusState,
            this.scope,
            this.appContext,
            this.storageSource,
            this.sourceId,
            this.onSaved,
            this.completeState,
            this.isEnabled,
            this.repository,
            this.selectionState,
            this.loadingState,
            this.settings,
            this.title,
            this.dataSource,
            this.trackLanguage,
            this.resultState,
            this.errorState,
            this.retryState,
            this.fileFilter,
            this.controller,
            this.androidContext,
            this.progressState,
            this.hasSavedFile,
            this.trackFormat,
            this.doneState,
            completion as Continuation<Any?>,
        )
    }

    override fun invoke(completion: Any?): Any? {
        return (create(completion as Continuation<Any?>) as SubtitleLoadCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        val unit = Unit
        val subtitleTarget: SubtitleTarget?
        if (this.resumeLabel != 0) {
            if (this.resumeLabel != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Resumed after the delay below
            subtitleTarget = this.pendingTrack
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            val item = this.playerRef
            val sourceDuration = item.durationMs
            val sourceChannel = item.liveChannel
            // An external source with no live channel and no positive duration is not ready yet,
            // so this returns without reporting anything.
            if (item.externalSource != null && sourceChannel == null && sourceDuration <= 0L) {
                return unit
            }
            // When a saved file is required but there is no channel, the failure goes to
            // appContext and loading stops.
            if (this.requireSaved && sourceChannel == null) {
                this.appContext.value = PlaybackFailure(
                    "Saved subtitles are no longer available. Create them again in Studio or Cinema."
                )
                return unit
            }
            val subtitleTarget2 = this.selectedFlag.getLanguageFor(item.id)
            // Stops quietly if there is no target, or if a channel has no active track, or if no
            // channel and the scope is not active.
            if (subtitleTarget2 == null ||
                (if (sourceChannel != null) {
                    this.sessionConfig.refreshActivation(this.statusState) == null
                } else {
                    !BillingUtils.isActive(this.scope)
                })
            ) {
                return unit
            }
            subtitleTarget = subtitleTarget2
            // The target and label must be stored before suspending, because the resume path reads
            // both.
            this.pendingTrack = subtitleTarget2
            this.resumeLabel = 1
            // Waits 350 ms. If the delay suspends, the marker is returned and invokeSuspend later
            // runs again with label 1.
            if (suspend { delay(350L) }.startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) {
                return coroutineSuspended
            }
        }
        // This runs after the delay on both paths, so a request that no longer passes this check
        // is dropped without starting.
        if (IconRenderer.matchesCurrentRequest(
                this.storageSource,
                this.sessionConfig,
                this.sourceId,
                this.onSaved,
                this.completeState,
                this.appContext,
                this.isEnabled,
                this.repository,
                this.selectionState,
            )
        ) {
            fi.startSubtitles(
                this.selectedFlag,
                this.sessionConfig,
                this.playerRef,
                this.loadingState as (() -> Unit)?,
                this.settings,
                this.title,
                this.dataSource,
                this.statusState,
                this.trackLanguage as MutableState<String?>,
                this.selectionState as MutableState<AudioTrackSelection?>,
                this.appContext as MutableState<ItemOutcome?>,
                this.isEnabled as MutableState<kotlinx.coroutines.Job?>,
                this.resultState as MutableState<String?>,
                this.errorState as MutableState<String?>,
                this.retryState as MutableState<String?>,
                this.completeState as MutableState<Boolean>,
                this.fileFilter as MutableState<PipelineState?>,
                this.controller,
                this.androidContext,
                this.repository as MutableState<LiveSubtitlePipeline?>,
                this.progressState as MutableState<String?>,
                this.hasSavedFile as MutableState<PauseRewindController?>,
                this.trackFormat,
                this.doneState as MutableState<String?>,
                subtitleTarget as SubtitleTarget,
            )
        }
        return unit
    }
}
