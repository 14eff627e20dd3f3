/*
 * Reset handler over a SectionStore and a group of Compose states, with the mode chosen by the
 * constructor overload used. Both kinds pass states to BrowseScreen.storeSectionValue with a
 * trailing null and then overwrite others directly. They differ in which states go into which
 * slots of that call and in the values left behind.
 */
package app.media2;

import java.util.List;

public final class ResetStateAction4 implements kotlin.jvm.functions.Function0 {
    public final int kind;

    /**
     * Taking source first selects kind 0.
     */
    public ResetStateAction4(SectionStore source,
            androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState errorState,
            androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState resultState,
            androidx.compose.runtime.MutableState urlState, androidx.compose.runtime.MutableState pendingState,
            androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableState modeState) {
        this.kind = 0;
        this.source = source;
        this.textState = textState;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.urlState = urlState;
        this.pendingState = pendingState;
        this.busyState = busyState;
        this.modeState = modeState;
    }

    /**
     * Differs from the first constructor only in taking textState before source. That argument
     * order alone sets kind 1, and both parameters are easy to swap when calling.
     */
    public ResetStateAction4(androidx.compose.runtime.MutableState textState,
            SectionStore source, androidx.compose.runtime.MutableState errorState,
            androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableState resultState,
            androidx.compose.runtime.MutableState urlState, androidx.compose.runtime.MutableState pendingState,
            androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableState modeState) {
        this.kind = 1;
        this.textState = textState;
        this.source = source;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.urlState = urlState;
        this.pendingState = pendingState;
        this.busyState = busyState;
        this.modeState = modeState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 passes textState in the second slot. Afterwards pending and busy are
                // cleared and the sort becomes the provider order.
                BrowseScreen.storeSectionValue(this.source, this.textState,
                        this.errorState, this.loadingState, this.resultState,
                        this.urlState, null);
                this.pendingState.setValue(null);
                this.busyState.setValue(null);
                this.modeState.setValue(ChannelSort.Provider);
                return kotlin.Unit.INSTANCE;
            default:
                List navItems = BrowseScreen.navItems;
                // Kind 1 empties the text with "" rather than null. It then shifts the other
                // states one slot left in the storeSectionValue call, so pendingState takes the
                // slot urlState fills in kind 0, and urlState takes the one resultState fills.
                this.textState.setValue("");
                BrowseScreen.storeSectionValue(this.source, this.errorState,
                        this.loadingState, this.resultState, this.urlState,
                        this.pendingState, null);
                // Unlike kind 0, the mode ends as null rather than ChannelSort.Provider.
                // pendingState is handed to storeSectionValue instead of being cleared here.
                this.busyState.setValue(null);
                this.modeState.setValue(null);
                return kotlin.Unit.INSTANCE;
        }
    }

    public final SectionStore source;
    public final androidx.compose.runtime.MutableState textState;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState loadingState;
    public final androidx.compose.runtime.MutableState resultState;
    public final androidx.compose.runtime.MutableState urlState;
    public final androidx.compose.runtime.MutableState pendingState;
    public final androidx.compose.runtime.MutableState busyState;
    public final androidx.compose.runtime.MutableState modeState;
}
