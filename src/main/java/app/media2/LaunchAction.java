package app.media2;

import java.util.List;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class LaunchAction implements Function0 {
   public final int kind;
   public final CoroutineScope scope;
   public final RayApiClient callback;
   public final MutableState flagState;
   public final MutableState valueState;
   public final MutableState extraState;

   public Object invoke() {
      Unit unit = Unit.INSTANCE;
      CoroutineScope scope = this.scope;
      // Kinds 0 and 1 launch the same task with the same arguments.
      switch(this.kind) {
      case 0: {
         List tabs = SettingsScreens.tabs;
         BuildersKt.launch$default(scope, null, null, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0), 3, null);
         return unit;
      }
      case 1: {
         List tabs = SettingsScreens.tabs;
         BuildersKt.launch$default(scope, null, null, new TaskCoroutine(this.callback, this.flagState, this.valueState, this.extraState, null, 0), 3, null);
         return unit;
      }
      default: {
         List navItems = BrowseScreen.navItems;
         MutableState busy = this.flagState;
         // While busy is true a further invoke does nothing, so only one task runs at a time. The
         // flag is set before launching and busy is handed to the task.
         if (!(Boolean)busy.getValue()) {
            busy.setValue(Boolean.TRUE);
            MutableState value = this.valueState;
            // The previous result is cleared before the new run starts.
            value.setValue(null);
            // The states are passed as extraState, value, busy, a different order from kinds 0 and
            // 1.
            BuildersKt.launch$default(scope, null, null, new TaskCoroutine(this.callback, this.extraState, value, busy, null), 3, null);
         }

         return unit;
      }
      }
   }

   public LaunchAction(CoroutineScope scope, RayApiClient callback, MutableState flagState, MutableState valueState, MutableState extraState, int kind) {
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
   public LaunchAction(CoroutineScope scope, MutableState flagState, MutableState valueState, RayApiClient callback, MutableState extraState) {
      this.kind = 2;
      this.scope = scope;
      this.flagState = flagState;
      this.valueState = valueState;
      this.callback = callback;
      this.extraState = extraState;
   }
}
