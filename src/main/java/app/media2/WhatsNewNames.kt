package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal

// The names What's New (WhatsNewKt.kt) and its restart lambdas give the tours' classes.

/** The tour controller that the What's New button opens What's New on ([PanelState.openWhatsNew]). */
typealias ProductTourState = PanelState

/** The What's New catalogue the What's New dialog shows. */
typealias TourContent = WhatsNewCatalog

/** The tour controller of the screen (showProductTour provides it). */
val LocalProductTour: ProvidableCompositionLocal<ProductTourController> get() = tourLocals

/** whatsNewButton's restart lambda: ActivityLambda's kind 1. */
typealias FlagRestartLambda = ActivityLambda

/** tourDialog's restart lambda: MultiLambda's kind 4. */
typealias DialogRestartLambda = MultiLambda

/** The store whose signed-in Studio owner matchesSelection checks. */
typealias TrackSelector = RayStore
typealias TrackVariant = RayAccountStateOwner

/** Whether [id] is the signed-in account's Studio owner. */
fun RayStore.isActive(id: String?): Boolean = id != null && studioOwner()?.owner == id
fun RayStore.currentVariant(): RayAccountStateOwner? = studioOwner()
fun RayStore.selectedVariant(): RayAccountStateOwner? = studioOwner()

/** A bound reference to [PanelState.openWhatsNew] (the What's New button's click); kind 1 the chip's, 2 the button's. */
class ReceiverFunctionReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? = (boundReceiver as ProductTourState).openWhatsNew()
}

/** The What's New dialog's body (kind 1): the catalogue's entries for [platform] and Done. */
class TourDialogBody(
    val isTv: Boolean, val catalog: WhatsNewCatalog?, val platform: String, val onClose: Function0<*>, val kind: Int,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        WhatsNewSheet(catalog, platform, onClose as () -> Unit, isTv)
    }
}
