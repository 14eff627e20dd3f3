/*
 * Packs one composable call and up to three operands into a Function2, so that Compose can run the
 * call later with a Composer and an Integer. One class serves many different restart lambdas this
 * way. Each constructor fixes type, and invoke() switches on it to cast first, second and third
 * back to the callee's parameter types and forward flags. SaveableStateHolder builds a type 0
 * adapter and registers it through updateScope, so a recomposition re-enters SaveableStateProvider
 * with the same key, content and mask. Most branches return Unit, but types 11 to 14 return
 * whatever their callee returns.
 */
package app.dispatch2;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;



import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;

import app.core.ThemeSetting;
import kotlin.Unit;

import app.coroutines.ClickState;
import androidx.compose.material3.DatePickerColors;


import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.graphics.vector.ImageVector;

import androidx.compose.runtime.internal.ComposableLambda;


import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;

import androidx.compose.ui.unit.Density;

import app.media2.AccountSettingsNamesKt;
import app.media2.AppUtilsKt;
import app.media2.ImportResult;
import app.media2.RayGuardianProfile;
import app.media2.MediaItem;
import app.media2.ItemOutcome;
import app.media2.RecordingScreenKt;
import app.media2.StudioSubtitleUi;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;


import io.intercom.android.sdk.helpcenter.search.ArticleSearchState;
import io.intercom.android.sdk.helpcenter.search.HelpCenterSearchTopBarKt;
import io.intercom.android.sdk.helpcenter.search.IntercomArticleSearchScreenKt;
import io.intercom.android.sdk.m5.components.FooterNoticeKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.numericscale.EmojiQuestionKt;

import java.util.List;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.text.TextLinkScope;

/**
 * All five fields are final and set once by a constructor, so every invocation of one adapter
 * replays the same call with the same operands.
 */
public final class ComposableAdapter implements Function2 {
    // Selects which composable call invoke() performs.
    public final int type;
    /**
     * Operands for the selected call; their real classes depend on type, and invoke() casts each
     * one back, so an operand of the wrong class fails with a ClassCastException when invoked, not
     * when constructed.
     */
    public final Object first;
    /**
     * In most cases this is the caller's changed mask, ORed with 1 and passed through
     * updateChangedFlags; types 3, 15 and 24 instead pass it as a separate int argument, and types
     * 11 to 14 pass it unchanged ahead of the composer.
     */
    public final int flags;
    public final Object second;
    public final Object third;

