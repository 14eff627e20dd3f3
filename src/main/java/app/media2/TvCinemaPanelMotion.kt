package app.media2

import g1.AnimatableFloat

/**
 * Opacity and placement are animated values; docked is a plain flag.
 */
internal data class TvCinemaPanelMotion(
    val opacity: AnimatableFloat,
    val placement: AnimatableFloat,
    val docked: Boolean
)
