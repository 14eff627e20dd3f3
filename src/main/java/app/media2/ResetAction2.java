/*
 * Click handler that resets selection state around a StudioQueueRunner; the constructor used
 * decides the variant. Variant 0 pauses the job through StudioSubtitleUi.pauseJob and then clears
 * selectedItem. Variant 1 turns selectionMode off and, only when not expanded, clears selectedItem
 * and hands a RestoreQueueCoroutine to the runner.
 */
package app.media2;

public final class ResetAction2 implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final boolean expanded;
    public final StudioQueueRunner queueRunner;
    public final androidx.compose.runtime.MutableState selectionMode;
    public final androidx.compose.runtime.MutableState selectedItem;

    /**
     * Builds variant 0. The parameter order (boolean, runner, state, state) is what separates this
     * constructor from the variant 1 one.
     */
    public ResetAction2(boolean expanded, StudioQueueRunner queueRunner, androidx.compose.runtime.MutableState selectionMode, androidx.compose.runtime.MutableState selectedItem) {
        this.variant = 0;
        this.expanded = expanded; this.queueRunner = queueRunner; this.selectionMode = selectionMode;

        this.selectedItem = selectedItem;
    }

    /**
     * Builds variant 1. Here selectionMode comes first, so swapping two MutableState arguments
     * compiles but changes which holder gets reset.
     */
    public ResetAction2(androidx.compose.runtime.MutableState selectionMode, boolean expanded, StudioQueueRunner queueRunner, androidx.compose.runtime.MutableState selectedItem) {
        this.variant = 1;
        this.selectionMode = selectionMode;
        this.expanded = expanded;
        this.queueRunner = queueRunner;
        this.selectedItem = selectedItem;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                StudioSubtitleUi.pauseJob(this.expanded, this.queueRunner, this.selectionMode);
                // In this variant selectedItem is cleared whether or not expanded is true.
                this.selectedItem.setValue(null);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.MutableState mutableState = this.selectionMode;
                // Read for its class-initialization side effect.
                androidx.compose.runtime.ProvidableCompositionLocal defaultLambda = StudioSubtitleUi.DefaultLambda;
                // The mode is switched off before the expanded check, so it happens in both cases.
                mutableState.setValue(Boolean.FALSE);
               // When expanded is true only the mode changes: the item stays selected and no
               // restore task is started.
               if (!this.expanded) {
                    this.selectedItem.setValue(null);
                   // The coroutine is built with a null continuation, as a suspend lambda is
                   // before it starts, and the runner is given both as a constructor argument and
                   // as the receiver of launchTask.
                   this.queueRunner.launchTask(new RestoreQueueCoroutine(this.queueRunner, true, true, null));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
