package app.media2;

/**
 * The target alpha is 1 when visible and 0 otherwise. Both animatables get the same target, kind
 * and spec.
 */
public final class FadeAnimationCoroutine extends ni.j implements vi.e_2 {
    public Object scope;
    public final boolean visible;
    public final ContentKind kind;
    public final g1.b_2 firstAnimatable;
    public final g1.b_2 secondAnimatable;

    public FadeAnimationCoroutine(boolean visible, ContentKind kind, g1.b_2 firstAnimatable, g1.b_2 secondAnimatable, li.d_2 continuation) {
        super(2, continuation);
        this.visible = visible;
        this.kind = kind;
        this.firstAnimatable = firstAnimatable;
        this.secondAnimatable = secondAnimatable;
    }

    @Override
    public final li.d_2 create(Object obj, li.d_2 continuation) {
        FadeAnimationCoroutine coroutine = new FadeAnimationCoroutine(this.visible, this.kind, this.firstAnimatable, this.secondAnimatable, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FadeAnimationCoroutine) create((gj.y_2) obj, (li.d_2) obj2)).invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean visible = this.visible;
        kd.xc_2.c(obj);
        gj.y_2 scope = (gj.y_2) this.scope;
        float alpha;
        if (visible) {
            alpha = 1.0F;
        } else {
            alpha = 0.0F;
        }
        com.google.gson.internal.d_2 spec;
        // The reduced spec applies only when hiding and kind.isReduced() is true. Showing always
        // uses the default spec.
        if (!visible && this.kind.isReduced()) {
            spec = PlaybackPanels.reducedFadeSpec;
        } else {
            spec = PlaybackPanels.defaultFadeSpec;
        }
        // Builds one FadeAnimationRunner per animatable, tagged 0 and 1. Only the result of the
        // second gj.f1_2.r call is returned.
        gj.f1_2.r(scope, null, null, new FadeAnimationRunner(this.firstAnimatable, alpha, this.kind, this.visible, spec, null, 0), 3);
        return gj.f1_2.r(scope, null, null, new FadeAnimationRunner(this.secondAnimatable, alpha, this.kind, this.visible, spec, null, 1), 3);
    }
}
