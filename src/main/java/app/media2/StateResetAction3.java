/*
 * Each instance captures one MutableState, and on invoke performs the single write or read its
 * $$id$ selects. That can be setting a Boolean, clearing to null, storing a fixed value,
 * incrementing an Integer, or handing the state to a BrowseScreen helper. Nothing is kept between
 * calls, so repeated invokes repeat the effect, and each increment adds one more.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction3 implements Function0 {
    public final int $$id$;
    public final MutableState $imageItems$delegate;

    public StateResetAction3(MutableState state, int i) {
        this.$$id$ = i;
        this.$imageItems$delegate = state;
    }

    @Override
    public final Object invoke() {
        // Every branch except 8 returns Unit.INSTANCE. Any id not listed, including negative ones,
        // falls through to the default increment.
        switch (this.$$id$) {
            // Ids 0, 1, 2 and 6 write FALSE, while 7, 9, 13, 15 and 16 write TRUE, so these states
            // must hold Booleans for their readers.
            case 0:
                this.$imageItems$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.$imageItems$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.$imageItems$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            // Ids 3, 4, 5, 22, 24, 25 and 27 store null, so anything reading these states must
            // allow an empty value.
            case 3:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 4:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 5:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.$imageItems$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.$imageItems$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 8:
                // A null value passes this cast and is returned, while a value of any other type
                // throws ClassCastException.
                return (RayChannelGuideResult) this.$imageItems$delegate.getValue();
            case 9:
                this.$imageItems$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 10:
                // The BrowseScreen helpers that take a true or false argument receive the state
                // itself, so any write they make happens inside them.
                BrowseScreen.BrowseScreenContent$lambda$26(this.$imageItems$delegate, true);
                return Unit.INSTANCE;
            case 11:
                BrowseScreen.BrowseScreenContent$lambda$14(this.$imageItems$delegate, true);
                return Unit.INSTANCE;
            case 12:
                // Reads the count through BrowseScreenContent$lambda$20 and writes it back plus
                // one. For example, 3 becomes 4.
                this.$imageItems$delegate.setValue(Integer.valueOf(BrowseScreen.BrowseScreenContent$lambda$20(this.$imageItems$delegate) + 1));
                return Unit.INSTANCE;
            case 13:
                this.$imageItems$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                BrowseScreen.BrowseScreenContent$lambda$26(this.$imageItems$delegate, true);
                return Unit.INSTANCE;
            case 15:
                this.$imageItems$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                this.$imageItems$delegate.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 17:
                BrowseScreen.BrowseScreenContent$lambda$17(this.$imageItems$delegate, true);
                return Unit.INSTANCE;
            case 18:
                BrowseScreen.BrowseScreenContent$lambda$2(this.$imageItems$delegate, false);
                return Unit.INSTANCE;
            case 19:
                this.$imageItems$delegate.setValue(Integer.valueOf(BrowseScreen.BrowseScreenContent$lambda$23(this.$imageItems$delegate) + 1));
                return Unit.INSTANCE;
            case 20:
                this.$imageItems$delegate.setValue("");
                return Unit.INSTANCE;
            case 21:
                BrowseScreen.BrowseScreenContent$lambda$14(this.$imageItems$delegate, true);
                return Unit.INSTANCE;
            case 22:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 23:
                // Reads the value directly as a Number: a null value throws NullPointerException,
                // and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                this.$imageItems$delegate.setValue(Integer.valueOf(((Number) this.$imageItems$delegate.getValue()).intValue() + 1));
                return Unit.INSTANCE;
            case 24:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 25:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 26:
                this.$imageItems$delegate.setValue(LibraryTab.Media);
                return Unit.INSTANCE;
            case 27:
                this.$imageItems$delegate.setValue(null);
                return Unit.INSTANCE;
            case 28:
                this.$imageItems$delegate.setValue("Translation will use the selected Ray processing route when connected.");
                return Unit.INSTANCE;
            default:
                // Same increment as id 23, reached by every id not listed above. For example, a
                // stored 9 becomes 10.
                this.$imageItems$delegate.setValue(Integer.valueOf(((Number) this.$imageItems$delegate.getValue()).intValue() + 1));
                return Unit.INSTANCE;
        }
    }
}
