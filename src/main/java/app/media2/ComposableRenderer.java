/*
 * Lets one Function2 re-run any of several composable calls when Compose hands it a Composer and a
 * boxed Integer. A constructor fixes $$id$ and fills five shared Object slots plus the flags word
 * $c. invoke switches on $$id$, casts the slots back to the types that branch's target takes, and
 * calls it with the incoming Composer. Because the slots are shared, the same field means
 * something different for each id, so the slot a constructor fills must be the one its branch
 * reads. Ids 5 to 7 return their callee's result, and every other branch returns Unit.INSTANCE.
 */
package app.media2;

import io.intercom.android.sdk.helpcenter.search.ArticleSearchState;
import io.intercom.android.sdk.helpcenter.search.IntercomArticleSearchActivity;
import io.intercom.android.sdk.models.Avatar;
import io.intercom.android.sdk.post.IntercomPostActivityKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.files.FileActionSheetKt;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.FlowRowOverflow;
import androidx.compose.material3.MotionScheme;
import androidx.compose.ui.Alignment;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.Typography;
import androidx.compose.ui.focus.FocusRequester;

public final class ComposableRenderer implements Function2 {
    /**
     * Picks the branch of invoke. Ids 1, 2, 5 and 7 come from typed constructors, and any other id
     * only from the two seven-argument constructors. An id with no case of its own falls to the
     * default lambda call.
     */
    public final int $$id$;
    /**
     * The five Object slots have no fixed meaning: each branch casts them to what its target
     * needs, so a slot filled with the wrong type only shows up as ClassCastException when invoke
     * runs.
     */
    public final Object $channel;
    public final Object $program;
    public final Object $title$receiver;
    public final Object $composable;
    public final Object $onPlayChannel;
    /**
     * Changed-flags word saved for the target. Most branches set its lowest bit, which Compose
     * reads as forced recomposition, before passing it on.
     */
    public final int $c;

    /**
     * Fills the slots for id 1, putting the callback in $program and the FocusRequester in
     * $title$receiver, which are the slots case 1 reads back.
     */
    public ComposableRenderer(LibrarySegment fieldState, Function1 callback, FocusRequester value, Function0 action, Modifier modifier, int i) {
        this.$$id$ = 1;
        this.$channel = fieldState;
        this.$program = callback;
        this.$title$receiver = value;
        this.$composable = action;
        this.$onPlayChannel = modifier;
        this.$c = i;
    }

    /**
     * For id 5 the state goes to $title$receiver and the second callback to $onPlayChannel,
     * matching the casts in case 5.
     */
    public ComposableRenderer(IntercomArticleSearchActivity activity, ArticleSearchState state, Function0 action, Function1 callback, Function1 secondCallback, int i) {
        this.$$id$ = 5;
        this.$channel = activity;
        this.$title$receiver = state;
        this.$composable = action;
        this.$program = callback;
        this.$onPlayChannel = secondCallback;
        this.$c = i;
    }

    /**
     * For id 7 the four actions go to $composable, $onPlayChannel, $title$receiver and $program in
     * argument order, and case 7 reads them back in that same order.
     */
    public ComposableRenderer(Answer.MediaAnswer.MediaItem item, Function0 action, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, int i) {
        this.$$id$ = 7;
        this.$channel = item;
        this.$composable = action;
        this.$onPlayChannel = secondAction;
        this.$title$receiver = thirdAction;
        this.$program = fourthAction;
        this.$c = i;
    }

    /**
     * Fills the slots in argument order: $channel, $title$receiver, $program, $composable,
     * $onPlayChannel. i is the flags word and i2 the id. Cases 0, 9 and 10 expect their fourth
     * value in $composable and their fifth in $onPlayChannel, as placed here.
     */
    public ComposableRenderer(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i, int i2) {
        this.$$id$ = i2;
        this.$channel = obj;
        this.$title$receiver = obj2;
        this.$program = obj3;
        this.$composable = obj4;
        this.$onPlayChannel = obj5;
        this.$c = i;
    }

