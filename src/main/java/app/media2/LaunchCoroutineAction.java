/*
 * A no-argument callback that starts a coroutine in the given scope, running a CoroutineBodyLambda
 * built from the repository and the twelve stored MutableStates. Both branches of invoke do the
 * same work, so kind does not change the behaviour. The coroutine gets an empty extra context and
 * default start, so it is scheduled at once on the scope's own context, and invoke returns without
 * waiting for it.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class LaunchCoroutineAction implements Function0 {
    /**
     * The caller chooses kind; 0 and every other value run the same code.
     */
    public final int kind;
    public final CoroutineScope scope;
    public final RayApiClient repository;
    /**
     * The twelve states all share the MutableState type and are passed to CoroutineBodyLambda from
     * stateOne to stateTwelve in order. Swapping two of them when constructing this action is not
     * caught at compile time and hands the body the wrong state.
     */
    public final MutableState stateOne;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final MutableState stateFour;
    public final MutableState stateFive;
    public final MutableState stateSix;
    public final MutableState stateSeven;
    public final MutableState stateEight;
    public final MutableState stateNine;
    public final MutableState stateTen;
    public final MutableState stateEleven;
    public final MutableState stateTwelve;

    public LaunchCoroutineAction(CoroutineScope scope, RayApiClient repository, MutableState stateOne,
                                 MutableState stateTwo, MutableState stateThree,
                                 MutableState stateFour, MutableState stateFive,
                                 MutableState stateSix, MutableState stateSeven,
                                 MutableState stateEight, MutableState stateNine,
                                 MutableState stateTen, MutableState stateEleven,
                                 MutableState stateTwelve, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.repository = repository;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateNine = stateNine;
        this.stateTen = stateTen;
        this.stateEleven = stateEleven;
        this.stateTwelve = stateTwelve;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Reading the field makes sure ConstantsKt is initialized before launching.
                List defaultItems = ConstantsKt.getTabs();
                // The Job returned by launch is dropped here, so only the scope's own cancellation
                // stops this coroutine. The trailing null fills CoroutineBodyLambda's continuation
                // slot.
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new CoroutineBodyLambda(this.repository, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateEleven, this.stateTwelve, null));
                return Unit.INSTANCE;
            default:
                // Same as kind 0, including the ConstantsKt read before launching.
                List defaultItems2 = ConstantsKt.getTabs();
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new CoroutineBodyLambda(this.repository, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateEleven, this.stateTwelve, null));
                return Unit.INSTANCE;
        }
    }
}
