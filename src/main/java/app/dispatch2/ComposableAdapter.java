package app.dispatch2;

import android.view.View;

import androidx.lifecycle.q_2;
import androidx.lifecycle.z_2;

import app.actions.ActionGroup;

import app.binding.ArgsBinder;

import app.clicks.ClickHelpers;

import app.content.ContentBlock;
import app.content.SourceSpec;

import app.core.ThemeSetting;
import kotlin.Unit;

import app.coroutines.ClickState;
import app.coroutines.LayoutConstants;
import app.coroutines.LayoutHelpers;
import app.coroutines.ListController;
import androidx.compose.ui.layout.MeasurePolicy;
import app.coroutines.Spacing;

import app.decoder.AudioDecoder;

import app.functions.FiveArgFunction;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function1;

import app.icons.GestureIcon;

import androidx.compose.runtime.internal.ComposableLambda;

import app.lifecyclehelpers.LifecycleHelpers;

import app.listitems.ListItem;
import app.listitems.ListItems;

import androidx.compose.ui.layout.MeasureScope;

import app.media2.AccountSettingsScreens;
import app.media2.AppUtils;
import app.media2.BillingUtils;
import app.media2.ChannelUploadResult;
import app.media2.GuardianProfile;
import app.media2.ImportCounts;
import app.media2.MediaItem;
import app.media2.MediaUtils;
import app.media2.Placeholder;
import app.media2.RecordingScreenKt;
import app.media2.StudioSubtitleUi;

import app.modifier.ElementSpec;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import app.runtime.ModelHolder;
import androidx.compose.runtime.MutableState;

import app.ui.approval.ViewHolder;
import app.ui.compose.ComposeActionRow;
import app.ui.compose.ComposeDefaults;

import io.intercom.android.sdk.helpcenter.search.ArticleSearchState;
import io.intercom.android.sdk.helpcenter.search.HelpCenterSearchTopBarKt;
import io.intercom.android.sdk.helpcenter.search.IntercomArticleSearchScreenKt;
import io.intercom.android.sdk.m5.components.FooterNoticeKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.numericscale.EmojiQuestionKt;

import java.util.List;

import ui.lazylist.LazyHelpers;
import ui.lazylist.LazyItems;
import ui.lazylist.LazyScope;

/**
 * Function2 over (Composer, Integer) that calls one composable again with the arguments captured
 * at construction. SaveableStateHolder.content stores one as its restart block. Every branch
 * unboxes the Integer argument, so a null or non-Integer value throws even where the number is
 * then ignored.
 */
public final class ComposableAdapter implements Function2 {
    // Selects which composable call invoke() performs.
    public final int type;
    /**
     * invoke() casts first, second and third to the types of the selected branch. A constructor
     * given objects that do not match those casts still succeeds; the ClassCastException comes
     * only when invoke runs.
     */
    public final Object first;
    /**
     * Usually the caller's changed mask. Types 3, 11 to 15, 20 and 24 instead pass it to the
     * callee as a separate argument.
     */
    public final int flags;
    public final Object second;
    public final Object third;

    /**
     * Builds a type 20 adapter. i becomes flags, which Spacing.layout takes as its second
     * argument, not as the changed mask.
     */
    public ComposableAdapter(Modifier modifier, int i, Function1 valueCallback, MeasurePolicy measurePolicy, int i2) {
        this.type = 20;
        this.first = modifier;
        this.flags = i;
        this.second = valueCallback;
        this.third = measurePolicy;
    }

