/*
 * Draws a Button whose click handler is a SourceFormValidator built from twenty captured values: a
 * focus manager, a keyboard controller, a coroutine scope, five callbacks and twelve state cells.
 * invoke either skips the group when the flags allow it, or compares the three platform objects
 * and five callbacks with the previous composition. It builds and remembers a new handler only if
 * one of them differs, then passes the handler to Button with ComposeContent.doneTextButton as its
 * content. The twelve state cells take no part in that comparison.
 */
package app.media2;

import androidx.compose.material3.ButtonKt;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

public final class ComposableBinding implements Function2 {
    public final FocusManager navigator;
    public final SoftwareKeyboardController viewModel;
    public final CoroutineScope state;
    public final Function2 onSave;
    public final Function2 onCancel;
    public final Function2 onRetry;
    public final Function2 onDismiss;
    public final Function2 onSubmit;
    public final MutableState title;
    public final MutableState visible;
    public final MutableState enabled;
    public final MutableState selected;
    public final MutableState expanded;
    public final MutableState focused;
    public final MutableState loading;
    public final MutableState errorState;
    public final MutableState dirty;
    public final MutableState valid;
    public final MutableState touched;
    public final MutableState subtitle;

    /**
     * Several arguments land in fields with other names: navController in navigator, scope in
     * state and onHeaderClick in onDismiss. state1 goes to subtitle, and state2 to state11 go to
     * visible, enabled, selected, expanded, focused, loading, errorState, dirty, valid and
     * touched, in that order.
     */
    public ComposableBinding(MutableState title, FocusManager navController, SoftwareKeyboardController viewModel, CoroutineScope scope, MutableState state1, MutableState state2, MutableState state3, Function2 onSubmit, Function2 onSave, Function2 onCancel, Function2 onHeaderClick, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, Function2 onRetry, MutableState state10, MutableState state11) {
        this.navigator = navController;
        this.viewModel = viewModel;
        this.state = scope;
        this.onSave = onSave;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.onDismiss = onHeaderClick;
        this.onSubmit = onSubmit;
        this.title = title;
        this.subtitle = state1;
        this.visible = state2;
        this.enabled = state3;
        this.selected = state4;
        this.expanded = state5;
        this.focused = state6;
        this.loading = state7;
        this.errorState = state8;
        this.dirty = state9;
        this.valid = state10;
        this.touched = state11;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        // obj1 is the composer; obj2 carries the changed flags, of which only the low two bits are
        // read.
        Composer composer = (Composer)obj1;
        ComposerImpl skippable;
        // Drawing is skipped only when the low two flag bits equal 2 and impl.getSkipping() returns true.
        if((((Number)obj2).intValue() & 3) == 2 && (skippable = (ComposerImpl)composer).getSkipping()) {
            skippable.skipToGroupEnd();
        } else {
            ComposerImpl impl = (ComposerImpl)composer;
            impl.startReplaceGroup(-1265006265);
            // Uses | rather than || so every comparison runs, because each changed or
            // changedInstance call checks and updates its own remembered slot, and skipping one
            // would misalign the next composition. viewModel is compared with changed, by
            // equality; the others use changedInstance, by identity.
            boolean changed = impl.changedInstance(this.navigator) | impl.changed(this.viewModel) | impl.changedInstance(this.state) | impl.changedInstance(this.onSubmit) | impl.changedInstance(this.onSave) | impl.changedInstance(this.onCancel) | impl.changedInstance(this.onDismiss) | impl.changedInstance(this.onRetry);
            // Yields the value remembered at this position last time, or
            // Composer.Companion.getEmpty() on the first composition.
            Object remembered = impl.rememberedValue();
            // The click handler is rebuilt only when a captured input changed.
            if(changed || remembered == Composer.Companion.getEmpty()) {
                // Arguments follow SourceFormValidator's parameter order, which differs from this
                // class's constructor order.
                SourceFormValidator validator = new SourceFormValidator(this.title, this.navigator, this.viewModel, this.state, this.subtitle, this.visible, this.enabled, this.onRetry, this.onSubmit, this.onSave, this.onDismiss, this.selected, this.expanded, this.focused, this.loading, this.errorState, this.dirty, this.onCancel, this.valid, this.touched);
                // Stored so the next pass reuses this instance while the compared inputs stay the
                // same.
                impl.updateRememberedValue(validator);
                remembered = validator;
            }

            Function0 onClick = (Function0)remembered;
            // This closes the block opened by startReplaceGroup above, so the two calls must stay paired.
            impl.endReplaceGroup();
            // Its label is the first commit's Done (ComposeContent kind 19), the content its twin
            // ScreenContent2 gives the same cleared-flag submit (ComposeStateAction kind 0).
            ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposeContent.doneTextButton, impl, 805306368, 510);
        }

        return Unit.INSTANCE;
    }
}
