package app.media2;

/**
 * Three bodies picked by kind. The untyped slots hold different types per kind, so each cast must
 * match the constructor that set it.
 */
public final class DialogLambda implements vi.e_2 {
   public final int kind;
   public final Object first;
   public final boolean flagA;
   public final boolean flagB;
   public final Object second;
   public final vi.a_2 callback;
   public final Object third;
   public final Object fourth;
   public final Object fifth;
   public final Object sixth;

   public Object invoke(Object arg1, Object arg2) {
      int changedFlags;
      switch(this.kind) {
      // Each branch passes its own fixed value on. The constructors' changed argument is never
      // stored.
      case 1: {
         MediaChannel channel = (MediaChannel)this.first;
         boolean firstFlag = this.flagA;
         boolean secondFlag = this.flagB;
         vi.c_2 onValue = (vi.c_2)this.second;
         vi.a_2 onClick = this.callback;
         vi.a_2 onDismiss = (vi.a_2)this.third;
         vi.c_2 onSelect = (vi.c_2)this.fourth;
         vi.a_2 onConfirm = (vi.a_2)this.fifth;
         d3.s_2 modifier = (d3.s_2)this.sixth;
         ((Number)arg2).intValue();
         changedFlags = r2.b_2.I(100666369);
         BrowseScreen.SourceSettingsContent(channel, firstFlag, secondFlag, onValue, onClick, onDismiss, onSelect, onConfirm, modifier, (r2.n_2)arg1, changedFlags);
         break;
      }
      case 2: {
         String firstText = (String)this.first;
         ((Number)arg2).intValue();
         changedFlags = r2.b_2.I(100663297);
         // In kind 2, fifth holds the session and fourth and sixth hold the two actions, so the
         // slots are not read in field order.
         AccountSettingsScreens.SupportAndAccountSection(firstText, this.flagA, this.flagB, (String)this.second, (String)this.third, (ActivationSession)this.fifth, this.callback, (vi.a_2)this.fourth, (vi.a_2)this.sixth, (r2.n_2)arg1, changedFlags);
         break;
      }
      // Reached for kind 0, which stores menuItem in fourth and session in fifth.
      default: {
         String firstText = (String)this.first;
         MenuItemEntry menuItem = (MenuItemEntry)this.fourth;
         ActivationSession session = (ActivationSession)this.fifth;
         String secondText = (String)this.second;
         boolean firstFlag = this.flagA;
         boolean secondFlag = this.flagB;
         String thirdText = (String)this.third;
         vi.a_2 onClick = this.callback;
         vi.e_2 content = (vi.e_2)this.sixth;
         ((Number)arg2).intValue();
         changedFlags = r2.b_2.I(1);
         SettingsScreens.ContactSupport(firstText, menuItem, session, secondText, firstFlag, secondFlag, thirdText, onClick, content, (r2.n_2)arg1, changedFlags);
      }
      }

      return hi.a0_2.a;
   }

   public DialogLambda(MediaChannel channel, boolean firstFlag, boolean secondFlag, vi.c_2 onValue, vi.a_2 onClick, vi.a_2 onDismiss, vi.c_2 onSelect, vi.a_2 onConfirm, d3.s_2 modifier, int changed) {
      this.kind = 1;
      this.first = channel;
      this.flagA = firstFlag;
      this.flagB = secondFlag;
      this.second = onValue;
      this.callback = onClick;
      this.third = onDismiss;
      this.fourth = onSelect;
      this.fifth = onConfirm;
      this.sixth = modifier;
   }

   public DialogLambda(String firstText, boolean firstFlag, boolean secondFlag, String secondText, String thirdText, ActivationSession session, vi.a_2 onClick, vi.a_2 firstAction, vi.a_2 secondAction, int changed) {
      this.kind = 2;
      this.first = firstText;
      this.flagA = firstFlag;
      this.flagB = secondFlag;
      this.second = secondText;
      this.third = thirdText;
      this.fifth = session;
      this.callback = onClick;
      this.fourth = firstAction;
      this.sixth = secondAction;
   }

   /**
    * Slot assignment here must match the casts in the default branch of invoke.
    */
   public DialogLambda(String firstText, MenuItemEntry menuItem, ActivationSession session, String secondText, boolean firstFlag, boolean secondFlag, String thirdText, vi.a_2 onClick, vi.e_2 content, int changed) {
      this.kind = 0;
      this.first = firstText;
      this.fourth = menuItem;
      this.fifth = session;
      this.second = secondText;
      this.flagA = firstFlag;
      this.flagB = secondFlag;
      this.third = thirdText;
      this.callback = onClick;
      this.sixth = content;
   }
}