    /**
     * Receives the Composer and an Integer. Returns Unit.INSTANCE, except branches 11 to 14, which
     * return the callee's result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                SaveableStateHolder saveableStateHolder = (SaveableStateHolder) this.first;
                ComposableLambda composableLambda = (ComposableLambda) this.third;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The low bit is set before adjustFlags. content() passes bit 1 of its mask as the
                // first argument of shouldExecute, so a restart always supplies a nonzero value
                // there.
                saveableStateHolder.content(this.second, composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                ActionGroup actionGroup = (ActionGroup) this.first;
                ViewHolder viewHolder = (ViewHolder) this.second;
                Function0 function0 = (Function0) this.third;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposeActionRow.render(actionGroup, viewHolder, function0, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                Modifier modifier = (Modifier) this.first;
                ModelHolder modelHolder = (ModelHolder) this.second;
                ComposableLambda defaultContent = ComposeDefaults.defaultContent;
                ComposableLambda composableLambda2 = (ComposableLambda) this.third;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                AudioDecoder.render(modifier, modelHolder, composableLambda2, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                ChannelUploadResult channelUploadResult = (ChannelUploadResult) this.first;
                Function0 function02 = (Function0) this.second;
                Function0 function03 = (Function0) this.third;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Here flags goes in as its own last argument and the mask is adjustFlags(1), so
                // this branch never ORs the stored flags with 1.
                ImportCounts.uploadResultContent(channelUploadResult, function02, function03, composer4, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
            case 4:
                String str2 = (String) this.first;
                String str3 = (String) this.second;
                Modifier modifier2 = (Modifier) this.third;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                MediaUtils.drawHeader(str2, str3, modifier2, composer5, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 5:
                MediaItem mediaItem = (MediaItem) this.first;
                Placeholder placeholder = (Placeholder) this.second;
                Function0 function04 = (Function0) this.third;
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                AppUtils.subtitlePanel(mediaItem, placeholder, function04, composer6, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 6:
                String str4 = (String) this.first;
                String str5 = (String) this.second;
                Function1 valueCallback = (Function1) this.third;
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                ImportCounts.labeledInput(str4, str5, valueCallback, composer7, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 7:
                String str6 = (String) this.first;
                String str7 = (String) this.second;
                Function0 function05 = (Function0) this.third;
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).intValue();
                BillingUtils.showTopBar(str6, str7, function05, composer8, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 8:
                GuardianProfile guardianProfile = (GuardianProfile) this.first;
                FiveArgFunction fiveArgFunction = (FiveArgFunction) this.second;
                Function0 function06 = (Function0) this.third;
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).intValue();
                AccountSettingsScreens.guardianFiltersContent(guardianProfile, fiveArgFunction, function06, composer9, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 9:
                GestureIcon gestureIcon = (GestureIcon) this.first;
                String str8 = (String) this.second;
                Function0 function07 = (Function0) this.third;
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).intValue();
                RecordingScreenKt.iconActionButton(gestureIcon, str8, function07, composer10, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 10:
                GestureIcon gestureIcon2 = (GestureIcon) this.first;
                Function0 function08 = (Function0) this.second;
                Function0 function09 = (Function0) this.third;
                Composer composer11 = (Composer) obj;
                ((Integer) obj2).intValue();
                StudioSubtitleUi.StudioHeader(gestureIcon2, function08, function09, composer11, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 11:
                Function0 function010 = (Function0) this.first;
                Function1 valueCallback6 = (Function1) this.second;
                Function1 valueCallback7 = (Function1) this.third;
                Composer composer27 = (Composer) obj;
                int intValue = (Integer) obj2;
                // Branches 11 to 14 pass the Integer through unchanged and place flags just before
                // the composer.
                return HelpCenterSearchTopBarKt.b(function010, valueCallback6, valueCallback7, this.flags, composer27, intValue);
            case 12:
                ArticleSearchState articleSearchState = (ArticleSearchState) this.first;
                Function0 function014 = (Function0) this.second;
                Function1 valueCallback8 = (Function1) this.third;
                Composer composer28 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return IntercomArticleSearchScreenKt.a(articleSearchState, function014, valueCallback8, this.flags, composer28, intValue2);
            case 13:
                String str9 = (String) this.first;
                List list = (List) this.second;
                Function0 function011 = (Function0) this.third;
                Composer composer12 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                return FooterNoticeKt.a(str9, list, function011, this.flags, composer12, intValue3);
            case 14:
                List list2 = (List) this.first;
                Answer answer = (Answer) this.second;
                Function1 valueCallback2 = (Function1) this.third;
                Composer composer13 = (Composer) obj;
                int intValue4 = (Integer) obj2;
                return EmojiQuestionKt.a(list2, answer, valueCallback2, this.flags, composer13, intValue4);
            case 15:
                Modifier modifier3 = (Modifier) this.first;
                ListItem listItem = (ListItem) this.second;
                Function1 valueCallback3 = (Function1) this.third;
                Composer composer14 = (Composer) obj;
                ((Integer) obj2).intValue();
                // As in type 3, the mask is adjustFlags(1) and flags is passed as a separate last
                // argument.
                ListItems.selectableItem(modifier3, listItem, valueCallback3, composer14, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
            case 16:
                ListItem listItem2 = (ListItem) this.first;
                Modifier modifier4 = (Modifier) this.second;
                ComposableLambda composableLambda3 = (ComposableLambda) this.third;
                Composer composer15 = (Composer) obj;
                ((Integer) obj2).intValue();
                ListItems.itemLayout(listItem2, modifier4, composableLambda3, composer15, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 17:
                SourceSpec sourceSpec = (SourceSpec) this.first;
                ElementSpec elementSpec = (ElementSpec) this.second;
                ComposableLambda composableLambda4 = (ComposableLambda) this.third;
                Composer composer16 = (Composer) obj;
                ((Integer) obj2).intValue();
                ContentBlock.render(sourceSpec, elementSpec, composableLambda4, composer16, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 18:
                q_2 lifecycleHolder = (q_2) this.first;
                z_2 lifecycleOwner = (z_2) this.second;
                Function0 function012 = (Function0) this.third;
                Composer composer17 = (Composer) obj;
                ((Integer) obj2).intValue();
                LifecycleHelpers.observeLifecycle(lifecycleHolder, lifecycleOwner, function012, composer17, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 19:
                ComposableLambda composableLambda5 = (ComposableLambda) this.third;
                Modifier modifier5 = (Modifier) this.first;
                ComposableLambda composableLambda6 = (ComposableLambda) this.second;
                Composer composer18 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The type 19 constructor stores its first lambda in third and the modifier in
                // first, so this call restores the constructor's argument order.
                LayoutConstants.slotLayout(composableLambda5, modifier5, composableLambda6, composer18, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 20:
                Modifier modifier6 = (Modifier) this.first;
                Function1 valueCallback4 = (Function1) this.second;
                MeasurePolicy measurePolicy = (MeasurePolicy) this.third;
                Composer composer19 = (Composer) obj;
                ((Integer) obj2).intValue();
                // This call uses a constant mask of 7; flags is passed as Spacing.layout's second
                // argument.
                int adjusted = RecomposeScopeImplKt.updateChangedFlags(7);
                Spacing.layout(modifier6, this.flags, valueCallback4, measurePolicy, composer19, adjusted);
                return Unit.INSTANCE;
            case 21:
                View view = (View) this.first;
                MeasureScope measureScope = (MeasureScope) this.second;
                Function0 function013 = (Function0) this.third;
                Composer composer20 = (Composer) obj;
                ((Integer) obj2).intValue();
                LayoutHelpers.attachView(view, measureScope, function013, composer20, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 22:
                ListController listController = (ListController) this.first;
                Modifier modifier7 = (Modifier) this.second;
                Function3 progressCallback = (Function3) this.third;
                Composer composer21 = (Composer) obj;
                ((Integer) obj2).intValue();
                LayoutHelpers.listLayout(listController, modifier7, progressCallback, composer21, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 23:
                ClickState clickState = (ClickState) this.first;
                MutableState mutableState = (MutableState) this.second;
                ComposableLambda composableLambda7 = (ComposableLambda) this.third;
                Composer composer22 = (Composer) obj;
                ((Integer) obj2).intValue();
                ClickHelpers.clickable(clickState, mutableState, composableLambda7, composer22, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 24:
                LazyItems lazyItems = (LazyItems) this.first;
                Composer composer23 = (Composer) obj;
                ((Integer) obj2).intValue();
                int adjusted2 = RecomposeScopeImplKt.updateChangedFlags(1);
                // Type 24 passes flags as the third argument, passes second and third without
                // casting, and uses a fixed mask of adjustFlags(1).
                LazyHelpers.itemContent(lazyItems, this.second, this.flags, this.third, composer23, adjusted2);
                return Unit.INSTANCE;
            case 25:
                LazyScope lazyScope = (LazyScope) this.first;
                ComposableLambda composableLambda8 = (ComposableLambda) this.third;
                Composer composer24 = (Composer) obj;
                ((Integer) obj2).intValue();
                lazyScope.content(this.second, composableLambda8, composer24, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 26:
                ArgsBinder argsBinder = (ArgsBinder) this.first;
                Object[] objArr = (Object[]) this.second;
                Function1 valueCallback5 = (Function1) this.third;
                Composer composer25 = (Composer) obj;
                ((Integer) obj2).intValue();
                argsBinder.bind(objArr, valueCallback5, composer25, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Type 27 and any type not listed above land here.
            default:
                ComposableLambda composableLambda9 = (ComposableLambda) this.third;
                Composer composer26 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Unlike the other branches, bit 1 is ORed after adjustFlags, not before. The type
                // 27 constructor stores its second argument in second and its third in first, so
                // passing second then first keeps the constructor's order.
                composableLambda9.call(this.second, this.first, composer26, RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1);
                return Unit.INSTANCE;
        }
    }

    public ComposableAdapter(Modifier modifier, ModelHolder modelHolder, ComposableLambda composableLambda, int i) {
        this.type = 2;
        ComposableLambda defaultContent = ComposeDefaults.defaultContent;
        this.first = modifier;
        this.second = modelHolder;
        this.third = composableLambda;
        this.flags = i;
    }

    /**
     * Generic form whose type is the last argument and whose flags come from i2. Its third object
     * must be a ThemeSetting.
     */
    public ComposableAdapter(Object obj, Object obj2, ThemeSetting themeSetting, int i, int i2, int i3) {
        this.type = i3;
        this.first = obj;
        this.second = obj2;
        this.third = themeSetting;
        this.flags = i2;
    }

