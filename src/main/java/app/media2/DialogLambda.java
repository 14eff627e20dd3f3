/*
 * Composable content block that defers one of three settings composables until Compose invokes it
 * with a Composer in arg1. Each constructor fixes kind and packs its arguments into the same ten
 * fields, whose types and meanings differ by kind. invoke casts them back and calls
 * SourceSettingsContent for kind 1, SupportAndAccountSection for kind 2, and ContactSupport for
 * kind 0 or any other value. Each branch passes a constant through updateChangedFlags as the
 * changed flags and returns Unit.
 */
package app.media2;

public final class DialogLambda implements kotlin.jvm.functions.Function2 {
   public final int kind;
   /**
    * Slot use changes by kind. first is a RayChannel for kind 1 and a String otherwise. fourth is
    * a Function1 for kind 1, a Function0 for kind 2 and an ExperienceType for kind 0. fifth is a
    * Function0 for kind 1 and the session otherwise.
    */
   public final Object first;
   public final boolean flagA;
   public final boolean flagB;
   public final Object second;
   public final kotlin.jvm.functions.Function0 callback;
   public final Object third;
   public final Object fourth;
   public final Object fifth;
   /**
    * sixth holds a Modifier for kind 1, a Function0 for kind 2 and a Function2 content lambda for
    * kind 0.
    */
   public final Object sixth;

   public Object invoke(Object arg1, Object arg2) {
      int changedFlags;
      switch(this.kind) {
      case 1: {
         RayChannel channel = (RayChannel)this.first;
         boolean firstFlag = this.flagA;
         boolean secondFlag = this.flagB;
         kotlin.jvm.functions.Function1 onValue = (kotlin.jvm.functions.Function1)this.second;
         kotlin.jvm.functions.Function0 onClick = this.callback;
         kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0)this.third;
         kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1)this.fourth;
         kotlin.jvm.functions.Function0 onConfirm = (kotlin.jvm.functions.Function0)this.fifth;
         androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier)this.sixth;
         ((Number)arg2).intValue();
         changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(100666369);
         BrowseScreen.SourceSettingsContent(channel, firstFlag, secondFlag, onValue, onClick, onDismiss, onSelect, onConfirm, modifier, (androidx.compose.runtime.Composer)arg1, changedFlags);
         break;
      }
      case 2: {
         String firstText = (String)this.first;
         ((Number)arg2).intValue();
         changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(100663297);
         // Arguments follow call order, not slot order. fifth (the session) comes before callback,
         // and fourth and sixth follow as the two trailing actions.
         AccountSettingsScreens.SupportAndAccountSection(firstText, this.flagA, this.flagB, (String)this.second, (String)this.third, (RayActivationSession)this.fifth, this.callback, (kotlin.jvm.functions.Function0)this.fourth, (kotlin.jvm.functions.Function0)this.sixth, (androidx.compose.runtime.Composer)arg1, changedFlags);
         break;
      }
      default: {
         String firstText = (String)this.first;
         // menuItem sits in fourth and session in fifth, yet both are passed right after firstText
         // and ahead of secondText. A cast that meets the wrong slot type fails with
         // ClassCastException during composition.
         ExperienceType menuItem = (ExperienceType)this.fourth;
         RayActivationSession session = (RayActivationSession)this.fifth;
         String secondText = (String)this.second;
         boolean firstFlag = this.flagA;
         boolean secondFlag = this.flagB;
         String thirdText = (String)this.third;
         kotlin.jvm.functions.Function0 onClick = this.callback;
         kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2)this.sixth;
         ((Number)arg2).intValue();
         changedFlags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
         SettingsScreens.ContactSupport(firstText, menuItem, session, secondText, firstFlag, secondFlag, thirdText, onClick, content, (androidx.compose.runtime.Composer)arg1, changedFlags);
      }
      }

      return kotlin.Unit.INSTANCE;
   }

   public DialogLambda(RayChannel channel, boolean firstFlag, boolean secondFlag, kotlin.jvm.functions.Function1 onValue, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function1 onSelect, kotlin.jvm.functions.Function0 onConfirm, androidx.compose.ui.Modifier modifier, int changed) {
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

   public DialogLambda(String firstText, boolean firstFlag, boolean secondFlag, String secondText, String thirdText, RayActivationSession session, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, int changed) {
      // Kind 2 stores the session in fifth and its two actions in fourth and sixth, which matches
      // the casts in its branch.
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

   public DialogLambda(String firstText, ExperienceType menuItem, RayActivationSession session, String secondText, boolean firstFlag, boolean secondFlag, String thirdText, kotlin.jvm.functions.Function0 onClick, kotlin.jvm.functions.Function2 content, int changed) {
      // Kind 0 has no case of its own and is served by the default branch.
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
