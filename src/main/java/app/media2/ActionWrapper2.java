/*
 * Packages the arguments of one of two composable screens so that the screen can be called again
 * later with a Composer and a changed mask. Each constructor writes its arguments into shared
 * untyped slots, and invoke reads the same slots back with casts that depend on kind. A slot's
 * type is therefore fixed only together with kind. The account-form constructor always sets kind
 * 2, while the activation constructor stores whatever kind its caller passes.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

/**
 * One invoke shared by three calls. Kinds 0 and 1 both render ActivationScreen with identical
 * arguments. Every other kind renders the account form.
 */
public final class ActionWrapper2 implements Function2 {
    /**
     * Selects the branch of invoke. Any value other than 0 or 1 falls to the account-form branch,
     * so a kind outside 0 and 1 is only valid when the slots were filled by the first constructor.
     */
    public final int kind;
    /**
     * Holds the RayApiClient for kind 2 and the first text for the activation kinds. The
     * constructors share second, third, fourth and fifth between the two layouts in the same way.
     */
    public final Object first;
    public final String title;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Function fifth;
    public final Function0 callbackA;
    public final Function0 callbackB;
    public final int changedFlags;

    /**
     * Fixes kind at 2 and stores the repository, the value, progress and submit callbacks and the
     * content lambda in first through fifth, in the order the default branch casts them back.
     */
    public ActionWrapper2(RayApiClient repository, String title, Function1 onValue, Function3 onProgress, Function4 onSubmit, Function2 content, Function0 firstAction, Function0 secondAction, int changedFlags) {
        this.kind = 2;
        this.first = repository;
        this.title = title;
        this.second = onValue;
        this.third = onProgress;
        this.fourth = onSubmit;
        this.fifth = content;
        this.callbackA = firstAction;
        this.callbackB = secondAction;
        this.changedFlags = changedFlags;
    }

    /**
     * Stores account in third, credentials in fourth, the two texts in first and second and the
     * third action in fifth, which is the layout the activation branches read.
     */
    public ActionWrapper2(String title, RayPlanDetails account, RayActivationSession credentials, String firstText, String secondText, Function0 firstAction, Function0 secondAction, Function0 thirdAction, int changedFlags, int kind) {
        this.kind = kind;
        this.title = title;
        this.third = account;
        this.fourth = credentials;
        this.first = firstText;
        this.second = secondText;
        this.callbackA = firstAction;
        this.callbackB = secondAction;
        this.fifth = thirdAction;
        this.changedFlags = changedFlags;
    }

    /**
     * Casts composerArg to Composer and checks changed as an Integer, so a null changed value
     * throws NullPointerException. It then calls the screen for kind with the stored arguments and
     * returns Unit.
     */
    @Override
    public final Object invoke(Object composerArg, Object changed) {
        switch(this.kind) {
            case 0: {
                RayPlanDetails account = (RayPlanDetails)this.third;
                RayActivationSession credentials = (RayActivationSession)this.fourth;
                String firstText = (String)this.first;
                String secondText = (String)this.second;
                Function0 thirdAction = (Function0)this.fifth;
                Composer composer = (Composer)composerArg;
                ((Integer) changed).getClass();

                // Sets the lowest bit of the saved mask before updateChangedFlags. The screen
                // receives this derived word, not the incoming changed value; for example, a saved
                // mask of 6 enters as 7.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AccountSettingsNamesKt.ActivationScreen(this.title, account, credentials, firstText, secondText, this.callbackA, this.callbackB, thirdAction, composer, flags);
                break;
            }
            case 1: {
                RayPlanDetails account = (RayPlanDetails)this.third;
                RayActivationSession credentials = (RayActivationSession)this.fourth;
                String s = (String)this.first;
                String s1 = (String)this.second;
                Function0 thirdAction = (Function0)this.fifth;
                Composer composer = (Composer)composerArg;
                ((Integer) changed).getClass();

                int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AccountSettingsNamesKt.ActivationScreen(this.title, account, credentials, s, s1, this.callbackA, this.callbackB, thirdAction, composer, i);
                break;
            }
            default: {
                RayApiClient repository = (RayApiClient)this.first;
                Function1 onValue = (Function1)this.second;
                Function3 onProgress = (Function3)this.third;
                Function4 onSubmit = (Function4)this.fourth;
                Function2 content = (Function2)this.fifth;
                Composer composer = (Composer)composerArg;
                ((Integer) changed).intValue();
                int i = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                // The account form gets the repository and title, the stored callbacks and both
                // actions, with the Composer and the derived flags last.
                AuthFormActions.renderAccountForm(repository, this.title, onValue, onProgress, onSubmit, content, this.callbackA, this.callbackB, composer, i);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
