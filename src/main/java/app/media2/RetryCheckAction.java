/*
 * Advances a product tour shown in a PanelState. On the tour's last step it hands off to
 * ProductTourKt.markStepDone with the stored preferences, key and two int states; on any other
 * step it scrolls the panel forward by one. Both kind branches run identical code, so kind does
 * not change the behaviour.
 */
package app.media2;

import android.content.SharedPreferences;

public final class RetryCheckAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PanelState host;
    public final ProductTour guide;
    public final SharedPreferences preferences;
    public final String suppressKey;
    public final androidx.compose.runtime.MutableIntState stage;
    public final androidx.compose.runtime.MutableIntState failureCount;

    public RetryCheckAction(PanelState panelState, ProductTour productTour, SharedPreferences sharedPreferences, String str, androidx.compose.runtime.MutableIntState stageState, androidx.compose.runtime.MutableIntState failureCountState, int i) {
        this.kind = i;
        this.host = panelState;
        this.guide = productTour;
        this.preferences = sharedPreferences;
        this.suppressKey = str;
        this.stage = stageState;
        this.failureCount = failureCountState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    PanelState panelState = this.host;
                    // With an empty steps list, getLastIndex returns -1, so no step of 0 or above
                    // matches and each call keeps scrolling forward.
                    androidx.compose.runtime.MutableIntState step = panelState.currentStep;
                    // When the current step equals the last index of guide.steps (CollectionsKt.getLastIndex),
                    // the tour is marked done with true. Otherwise the scroll index moves to the
                    // next step, so step 2 becomes 3.
                    if (step.getIntValue() == kotlin.collections.CollectionsKt.getLastIndex(this.guide.steps)) {
                        ProductTourKt.markStepDone(panelState, this.preferences, this.suppressKey, this.stage, this.failureCount, true);
                    } else {
                        // setScrollIndex gets currentStep + 1 with no upper check here. Only the
                        // equality test above stops the advance, and it matches exactly at the
                        // last index.
                        panelState.setScrollIndex(step.getIntValue() + 1);
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    // The same last-step check as kind 0, repeated for every other kind.
                    PanelState panelState2 = this.host;
                    androidx.compose.runtime.MutableIntState step2 = panelState2.currentStep;
                    if (step2.getIntValue() == kotlin.collections.CollectionsKt.getLastIndex(this.guide.steps)) {
                        ProductTourKt.markStepDone(panelState2, this.preferences, this.suppressKey, this.stage, this.failureCount, true);
                    } else {
                        panelState2.setScrollIndex(step2.getIntValue() + 1);
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
