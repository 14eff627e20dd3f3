package app.media2;

import java.util.List;

/**
 * Both kinds run exactly the same code, so editing one branch leaves the other unchanged. A new
 * CoroutineBodyLambda is built on every invoke, and only the repository and the states are shared
 * between calls.
 */
public final class LaunchCoroutineAction implements vi.a_2 {
    public final int kind;
    public final gj.y_2 scope;
    public final RayApiClient repository;
    public final r2.b1_2 stateOne;
    public final r2.b1_2 stateTwo;
    public final r2.b1_2 stateThree;
    public final r2.b1_2 stateFour;
    public final r2.b1_2 stateFive;
    public final r2.b1_2 stateSix;
    public final r2.b1_2 stateSeven;
    public final r2.b1_2 stateEight;
    public final r2.b1_2 stateNine;
    public final r2.b1_2 stateTen;
    public final r2.b1_2 stateEleven;
    public final r2.b1_2 stateTwelve;

    public LaunchCoroutineAction(gj.y_2 scope, RayApiClient repository, r2.b1_2 stateOne,
                                 r2.b1_2 stateTwo, r2.b1_2 stateThree,
                                 r2.b1_2 stateFour, r2.b1_2 stateFive,
                                 r2.b1_2 stateSix, r2.b1_2 stateSeven,
                                 r2.b1_2 stateEight, r2.b1_2 stateNine,
                                 r2.b1_2 stateTen, r2.b1_2 stateEleven,
                                 r2.b1_2 stateTwelve, int kind) {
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
                List defaultItems = ConstantsKt.defaultItems;
                // All twelve states share one type, so the compiler cannot catch a swap. They must
                // be passed in the order CoroutineBodyLambda declares them. The same order is
                // repeated in the default branch.
                gj.f1_2.r(this.scope, null, null,
                        new CoroutineBodyLambda(this.repository, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateEleven, this.stateTwelve, null), 3);
                return hi.a0_2.a;
            default:
                List defaultItems2 = ConstantsKt.defaultItems;
                gj.f1_2.r(this.scope, null, null,
                        new CoroutineBodyLambda(this.repository, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateEleven, this.stateTwelve, null), 3);
                return hi.a0_2.a;
        }
    }
}