    /**
     * Generic form in which type is the last argument and flags the one before it. The objects
     * must match the casts of that type's branch.
     */
    public ComposableAdapter(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.type = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.flags = i;
    }

    public ComposableAdapter(ClickState clickState, MutableState mutableState, ComposableLambda composableLambda, int i) {
        this.type = 23;
        this.first = clickState;
        this.second = mutableState;
        this.third = composableLambda;
        this.flags = i;
    }

    /**
     * The stored order mirrors LazyHelpers.itemContent: items, second, flags, third.
     */
    public ComposableAdapter(LazyItems lazyItems, Object obj, int i, Object obj2, int i2) {
        this.type = 24;
        this.first = lazyItems;
        this.second = obj;
        this.flags = i;
        this.third = obj2;
    }

    /**
     * Stores the first lambda in third and the modifier in first. The type 19 branch relies on
     * this layout.
     */
    public ComposableAdapter(ComposableLambda composableLambda, Modifier modifier, ComposableLambda composableLambda2, int i) {
        this.type = 19;
        this.third = composableLambda;
        this.first = modifier;
        this.second = composableLambda2;
        this.flags = i;
    }

    /**
     * Swaps obj and obj2 into second and first; the default branch swaps them back when calling
     * the lambda.
     */
    public ComposableAdapter(ComposableLambda composableLambda, Object obj, Object obj2, int i) {
        this.type = 27;
        this.third = composableLambda;
        this.second = obj;
        this.first = obj2;
        this.flags = i;
    }
}