    /**
     * Same as the constructor above except that the fourth and fifth arguments swap slots, which
     * is the layout cases 3, 6 and 8 read.
     */
    public ComposableRenderer(Object obj, Object obj2, Object obj3, Object obj4, Function0 action, int i, int i2) {
        this.$$id$ = i2;
        this.$channel = obj;
        this.$title$receiver = obj2;
        this.$program = obj3;
        this.$onPlayChannel = obj4;
        this.$composable = action;
        this.$c = i;
    }

    /**
     * For id 2 the String goes into $title$receiver rather than $channel, because case 2 reads the
     * ScreenState from $channel.
     */
    public ComposableRenderer(String str, ScreenState screenState, List list, Function1 callback, Function0 action, int i) {
        this.$$id$ = 2;
        this.$title$receiver = str;
        this.$channel = screenState;
        this.$onPlayChannel = list;
        this.$program = callback;
        this.$composable = action;
        this.$c = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$$id$) {
            case 0: {
                ScreenState screenState = (ScreenState) this.$channel;
                ScreenOptions screenOptions = (ScreenOptions) this.$title$receiver;
                Function1 callback = (Function1) this.$program;
                Function0 action = (Function0) this.$composable;
                Function0 secondAction = (Function0) this.$onPlayChannel;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Example: a $c of 6 becomes 6 | 1 = 7 before updateChangedFlags, so the forced
                // bit is set whatever the stored word held.
                ScreenContent.Content(screenState, screenOptions, callback, action, secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                LibrarySegment fieldState = (LibrarySegment) this.$channel;
                Function1 callback = (Function1) this.$program;
                FocusRequester value = (FocusRequester) this.$title$receiver;
                Function0 action = (Function0) this.$composable;
                Modifier modifier = (Modifier) this.$onPlayChannel;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // SessionBar is reached through the HomeSections.INSTANCE singleton, with the
                // values in the order the id-1 constructor took them.
                HomeSections.INSTANCE.SessionBar(fieldState, callback, value, action, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                String str = (String) this.$title$receiver;
                ScreenState screenState = (ScreenState) this.$channel;
                List list = (List) this.$onPlayChannel;
                Function1 callback = (Function1) this.$program;
                Function0 action = (Function0) this.$composable;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Arguments go out in the id-2 constructor's order, with the String first even
                // though it is stored in $title$receiver.
                SelectionViews.SelectionList(str, screenState, list, callback, action, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1));
                return Unit.INSTANCE;
            }
            case 3: {
                String str = (String) this.$channel;
                String str2 = (String) this.$title$receiver;
                String str3 = (String) this.$program;
                Modifier modifier = (Modifier) this.$onPlayChannel;
                Function0 action = (Function0) this.$composable;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                AppStrings.INSTANCE.StatCard(str, str2, str3, modifier, action, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                Transition first = (Transition) this.$channel;
                Transition.TransitionAnimationState second = (Transition.TransitionAnimationState) this.$title$receiver;
                FiniteAnimationSpec third = (FiniteAnimationSpec) this.$onPlayChannel;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The flags are computed before the lookup call and passed after the composer, the
                // same position the other branches use.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.$c | 1);
                // $program and $composable are passed without a cast, so their types are not
                // checked here.
                // animation-core's UpdateInitialAndTargetValues, which the library keeps private.
                LibraryCalls.call("androidx.compose.animation.core.TransitionKt", "UpdateInitialAndTargetValues", first, second, this.$program, this.$composable, third, composer, flags);
                return Unit.INSTANCE;
            }
            case 5: {
                IntercomArticleSearchActivity activity = (IntercomArticleSearchActivity) this.$channel;
                ArticleSearchState state = (ArticleSearchState) this.$title$receiver;
                Function0 action = (Function0) this.$composable;
                Function1 callback = (Function1) this.$program;
                Function1 secondCallback = (Function1) this.$onPlayChannel;
                Composer composer = (Composer) obj;
                // Unlike the cases above, $c is passed raw together with the unboxed obj2. The
                // callee's return value is returned instead of Unit.INSTANCE. A null obj2 throws
                // NullPointerException on unboxing.
                int intValue = (Integer) obj2;
                return IntercomArticleSearchActivity.e(activity, state, action, callback, secondCallback, this.$c, composer, intValue);
            }
            case 6: {
                Modifier modifier = (Modifier) this.$channel;
                Avatar avatar = (Avatar) this.$title$receiver;
                String str = (String) this.$program;
                String str2 = (String) this.$onPlayChannel;
                Function0 action = (Function0) this.$composable;
                Composer composer = (Composer) obj;
                // As in case 5, the raw $c comes before the composer and the unboxed obj2 after
                // it, and whatever b returns becomes invoke's result.
                int intValue = (Integer) obj2;
                return IntercomPostActivityKt.b(modifier, avatar, str, str2, action, this.$c, composer, intValue);
            }
            case 7: {
                Answer.MediaAnswer.MediaItem item = (Answer.MediaAnswer.MediaItem) this.$channel;
                Function0 action = (Function0) this.$composable;
                Function0 secondAction = (Function0) this.$onPlayChannel;
                Function0 thirdAction = (Function0) this.$title$receiver;
                Function0 fourthAction = (Function0) this.$program;
                Composer composer = (Composer) obj;
                // Same calling shape as cases 5 and 6, with the four actions passed in the order
                // the id-7 constructor received them.
                int intValue = (Integer) obj2;
                return FileActionSheetKt.a(item, action, secondAction, thirdAction, fourthAction, this.$c, composer, intValue);
            }
            case 8: {
                String str = (String) this.$channel;
                ContextMenuColors choices = (ContextMenuColors) this.$title$receiver;
                Modifier modifier = (Modifier) this.$program;
                Function3 content = (Function3) this.$onPlayChannel;
                Function0 action = (Function0) this.$composable;
                // Example for the mask below: updated flags of 0b10111 and 0xF give 0b0111, so
                // every bit above the fourth is dropped.
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // foundation's ContextMenuItem; R8 dropped its enabled flag (true by default), so only
                // the label's changed bits still sit where the library reads them.
                ContextMenuUi_androidKt.ContextMenuItem(str, true, choices, modifier, content, action, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1) & 0xF, 0);
                return Unit.INSTANCE;
            }
            case 9: {
                Modifier modifier = (Modifier) this.$channel;
                Arrangement.Horizontal layout = (Arrangement.Horizontal) this.$title$receiver;
                Arrangement.Vertical lookup = (Arrangement.Vertical) this.$program;
                FlowRowOverflow tracker = (FlowRowOverflow) this.$composable;
                ComposableLambdaImpl content = (ComposableLambdaImpl) this.$onPlayChannel;
                // 0x3FF keeps the low ten bits, which are the forced bit plus three groups of
                // three, so a word of 0x7FF is cut to 0x3FF.
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // foundation's FlowRow; R8 dropped its row alignment and item and line limits (their
                // defaults: top, no limit), so only the first three values' changed bits still match.
                FlowLayoutKt.FlowRow(modifier, layout, lookup, Alignment.Companion.getTop(), Integer.MAX_VALUE, Integer.MAX_VALUE, tracker, (Function3) content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1) & 0x3FF, 0);
                return Unit.INSTANCE;
            }
            case 10: {
                ColorScheme first = (ColorScheme) this.$channel;
                MotionScheme second = (MotionScheme) this.$title$receiver;
                Shapes third = (Shapes) this.$program;
                Typography fourth = (Typography) this.$composable;
                Function2 content = (Function2) this.$onPlayChannel;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Unlike cases 8 and 9, the updated flags go through unmasked, with 0 in the final
                // int parameter.
                MaterialThemeKt.MaterialTheme(first, second, third, fourth, content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$c | 1), 0);
                return Unit.INSTANCE;
            }
            // Any id outside 0 to 10 lands here, and $channel must then be a ComposableLambdaImpl.
            default: {
                // Treats $channel as the lambda and the other four slots as its arguments, in the
                // order $title$receiver, $program, $composable, $onPlayChannel.
                ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.$channel;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Here $c is translated first and the forced bit is added afterwards, the reverse
                // of the other branches. For example, an updated value of 4 becomes 5.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.$c) | 1;
                lambda.invoke(this.$title$receiver, this.$program, this.$composable, this.$onPlayChannel, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
