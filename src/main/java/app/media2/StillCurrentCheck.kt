/*
 * Holds a provider name, a repository, two subtitle strings and four Compose MutableState objects,
 * and acts as a zero-argument function named stillCurrent. Each invoke passes all eight values
 * unchanged, in declaration order, to RayAutoSyncProviderGroup.stillCurrent and returns its
 * Boolean result.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/** Reference to the local `stillCurrent` check, bound to the values it captures. */
class StillCurrentCheck(
    val providerName: String,
    val repository: RayAndroidRepository,
    val heroSubtitlesPreference: String,
    val heroSubtitleTrack: String,
    val autoSubAppliedSourceId: MutableState<*>,
    val tracksChecked: MutableState<*>,
    val selectedSubtitleTrackId: MutableState<*>,
    val watchSession: MutableState<*>,
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "stillCurrent",
    "invokeSuspend\$stillCurrent(Ljava/lang/String;Lio/garronor/ray/RayAndroidRepository;Ljava/lang/String;Ljava/lang/String;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)Z",
    0
), () -> Any? {
    /**
     * The return type narrows the interface's Any? to Boolean, so a caller holding this as () ->
     * Any? receives a boxed Boolean.
     */
    override fun invoke(): Boolean = RayAutoSyncProviderGroup.stillCurrent(
        providerName,
        repository,
        heroSubtitlesPreference,
        heroSubtitleTrack,
        autoSubAppliedSourceId,
        tracksChecked,
        selectedSubtitleTrackId,
        watchSession,
    )
}
