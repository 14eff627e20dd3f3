/*
 * Stores the twenty-eight arguments of one ChannelPanel call so Compose can rerun it when its
 * scope recomposes. invoke takes the Composer from its first argument, ignores the second and
 * replays every field in stored order.
 */
package app.media2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.Composer;

public final class StreamRequestAction implements Function2 {
    /**
     * panelState through style: the panel's state, its text values, the item list, a flag, the
     * first action and callback, and the style, in ChannelPanel's leading order.
     */
    public final ChannelPanelState panelState;
    public final String firstText;
    public final List items;
    public final String secondText;
    public final boolean firstFlag;
    public final String thirdText;
    /**
     * firstAction stands apart from the other eight Function0 fields. It sits between thirdText
     * and firstCallback in every ordering.
     */
    public final Function0 firstAction;
    public final Function1 firstCallback;
    public final String fourthText;
    public final String fifthText;
    public final String sixthText;
    public final ChannelPanelStyle style;
    /**
     * Four Function1 values in a row. Only their position tells them apart.
     */
    public final Function1 secondCallback;
    public final Function1 thirdCallback;
    public final Function1 fourthCallback;
    public final Function1 fifthCallback;
    /**
     * Two flags and two ints, forwarded unchanged between the callbacks and the trailing actions.
     */
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final int firstNumber;
    public final int secondNumber;
    /**
     * Eight Function0 values in a row, passed last before the Composer.
     */
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function0 ninthAction;

    /**
     * Parameter order equals field order, and both equal ChannelPanel's order. A new parameter
     * must take the same place in all three.
     */
    public StreamRequestAction(ChannelPanelState panelState, String firstText, List items, String secondText,
            boolean firstFlag, String thirdText, Function0 firstAction, Function1 firstCallback,
            String fourthText, String fifthText, String sixthText, ChannelPanelStyle style,
            Function1 secondCallback, Function1 thirdCallback, Function1 fourthCallback,
            Function1 fifthCallback, boolean secondFlag, boolean thirdFlag, int firstNumber, int secondNumber,
            Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction,
            Function0 sixthAction, Function0 seventhAction, Function0 eighthAction, Function0 ninthAction,
            int changed) {
        this.panelState = panelState;
        this.firstText = firstText;
        this.items = items;
        this.secondText = secondText;
        this.firstFlag = firstFlag;
        this.thirdText = thirdText;
        this.firstAction = firstAction;
        this.firstCallback = firstCallback;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.style = style;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
        this.fourthCallback = fourthCallback;
        this.fifthCallback = fifthCallback;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.eighthAction = eighthAction;
        this.ninthAction = ninthAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Every rerun passes flags rebuilt from the constant 1.
        int iI = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        // The order must match ChannelPanel's parameters exactly. Neighbouring values often share
        // a type (String, Function1, Function0), so a swap still compiles but passes the wrong
        // value.
        BrowseScreen.ChannelPanel(this.panelState, this.firstText, this.items, this.secondText, this.firstFlag,
                this.thirdText, this.firstAction, this.firstCallback, this.fourthText, this.fifthText, this.sixthText,
                this.style, this.secondCallback, this.thirdCallback, this.fourthCallback, this.fifthCallback,
                this.secondFlag, this.thirdFlag, this.firstNumber, this.secondNumber, this.secondAction,
                this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction,
                this.eighthAction, this.ninthAction, composer, iI);
        return Unit.INSTANCE;
    }
}
