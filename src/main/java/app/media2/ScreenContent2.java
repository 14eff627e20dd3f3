/*
 * Emits one Material3 Button labelled with ComposeContent.doneTextButton whose click handler is a
 * ComposeStateAction built from the captured focus manager, keyboard controller, coroutine scope,
 * five callbacks and eighteen MutableState holders. The constructor only stores its 26 arguments;
 * invoke does the work each time the composable body runs. The handler is kept in a replace
 * group's remembered slot. When Compose reports the call can be skipped, nothing is emitted beyond
 * skipToGroupEnd.
 */
package app.media2;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.material3.ButtonKt;
import androidx.compose.ui.platform.SoftwareKeyboardController;

/**
 * Composable content that remembers a {@link ComposeStateAction} click handler and shows it as a button.
 */
public final class ScreenContent2 implements Function2 {
    /**
     * Only stateA and stateB among the eighteen states are compared in invoke; a new object in
     * stateC to stateR alone leaves the earlier handler in place.
     */
    public final MutableState stateA;
    public final MutableState stateB;
    public final Function2 onEventA;
    public final Function2 onEventB;
    public final Function2 onEventC;
    public final Function2 onEventD;
    public final FocusManager inputs;
    public final SoftwareKeyboardController dismissible;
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

    /**
     * Parameter order differs from both the field order and ComposeStateAction's argument order,
     * so callers must follow this signature.
     */
    public ScreenContent2(FocusManager inputs, SoftwareKeyboardController dismissible, CoroutineScope scope, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, Function2 onEventA, MutableState stateF, MutableState stateG, MutableState stateH, MutableState stateI, MutableState stateJ, Function2 onEventB, MutableState stateK, MutableState stateL, MutableState stateM, MutableState stateN, Function2 onEventC, MutableState stateO, MutableState stateP, Function2 onEventD, Function2 onEventE, MutableState stateQ, MutableState stateR) {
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
        // $changed & 3 keeps the low two bits; the body is skipped only when they equal 2 and
        // getSkipping() is true. E.g. $changed = 6 gives 2, so a skipping composer takes the else
        // branch; $changed = 1 gives 1, so the body runs regardless.
        if ((($changed & 3) != 2 || !((Composer)$composer).getSkipping())) {
            Composer composerImpl = (Composer)$composer;
            // This replace group brackets the remembered slot and must be closed by
            // endReplaceGroup before Button runs. Inside it the checks are joined with
            // non-short-circuit |, so every check runs and records its value each pass; changed
            // compares by equals, changedInstance by reference.
            composerImpl.startReplaceGroup(-1330836978);
            // the click handler is rebuilt whenever one of its captured inputs changes
            boolean inputsChanged = composerImpl.changed(this.stateA) | composerImpl.changed(this.stateB) | composerImpl.changedInstance(this.onEventA) | composerImpl.changedInstance(this.onEventB) | composerImpl.changedInstance(this.onEventC) | composerImpl.changedInstance(this.onEventD) | composerImpl.changedInstance(this.inputs) | composerImpl.changed(this.dismissible) | composerImpl.changedInstance(this.scope) | composerImpl.changedInstance(this.onEventE);
            Object onClick = composerImpl.rememberedValue();
            // A ComposeStateAction is also built when P() returns Composer.Companion.getEmpty(). Either way it is
            // stored with m0 and reused on later passes.
            if (inputsChanged || onClick == Composer.Companion.getEmpty()) {
                // Arguments follow ComposeStateAction's constructor order, not this class's
                // fields; swapping two MutableState positions would still compile, since they
                // share a type.
                onClick = new ComposeStateAction(this.stateC, this.inputs, this.dismissible, this.scope, this.stateD, this.stateA, this.stateB, this.stateE, this.stateF, this.onEventA, this.stateG, this.stateH, this.stateI, this.stateJ, this.stateK, this.onEventB, this.stateL, this.stateM, this.stateN, this.stateO, this.onEventC, this.stateP, this.stateQ, this.onEventD, this.onEventE, this.stateR);
                composerImpl.updateRememberedValue(onClick);
            }
            // The cast relies on ComposeStateAction being a Function0; otherwise it throws
            // ClassCastException on the first pass.
            Function0 onClickAction = (Function0)onClick;
            composerImpl.endReplaceGroup();

            // Its label is the first commit's Done (EmptyContentHolder.lambda19 wraps ComposeContent
            // kind 19), as in its twin ComposableBinding.
            ButtonKt.Button(onClickAction, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposeContent.doneTextButton, composerImpl, 805306368, 510);
        } else {
            ((Composer)$composer).skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