    /**
     * Builds a type 20 adapter. i becomes flags, which DisplayModeToggleButton takes as its second
     * argument, not as the changed mask.
     */
    public ComposableAdapter(Modifier modifier, int i, Function1 valueCallback, DatePickerColors measurePolicy, int i2) {
        this.type = 20;
        this.first = modifier;
        this.flags = i;
        this.second = valueCallback;
        this.third = measurePolicy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any type without a case of its own, including the 27 set by the last constructor, runs
        // the default branch.
        switch (this.type) {
            case 0:
                SaveableStateHolder saveableStateHolder = (SaveableStateHolder) this.first;
                Function2 composableLambda = (Function2) this.third;
                // The Integer cast that follows only checks obj2's class; in the Unit-returning
                // cases its value is dropped and the mask comes from flags instead.
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Replays SaveableStateProvider for the key, content and mask it captured when it
                // registered this adapter through updateScope; bit 0 is ORed in before
                // updateChangedFlags adjusts the mask.
                saveableStateHolder.SaveableStateProvider(this.second, composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Cases 1, 2 and 4 to 10 share case 0's shape: the operands are cast in the callee's
            // parameter order and flags with bit 0 set becomes the changed mask.
            case 1:
                TextContextMenuSession actionGroup = (TextContextMenuSession) this.first;
                TextContextMenuDataProvider viewHolder = (TextContextMenuDataProvider) this.second;
                Function0 function0 = (Function0) this.third;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterNames.openContextMenu(actionGroup, viewHolder, function0, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                Modifier modifier = (Modifier) this.first;
                ModelHolder modelHolder = (ModelHolder) this.second;
                ComposableLambda defaultContent = ComposableAdapterStandIns.defaultContent;
                // The ComposableLambda in third becomes modelContent's third argument, after the
                // modifier and holder that the type 2 constructor stores in first and second.
                ComposableLambda composableLambda2 = (ComposableLambda) this.third;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.modelContent(modifier, modelHolder, composableLambda2, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                ImportResult channelUploadResult = (ImportResult) this.first;
                Function0 function02 = (Function0) this.second;
                Function0 function03 = (Function0) this.third;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Type 3 fixes the changed mask at updateChangedFlags(1) and hands flags over as
                // uploadResultContent's trailing int, so the value stored in flags is not merged
                // into the changed argument here.
                ComposableAdapterStandIns.uploadResultContent(channelUploadResult, function02, function03, composer4, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
            case 4:
                String str2 = (String) this.first;
                String str3 = (String) this.second;
                Modifier modifier2 = (Modifier) this.third;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.drawHeader(str2, str3, modifier2, composer5, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 5:
                MediaItem mediaItem = (MediaItem) this.first;
                ItemOutcome placeholder = (ItemOutcome) this.second;
                Function0 function04 = (Function0) this.third;
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                AppUtilsKt.subtitlePanel(mediaItem, placeholder, function04, composer6, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 6:
                String str4 = (String) this.first;
                String str5 = (String) this.second;
                Function1 valueCallback = (Function1) this.third;
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.labeledInput(str4, str5, valueCallback, composer7, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 7:
                String str6 = (String) this.first;
                String str7 = (String) this.second;
                Function0 function05 = (Function0) this.third;
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.showTopBar(str6, str7, function05, composer8, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 8:
                RayGuardianProfile guardianProfile = (RayGuardianProfile) this.first;
                Function5 fiveArgFunction = (Function5) this.second;
                Function0 function06 = (Function0) this.third;
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).intValue();
                AccountSettingsNamesKt.guardianFiltersContent(guardianProfile, fiveArgFunction, function06, composer9, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 9:
                ImageVector gestureIcon = (ImageVector) this.first;
                String str8 = (String) this.second;
                Function0 function07 = (Function0) this.third;
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).intValue();
                RecordingScreenKt.iconActionButton(gestureIcon, str8, function07, composer10, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 10:
                ImageVector gestureIcon2 = (ImageVector) this.first;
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
                // Types 11 to 14 pass obj2's value and flags straight through as plain int
                // arguments and return the callee's result rather than Unit, so the Integer value
                // matters here.
                int intValue = (Integer) obj2;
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
                ContextMenuColors listItem = (ContextMenuColors) this.second;
                Function1 valueCallback3 = (Function1) this.third;
                Composer composer14 = (Composer) obj;
                ((Integer) obj2).intValue();
                // As in type 3, the mask is fixed at updateChangedFlags(1) and flags becomes
                // ContextMenuColumnBuilder's trailing argument.
                ContextMenuUi_androidKt.ContextMenuColumnBuilder(modifier3, listItem, valueCallback3, composer14, RecomposeScopeImplKt.updateChangedFlags(1), this.flags);
                return Unit.INSTANCE;
            case 16:
                ContextMenuColors listItem2 = (ContextMenuColors) this.first;
                Modifier modifier4 = (Modifier) this.second;
                ComposableLambda composableLambda3 = (ComposableLambda) this.third;
                Composer composer15 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The stored ComposableLambda is cast to Function3 for ContextMenuColumn's content
                // parameter, and the final int argument is always 0.
                ContextMenuUi_androidKt.ContextMenuColumn(listItem2, modifier4, (Function3) composableLambda3, composer15, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), 0);
                return Unit.INSTANCE;
            case 17:
                OffsetProvider sourceSpec = (OffsetProvider) this.first;
                Alignment elementSpec = (Alignment) this.second;
                ComposableLambda composableLambda4 = (ComposableLambda) this.third;
                Composer composer16 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The same stored lambda class is cast to Function2 here, for HandlePopup's
                // content.
                AndroidSelectionHandles_androidKt.HandlePopup(sourceSpec, elementSpec, (Function2) composableLambda4, composer16, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 18:
                Lifecycle.Event lifecycleHolder = (Lifecycle.Event) this.first;
                LifecycleOwner lifecycleOwner = (LifecycleOwner) this.second;
                Function0 function012 = (Function0) this.third;
                Composer composer17 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The trailing 0 is passed the same way as in type 16.
                LifecycleEffectKt.LifecycleEventEffect(lifecycleHolder, lifecycleOwner, function012, composer17, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), 0);
                return Unit.INSTANCE;
            case 19:
                // Type 19 reads third first because its constructor stores its leading lambda
                // there; slotLayout thus receives the lambda, the modifier and the second lambda
                // in constructor order.
                ComposableLambda composableLambda5 = (ComposableLambda) this.third;
                Modifier modifier5 = (Modifier) this.first;
                ComposableLambda composableLambda6 = (ComposableLambda) this.second;
                Composer composer18 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.slotLayout(composableLambda5, modifier5, composableLambda6, composer18, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 20:
                Modifier modifier6 = (Modifier) this.first;
                Function1 valueCallback4 = (Function1) this.second;
                DatePickerColors measurePolicy = (DatePickerColors) this.third;
                Composer composer19 = (Composer) obj;
                ((Integer) obj2).intValue();
                // This call uses a constant mask of 7; flags is passed as DisplayModeToggleButton's second
                // argument.
                int adjusted = RecomposeScopeImplKt.updateChangedFlags(7);
                ComposableAdapterNames.displayModeToggleButton(modifier6, this.flags, valueCallback4, measurePolicy, composer19, adjusted);
                return Unit.INSTANCE;
            case 21:
                View view = (View) this.first;
                Density measureScope = (Density) this.second;
                Function0 function013 = (Function0) this.third;
                Composer composer20 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterNames.softKeyboardListener(view, measureScope, function013, composer20, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 22:
                ListController listController = (ListController) this.first;
                Modifier modifier7 = (Modifier) this.second;
                Function3 progressCallback = (Function3) this.third;
                Composer composer21 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.listLayout(listController, modifier7, progressCallback, composer21, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 23:
                ClickState clickState = (ClickState) this.first;
                MutableState mutableState = (MutableState) this.second;
                ComposableLambda composableLambda7 = (ComposableLambda) this.third;
                Composer composer22 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterStandIns.clickable(clickState, mutableState, composableLambda7, composer22, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 24:
                LazyLayoutItemProvider lazyItems = (LazyLayoutItemProvider) this.first;
                Composer composer23 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The mask is fixed at updateChangedFlags(1); flags sits between second and third
                // in skippableItem's arguments, matching the order of the type 24 constructor.
                int adjusted2 = RecomposeScopeImplKt.updateChangedFlags(1);
                ComposableAdapterNames.skippableItem(lazyItems, this.second, this.flags, this.third, composer23, adjusted2);
                return Unit.INSTANCE;
            case 25:
                // Type 25 casts to the androidx SaveableStateHolder interface rather than this
                // package's class, so any implementation of it can be replayed; otherwise it
                // matches case 0.
                androidx.compose.runtime.saveable.SaveableStateHolder lazyScope = (androidx.compose.runtime.saveable.SaveableStateHolder) this.first;
                Function2 composableLambda8 = (Function2) this.third;
                Composer composer24 = (Composer) obj;
                ((Integer) obj2).intValue();
                lazyScope.SaveableStateProvider(this.second, composableLambda8, composer24, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 26:
                TextLinkScope argsBinder = (TextLinkScope) this.first;
                Object[] objArr = (Object[]) this.second;
                Function1 valueCallback5 = (Function1) this.third;
                Composer composer25 = (Composer) obj;
                ((Integer) obj2).intValue();
                ComposableAdapterNames.styleAnnotation(argsBinder, objArr, valueCallback5, composer25, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                ComposableLambda composableLambda9 = (ComposableLambda) this.third;
                Composer composer26 = (Composer) obj;
                ((Integer) obj2).intValue();
                // second and first are passed in that order because the type 27 constructor stores
                // its obj in second and obj2 in first, so the lambda sees them in constructor
                // order; here bit 0 is ORed in after updateChangedFlags, not before.
                composableLambda9.invoke(this.second, this.first, composer26, RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1);
                return Unit.INSTANCE;
        }
    }

    /**
     * Type 2 constructor; flags comes last here, after the content lambda.
     */
    public ComposableAdapter(Modifier modifier, ModelHolder modelHolder, ComposableLambda composableLambda, int i) {
        this.type = 2;
        ComposableLambda defaultContent = ComposableAdapterStandIns.defaultContent;
        this.first = modifier;
        this.second = modelHolder;
        this.third = composableLambda;
        this.flags = i;
    }

    /**
     * Type comes from i3 and flags from i2; i is not kept, and the ThemeSetting is stored as the
     * third operand.
     */
    public ComposableAdapter(Object obj, Object obj2, ThemeSetting themeSetting, int i, int i2, int i3) {
        this.type = i3;
        this.first = obj;
        this.second = obj2;
        this.third = themeSetting;
        this.flags = i2;
    }

    /**
     * General form: type is the last argument and flags the one before it; SaveableStateHolder
     * uses it with type 0 to build its restart adapter.
     */
    public ComposableAdapter(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.type = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.flags = i;
    }

    /**
     * Type 23 stores the click state, mutable state and content lambda in the order case 23 casts
     * them.
     */
    public ComposableAdapter(ClickState clickState, MutableState mutableState, ComposableLambda composableLambda, int i) {
        this.type = 23;
        this.first = clickState;
        this.second = mutableState;
        this.third = composableLambda;
        this.flags = i;
    }

    /**
     * Type 24 keeps flags as a positional operand, placed between second and third just as case 24
     * passes it.
     */
    public ComposableAdapter(LazyLayoutItemProvider lazyItems, Object obj, int i, Object obj2, int i2) {
        this.type = 24;
        this.first = lazyItems;
        this.second = obj;
        this.flags = i;
        this.third = obj2;
    }

    /**
     * Type 19 stores its first lambda in third and the modifier in first; case 19 reads them back
     * in constructor order when calling slotLayout.
     */
    public ComposableAdapter(ComposableLambda composableLambda, Modifier modifier, ComposableLambda composableLambda2, int i) {
        this.type = 19;
        this.third = composableLambda;
        this.first = modifier;
        this.second = composableLambda2;
        this.flags = i;
    }

    /**
     * Type 27, handled by the default branch: obj goes to second and obj2 to first, which that
     * branch swaps back.
     */
    public ComposableAdapter(ComposableLambda composableLambda, Object obj, Object obj2, int i) {
        this.type = 27;
        this.third = composableLambda;
        this.second = obj;
        this.first = obj2;
        this.flags = i;
    }
}
