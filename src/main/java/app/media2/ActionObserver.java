/*
 * Passes action events on to a callback held in Compose state: each onAction reads whatever
 * function the holder contains at that moment and runs it, and does nothing while the holder is
 * null.
 */
package app.media2;

import app.adapter.ActionEvent;
import app.adapter.ActionListener;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class ActionObserver implements ActionListener {
    public final MutableState $holder;

    public ActionObserver(MutableState $holder) {
        this.$holder = $holder;
    }

    @Override // app.adapter.ActionListener
    public final void onAction(ActionEvent actionEvent) {
        Function0 fn = (Function0)this.$holder.getValue();
        if(fn != null) {
            fn.invoke();
        }
    }
}
