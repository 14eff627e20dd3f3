/*
 * Wraps one of five functions in a zero-argument function reference that can be passed wherever a
 * () -> Any? is expected. Each public constructor fixes caseIndex, stores its three arguments in
 * the slots r0 to r2 and passes a name and JVM signature to FunctionReferenceImpl. Those strings
 * only describe the reference: invoke switches on caseIndex alone, casts the slots back to the
 * types that constructor accepted and runs the matching code. Slot order does not always follow
 * parameter order, so a constructor and its branch in invoke have to be changed together.
 */
package app.media2

import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableState
import androidx.compose.ui.node.NodeCoordinator
import app.gesture.GestureHandler
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

/**
 * Reference to a local function; the constructor used picks the function that [invoke] runs.
 * Cases 0, 1 and 3 return a Boolean, case 2 returns Unit and case 4 returns the local rect.
 */
internal class DelegatingFunctionReference private constructor(
    val caseIndex: Int,
    private val r0: Any?,
    private val r1: Any?,
    private val r2: Any?,
    name: String,
    signature: String,
) : FunctionReferenceImpl(0, Intrinsics.Kotlin::class.java, name, signature, 0), () -> Any? {
    /**
     * Case 0 stores the API client in r0 and the session in r1, ahead of the order in which the
     * parameters arrive; invoke reads them back from those slots.
     */
    constructor(
        account: RayActivationSession,
        canDownloadExport: RayApiClient,
        selectedEpisodeToken: RayChannelSource,
    ) : this(
        0,
        canDownloadExport,
        account,
        selectedEpisodeToken,
        "ownerCurrent",
        "invokeSuspend\$ownerCurrent(Lio/example/ray/RayAndroidRepository;Lio/example/ray/RayActivationSession;Lio/example/ray/RayChannelSource;)Z",
    )

    /**
     * Case 1 stores current last, in r2, although it is the first parameter; invoke passes r2
     * first again, which restores the original order.
     */
    constructor(
        current: Ref.ObjectRef<Any?>,
        api: RayApiClient,
        account: RayActivationSession,
    ) : this(
        1,
        api,
        account,
        current,
        "snapshotCurrent",
        "invokeSuspend\$snapshotCurrent(Lkotlin/jvm/internal/Ref\$ObjectRef;Lio/example/ray/RayAndroidRepository;Lio/example/ray/RayActivationSession;)Z",
    )

    constructor(
        category: MutableState<Any?>,
        subcategory: MutableState<Any?>,
        selectedSegment: MutableState<Any?>,
    ) : this(
        2,
        category,
        subcategory,
        selectedSegment,
        "closeDetail",
        "CinemaTvScreen\$closeDetail(Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    )

    constructor(
        selectedTitle: String,
        account: RayAccountStateOwner?,
        lastSelection: Lazy<*>,
    ) : this(
        3,
        selectedTitle,
        account,
        lastSelection,
        "current",
        "rayTvStudioQueueStorage\$current(Ljava/lang/String;Lio/example/ray/RayAccountStateOwner;Lkotlin/Lazy;)Z",
    )

    /**
     * Case 4 keeps its three arguments in order; invoke reaches it through the else branch.
     */
    constructor(
        node: BringIntoViewResponderNode,
        coordinator: NodeCoordinator,
        boundsProvider: kotlin.jvm.functions.Function0<androidx.compose.ui.geometry.Rect?>,
    ) : this(
        4,
        node,
        coordinator,
        boundsProvider,
        "localRect",
        "bringIntoView\$localRect(Landroidx/compose/foundation/relocation/BringIntoViewResponderNode;Landroidx/compose/ui/layout/LayoutCoordinates;Lkotlin/jvm/functions/Function0;)Landroidx/compose/ui/geometry/Rect;",
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (caseIndex) {
            // Both checks must pass, and && skips the visibility check when the client does not
            // treat the session as the current account.
            0 -> {
                val canDownloadExport = r0 as RayApiClient
                val account = r1 as RayActivationSession
                val selectedEpisodeToken = r2 as RayChannelSource
                canDownloadExport.isCurrentAccount(account) &&
                    RayApiClient.isSourceVisibleTo(account, canDownloadExport, selectedEpisodeToken)
            }
            1 -> GestureHandler.isSnapshotCurrent(
                r2 as Ref.ObjectRef<Any?>,
                r0 as RayApiClient,
                r1 as RayActivationSession,
            )
            // Clears the state in r0 first, then lets setSegment update the other two states with
            // MediaItem placement; this branch yields Unit, unlike the Boolean cases.
            2 -> {
                (r0 as MutableState<Any?>).value = null
                MediaLibraryKt.setSegment(
                    r1 as MutableState<Any?>,
                    r2 as MutableState<Any?>,
                    LazyItemPlacement.MediaItem,
                )
                Unit
            }
            3 -> matchesSelection(
                r0 as String,
                r1 as RayAccountStateOwner?,
                r2 as Lazy<*>,
            )
            // Foundation keeps bringIntoView's localRect private: its own body is called.
            else -> BringIntoViewResponderNode::class.java.declaredMethods
                .first { it.name == "bringIntoView\$localRect" }.apply { isAccessible = true }.invoke(
                null,
                r0 as BringIntoViewResponderNode,
                r1 as NodeCoordinator,
                r2 as kotlin.jvm.functions.Function0<androidx.compose.ui.geometry.Rect?>,
            )
        }
    }
}
