/*
 * Packs the arguments of one of seven composable calls into one Function2 that Compose can call
 * later with a Composer. Each constructor fixes a variant number and spreads its arguments over
 * three untyped slots (first, second, third) plus one boolean. invoke switches on that number,
 * casts the slots back and calls the matching composable, returning Unit. Which argument goes into
 * which slot differs between constructors, so each constructor must stay in step with the casts in
 * its case.
 */
package app.media2;

import java.util.List;

public final class ComposeBlock implements kotlin.jvm.functions.Function2 {
   /**
    * These are untyped slots whose meaning depends on variant. Only the constructor that set the
    * variant fixes which argument sits in which slot.
    */
   public final Object first;
   public final boolean flag;
   public final Object second;
   public final Object third;
   public final int variant;

   /**
    * For variant 1, text goes into first and modifier into second, so case 1 calls
    * StatusBadge(text, enabled, modifier, onClick) in the caller's order.
    */
   public ComposeBlock(int changed, androidx.compose.ui.Modifier modifier, String text, kotlin.jvm.functions.Function0 onClick, boolean enabled) {
      this.variant = 1;
      this.first = text;
      this.flag = enabled;
      this.second = modifier;
      this.third = onClick;
   }

   /**
    * Variant 4 stores the client in first, the entries in second and the click in third. The list
    * is cast to List<MediaItem> later without any check.
    */
   public ComposeBlock(RayApiClient apiClient, kotlin.jvm.functions.Function0 onClick, boolean enabled, List entries, int changed) {
      this.variant = 4;
      this.first = apiClient;
      this.third = onClick;
      this.flag = enabled;
      this.second = entries;
   }

   /**
    * This general constructor serves variants 0, 2 and 5, which share one layout: target in first
    * and the two functions in third and second. catalogState is cast to Function0 (cases 0 and 5)
    * or Function2 (case 2) only in invoke, so a wrong type fails there with a ClassCastException.
    */
   public ComposeBlock(
      Object target,
      boolean enabled,
      kotlin.jvm.functions.Function0 channelStats,
      kotlin.Function catalogState,
      int changed,
      int variant
   ) {
      this.variant = variant;
      this.first = target;
      this.flag = enabled;
      this.third = channelStats;
      this.second = catalogState;
   }

   /**
    * The actions are stored in reverse: firstAction in third and thirdAction in first. Case 3
    * reads third, second, first, so ImportCounts.Content still gets them in the original order.
    */
   public ComposeBlock(boolean enabled, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, int changed) {
      this.variant = 3;
      this.flag = enabled;
      this.third = firstAction;
      this.second = secondAction;
      this.first = thirdAction;
   }

   /**
    * This is the slot layout the default branch casts for: onItemClick in first, content in
    * second, modifier in third and enabled in flag.
    */
   public ComposeBlock(boolean enabled, kotlin.jvm.functions.Function1 onItemClick, androidx.compose.ui.Modifier modifier, androidx.compose.runtime.internal.ComposableLambdaImpl content, int changed) {
      this.variant = 6;
      this.flag = enabled;
      this.first = onItemClick;
      this.third = modifier;
      this.second = content;
   }

   // variant selects which composable this lambda renders
   @Override
   public Object invoke(Object composer, Object changed) {
      switch (this.variant) {
         case 0:
            ChannelCards.DetailsCard(
               (RayChannel)this.first,
               this.flag,
               (kotlin.jvm.functions.Function0)this.third,
               (kotlin.jvm.functions.Function0)this.second,
               (androidx.compose.runtime.Composer)composer,
               androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1)
            );
            return kotlin.Unit.INSTANCE;
         case 1:
            ChannelCards.StatusBadge(
               (String)this.first, this.flag, (androidx.compose.ui.Modifier)this.second, (kotlin.jvm.functions.Function0)this.third, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3079)
            );
            return kotlin.Unit.INSTANCE;
         case 2:
            BrowseScreen.StreamUrlField(
               (RayChannelSource)this.first,
               this.flag,
               (kotlin.jvm.functions.Function0)this.third,
               (kotlin.jvm.functions.Function2)this.second,
               (androidx.compose.runtime.Composer)composer,
               androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1)
            );
            return kotlin.Unit.INSTANCE;
         case 3:
            ImportCounts.Content(
               this.flag, (kotlin.jvm.functions.Function0)this.third, (kotlin.jvm.functions.Function0)this.second, (kotlin.jvm.functions.Function0)this.first, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1)
            );
            return kotlin.Unit.INSTANCE;
         case 4:
            SignInScreens.SignInScreen(
               (RayApiClient)this.first,
               (kotlin.jvm.functions.Function0)this.third,
               this.flag,
               (List<MediaItem>)this.second,
               (androidx.compose.runtime.Composer)composer,
               androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1),
               0 // every argument given: SignInScreen's compiled form takes a defaults mask
            );
            return kotlin.Unit.INSTANCE;
         case 5:
            AccountSettingsScreensKt.languagesSection(
               (RayLanguageDirectoryState)this.first,
               this.flag,
               (kotlin.jvm.functions.Function0)this.third,
               (kotlin.jvm.functions.Function0)this.second,
               (androidx.compose.runtime.Composer)composer,
               androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1)
            );
            return kotlin.Unit.INSTANCE;
         // Any variant other than 0 to 5 lands here, not only 6. A general-constructor instance
         // built with another number is cast using the variant-6 layout and fails when invoked.
         default:
            androidx.compose.material3.ExposedDropdownMenuKt.ExposedDropdownMenuBox(
               this.flag,
               (kotlin.jvm.functions.Function1)this.first,
               (androidx.compose.ui.Modifier)this.third,
               (kotlin.jvm.functions.Function3)this.second,
               (androidx.compose.runtime.Composer)composer,
               androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3121),
               0
            );
            return kotlin.Unit.INSTANCE;
      }
   }
}
