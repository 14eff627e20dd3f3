/*
 * Runs a fade on two Animatables as a Kotlin suspend lambda. The create method copies the captured
 * values into a fresh instance bound to the given CoroutineScope, and invoke runs that instance's
 * body. invokeSuspend picks a target alpha and an easing, then launches one child coroutine per
 * Animatable in that scope. The two children run side by side, and the body returns without
 * waiting for either.
 */
package app.media2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.animation.core.Animatable;
import kotlinx.coroutines.BuildersKt;

public final class FadeAnimationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The constructor leaves this null; only instances built by create carry a scope for
     * invokeSuspend to cast and launch into.
     */
    public Object scope;
    public final boolean visible;
    public final ContentKind kind;
    public final Animatable firstAnimatable;
    public final Animatable secondAnimatable;

    public FadeAnimationCoroutine(boolean visible, ContentKind kind, Animatable firstAnimatable, Animatable secondAnimatable, Continuation continuation) {
        super(2, continuation);
        this.visible = visible;
        this.kind = kind;
        this.firstAnimatable = firstAnimatable;
        this.secondAnimatable = secondAnimatable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance gets the same captured values plus the supplied continuation; the
        // current instance is never reused to run the body.
        FadeAnimationCoroutine coroutine = new FadeAnimationCoroutine(this.visible, this.kind, this.firstAnimatable, this.secondAnimatable, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance through create and runs its body straight away, with Unit as the
        // resume value.
        return ((FadeAnimationCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean visible = this.visible;
        // If the coroutine was resumed with a failure, this rethrows it before any target is
        // chosen or any animation launched.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.scope;
        float alpha;
        // Showing fades toward alpha 1, hiding toward alpha 0.
        if (visible) {
            alpha = 1.0F;
        } else {
            alpha = 0.0F;
        }
        androidx.compose.animation.core.Easing spec;
        // The reduced spec applies only when hiding and the kind reports isReduced. For example,
        // visible=false with a reduced kind gives target 0 with reducedFadeSpec, while
        // visible=true with the same kind gives target 1 with defaultFadeSpec.
        if (!visible && this.kind.isReduced()) {
            spec = PlaybackPanels.reducedFadeSpec;
        } else {
            spec = PlaybackPanels.defaultFadeSpec;
        }
        // Builds one AnimateFloatSuspend per animatable, tagged 0 and 1. Only the result of the
        // second launch is returned.
        BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateFloatSuspend(this.firstAnimatable, alpha, this.kind, this.visible, spec, 0));
        // launch does not suspend, so invokeSuspend finishes at once. Each animation then runs on
        // its own in the scope, and a failure in one does not stop this body from returning.
        return BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AnimateFloatSuspend(this.secondAnimatable, alpha, this.kind, this.visible, spec, 1));
    }
}
