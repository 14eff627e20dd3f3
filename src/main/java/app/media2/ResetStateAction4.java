package app.media2;

import java.util.List;

/**
 * The two constructors differ only in whether source or textState comes first, and that order
 * alone picks kind 0 or kind 1.
 */
public final class ResetStateAction4 implements vi.a_2 {
    public final int kind;

    public ResetStateAction4(SectionStore source,
            r2.b1_2 textState, r2.b1_2 errorState,
            r2.b1_2 loadingState, r2.b1_2 resultState,
            r2.b1_2 urlState, r2.b1_2 pendingState,
            r2.b1_2 busyState, r2.b1_2 modeState) {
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

    public ResetStateAction4(r2.b1_2 textState,
            SectionStore source, r2.b1_2 errorState,
            r2.b1_2 loadingState, r2.b1_2 resultState,
            r2.b1_2 urlState, r2.b1_2 pendingState,
            r2.b1_2 busyState, r2.b1_2 modeState) {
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
                // cleared and the mode becomes Provider.
                BrowseScreen.storeSectionValue(this.source, this.textState,
                        this.errorState, this.loadingState, this.resultState,
                        this.urlState, null);
                this.pendingState.setValue(null);
                this.busyState.setValue(null);
                this.modeState.setValue(SourceType.Provider);
                return hi.a0_2.a;
            default:
                List navItems = BrowseScreen.navItems;
                // Kind 1 empties the text first. It then passes errorState where kind 0 passes
                // textState, so each state shifts one slot and pendingState joins the group. The
                // mode ends as null.
                this.textState.setValue("");
                BrowseScreen.storeSectionValue(this.source, this.errorState,
                        this.loadingState, this.resultState, this.urlState,
                        this.pendingState, null);
                this.busyState.setValue(null);
                this.modeState.setValue(null);
                return hi.a0_2.a;
        }
    }

    public final SectionStore source;
    public final r2.b1_2 textState;
    public final r2.b1_2 errorState;
    public final r2.b1_2 loadingState;
    public final r2.b1_2 resultState;
    public final r2.b1_2 urlState;
    public final r2.b1_2 pendingState;
    public final r2.b1_2 busyState;
    public final r2.b1_2 modeState;
}
