package app.media2;

import java.util.List;

public final class LaunchAction implements vi.a_2 {
   public final int kind;
   public final gj.y_2 scope;
   public final ApiClient callback;
   public final r2.b1_2 flagState;
   public final r2.b1_2 valueState;
   public final r2.b1_2 extraState;

   public Object invoke() {
      hi.a0_2 unit = hi.a0_2.a;
      gj.y_2 scope = this.scope;
      // Kinds 0 and 1 launch the same task with the same arguments.
      switch(this.kind) {
      case 0: {
         List tabs = SettingsScreens.tabs;
         gj.f1_2.r(scope, null, null, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0), 3);
         return unit;
      }
      case 1: {
         List tabs = SettingsScreens.tabs;
         gj.f1_2.r(scope, null, null, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0), 3);
         return unit;
      }
      default: {
         List navItems = BrowseScreen.navItems;
         r2.b1_2 busy = this.flagState;
         // While busy is true a further invoke does nothing, so only one task runs at a time. The
         // flag is set before launching and busy is handed to the task.
         if (!(Boolean)busy.getValue()) {
            busy.setValue(Boolean.TRUE);
            r2.b1_2 value = this.valueState;
            // The previous result is cleared before the new run starts.
            value.setValue(null);
            // The states are passed as extraState, value, busy, a different order from kinds 0 and
            // 1.
            gj.f1_2.r(scope, null, null, new TaskCoroutine(this.callback, this.extraState, value, busy, null), 3);
         }

         return unit;
      }
      }
   }

   public LaunchAction(gj.y_2 scope, ApiClient callback, r2.b1_2 flagState, r2.b1_2 valueState, r2.b1_2 extraState, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.callback = callback;
      this.flagState = flagState;
      this.valueState = valueState;
      this.extraState = extraState;
   }

   /**
    * This overload always sets kind 2 and takes flagState before valueState and callback.
    */
   public LaunchAction(gj.y_2 scope, r2.b1_2 flagState, r2.b1_2 valueState, ApiClient callback, r2.b1_2 extraState) {
      this.kind = 2;
      this.scope = scope;
      this.flagState = flagState;
      this.valueState = valueState;
      this.callback = callback;
      this.extraState = extraState;
   }
}
