@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package androidx.compose.foundation.gestures.snapping

import androidx.compose.animation.core.AnimationVector1D

/**
 * A public face of foundation's file-private `ApproachAnimation` (package-private in the class file), so
 * that the app's merged `TaggedDispatcher` (whose R8 name for it was `l1.b_2`; its member is the decay
 * approach) can implement it from another package. It adds nothing. Java can't name the private
 * interface, so this face is Kotlin.
 */
interface ApproachAnimationFace : ApproachAnimation<Float, AnimationVector1D>
