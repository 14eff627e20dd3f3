package app.media2;

import java.util.List;

/**
 * One lambda class serves several composables. The variant picks which one runs and how the three
 * Object slots are cast, so each constructor must fill the slots the way its branch reads them.
 */
public final class ComposeBlock implements vi.e_2 {
   public final Object first;
   public final boolean flag;
   public final Object second;
   public final Object third;
   public final int variant;

   /**
    * Variant 1 (StatusBadge) stores the text in first, the modifier in second and the click in
    * third. The changed argument is not kept.
    */
   public ComposeBlock(int changed, d3.s_2 modifier, String text, vi.a_2 onClick, boolean enabled) {
      this.variant = 1;
      this.first = text;
      this.flag = enabled;
      this.second = modifier;
      this.third = onClick;
   }

   /**
    * Variant 4 stores the client in first, the entries in second and the click in third. The list
    * is cast to List<MediaEntry> later without any check.
    */
   public ComposeBlock(RayApiClient apiClient, vi.a_2 onClick, boolean enabled, List entries, int changed) {
      this.variant = 4;
      this.first = apiClient;
      this.third = onClick;
      this.flag = enabled;
      this.second = entries;
   }

   /**
    * Variants 0, 2 and 5 share this constructor. Their branches cast first and second to different
    * types, so the arguments must match the variant passed.
    */
   public ComposeBlock(
      Object target,
      boolean enabled,
      vi.a_2 channelStats,
      hi.e_2 catalogState,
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
    * Variant 3 stores the actions in reverse. The branch passes third, second, first, which
    * restores the caller's order.
    */
   public ComposeBlock(boolean enabled, vi.a_2 firstAction, vi.a_2 secondAction, vi.a_2 thirdAction, int changed) {
      this.variant = 3;
      this.flag = enabled;
      this.third = firstAction;
      this.second = secondAction;
      this.first = thirdAction;
   }

   /**
    * Variant 6 has no case of its own and lands in default. So does any variant outside 0 to 5.
    */
   public ComposeBlock(boolean enabled, vi.c_2 onItemClick, d3.s_2 modifier, z2.c_2 content, int changed) {
      this.variant = 6;
      this.flag = enabled;
      this.first = onItemClick;
      this.third = modifier;
      this.second = content;
   }

   // variant selects which composable this lambda renders
   @Override
   public Object invoke(Object composer, Object changed) {
      // The changed argument of invoke is never read. Each branch passes its own fixed value
      // instead.
      switch (this.variant) {
         case 0:
            ChannelCards.DetailsCard(
               (Channel)this.first,
               this.flag,
               (vi.a_2)this.third,
               (vi.a_2)this.second,
               (r2.n_2)composer,
               r2.b_2.I(1)
            );
            return hi.a0_2.a;
         case 1:
            ChannelCards.StatusBadge(
               (String)this.first, this.flag, (d3.s_2)this.second, (vi.a_2)this.third, (r2.n_2)composer, r2.b_2.I(3079)
            );
            return hi.a0_2.a;
         case 2:
            BrowseScreen.StreamUrlField(
               (RayChannelSource)this.first,
               this.flag,
               (vi.a_2)this.third,
               (vi.e_2)this.second,
               (r2.n_2)composer,
               r2.b_2.I(1)
            );
            return hi.a0_2.a;
         case 3:
            ImportCounts.Content(
               this.flag, (vi.a_2)this.third, (vi.a_2)this.second, (vi.a_2)this.first, (r2.n_2)composer, r2.b_2.I(1)
            );
            return hi.a0_2.a;
         case 4:
            SignInScreens.SignInScreen(
               (RayApiClient)this.first,
               (vi.a_2)this.third,
               this.flag,
               (List<MediaEntry>)this.second,
               (r2.n_2)composer,
               r2.b_2.I(1)
            );
            return hi.a0_2.a;
         case 5:
            AccountSettingsScreens.languagesSection(
               (LanguageDirectoryState)this.first,
               this.flag,
               (vi.a_2)this.third,
               (vi.a_2)this.second,
               (r2.n_2)composer,
               r2.b_2.I(1)
            );
            return hi.a0_2.a;
         default:
            o2.y5_2.e(
               this.flag,
               (vi.c_2)this.first,
               (d3.s_2)this.third,
               (z2.c_2)this.second,
               (r2.n_2)composer,
               r2.b_2.I(3121)
            );
            return hi.a0_2.a;
      }
   }
}
