package app.media2;

import gj.CoroutineScope;
import hi.Unit;
import i3.i_2;
import r2.Composer;
import r2.ComposerImpl;
import r2.MutableState;
import vi.Function2;
import vi.Function0;

/**
 * Composable content that remembers a {@link ComposeStateAction} click handler and shows it as a button.
 */
public final class ScreenContent2 implements Function2 {
    public final MutableState stateA;
    public final MutableState stateB;
    public final Function2 onEventA;
    public final Function2 onEventB;
    public final Function2 onEventC;
    public final Function2 onEventD;
    public final i_2 inputs;
    public final d4.p2_2 dismissible;
    public final CoroutineScope scope;
    public final Function2 onEventE;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final MutableState stateG;
    public final MutableState stateH;
    public final MutableState stateI;
    public final MutableState stateJ;
    public final MutableState stateK;
    public final MutableState stateL;
    public final MutableState stateM;
    public final MutableState stateN;
    public final MutableState stateO;
    public final MutableState stateP;
    public final MutableState stateQ;
    public final MutableState stateR;

    public ScreenContent2(i_2 inputs, d4.p2_2 dismissible, CoroutineScope scope, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, Function2 onEventA, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, MutableState stateJ, Function2 onEventB, MutableState stateK, MutableState stateL, MutableState stateM, MutableState stateN, Function2 onEventC, MutableState stateO, MutableState stateP, Function2 onEventD, Function2 onEventE, MutableState stateQ, MutableState stateR) {
        this.stateA = stateA;
        this.stateB = stateB;
        this.onEventA = onEventA;
        this.onEventB = onEventB;
        this.onEventC = onEventC;
        this.onEventD = onEventD;
        this.inputs = inputs;
        this.dismissible = dismissible;
        this.scope = scope;
        this.onEventE = onEventE;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.stateJ = stateJ;
        this.stateK = stateK;
        this.stateL = stateL;
        this.stateM = stateM;
        this.stateN = stateN;
        this.stateO = stateO;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.stateR = stateR;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer $composer = (Composer)composerArg;
        final int $changed = ((Number)changedArg).intValue();
        // The body is skipped through V() only when the low two bits of $changed equal 2 and E()
        // returns true.
        if ((($changed & 3) != 2 || !((ComposerImpl)$composer).E())) {
            ComposerImpl composerImpl = (ComposerImpl)$composer;
            composerImpl.b0(-1330836978);
            // the click handler is rebuilt whenever one of its captured inputs changes
            boolean inputsChanged = composerImpl.f(this.stateA) | composerImpl.f(this.stateB) | composerImpl.h(this.onEventA) | composerImpl.h(this.onEventB) | composerImpl.h(this.onEventC) | composerImpl.h(this.onEventD) | composerImpl.h(this.inputs) | composerImpl.f(this.dismissible) | composerImpl.h(this.scope) | composerImpl.h(this.onEventE);
            Object onClick = composerImpl.P();
            // A ComposeStateAction is also built when P() returns r2.m_2.a. Either way it is
            // stored with m0 and reused on later passes.
            if (inputsChanged || onClick == r2.m_2.a) {
                onClick = new ComposeStateAction(this.stateC, this.inputs, this.dismissible, this.scope, this.stateD, this.stateA, this.stateB, this.stateE, this.stateF, this.onEventA, this.stateG, this.stateH, this.stateI, this.stateJ, this.stateK, this.onEventB, this.stateL, this.stateM, this.stateN, this.stateO, this.onEventC, this.stateP, this.stateQ, this.onEventD, this.onEventE, this.stateR);
                composerImpl.m0(onClick);
            }
            Function0 onClickAction = (Function0)onClick;
            composerImpl.p(false);

            // lambda19 comes from EmptyContentHolder, so the first call here triggers its static
            // initializer.
            o2.y5_2.b(onClickAction, null, false, null, null, null, null, null, EmptyContentHolder.lambda19, composerImpl, 805306368, 510);
        } else {
            ((ComposerImpl)$composer).V();
        }

        return Unit.a;
    }
}
