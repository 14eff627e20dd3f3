package app.media2

/** Reading: PointerHandler kind 6's target, foundation's edge-effect overscroll (its pointer block captures only the effect, checked with javap). */
internal typealias GestureTarget = androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
