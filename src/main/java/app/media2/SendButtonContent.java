/*
 * Draws the send control of a text input as a composable lambda, with the content chosen by mode.
 * Modes 0 and 1 behave the same. Both read a Boolean composition local and call
 * ChannelRenderer.render with the first state and a send-enabled flag derived from the input
 * state. Any other mode shows a 22 by 22 progress indicator while the first state holds true.
 * Otherwise it shows a Send icon whose tint depends on whether the input text is blank.
 */
package app.media2;

import java.util.ArrayList;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.SendKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class SendButtonContent implements Function2 {
   public final MutableState firstState;

   public final MutableState inputState;

   public final int mode;

   public SendButtonContent(int mode, MutableState firstState, MutableState inputState) {
      this.mode = mode;
      this.firstState = firstState;
      this.inputState = inputState;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Unit unit = Unit.INSTANCE;
      MutableState input = this.inputState;
      switch (this.mode) {
         case 0: {
            Composer composer = (Composer) composerArg;
            // The body is skipped only when changed & 3 equals 2 and the composer is skipping. For
            // example, changed 6 gives 2 and may skip, while 1 or 3 always draws.
            if ((((Number) changedArg).intValue() & 3) == 2) {
               Composer composerImpl = (Composer) composer;
               if (composerImpl.getSkipping()) {
                  composerImpl.skipToGroupEnd();
                  return unit;
               }
            }
            ProvidableCompositionLocal contentLocal = SwitchRendererKt.getLocalFocusStyle();
            Composer composerImpl = (Composer) composer;
            // The composition local must hold a non-null Boolean, or unboxing fails.
            boolean niceToHave = (Boolean) composerImpl.consume(contentLocal);
            // Sending is enabled exactly when SyncUtils.isFlagSet reports false for the input
            // state.
            boolean isSendEnabled = !SyncUtils.isFlagSet(input);
            ChannelRenderer.render(this.firstState, true, niceToHave, isSendEnabled, null, composerImpl, 48, 16);
            return unit;
         }
         case 1: {
            Composer composer = (Composer) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2) {
               Composer composerImpl = (Composer) composer;
               if (composerImpl.getSkipping()) {
                  composerImpl.skipToGroupEnd();
                  return unit;
               }
            }
            ProvidableCompositionLocal contentLocal = SwitchRendererKt.getLocalFocusStyle();
            Composer composerImpl = (Composer) composer;
            boolean niceToHave = (Boolean) composerImpl.consume(contentLocal);
            boolean isSendEnabled = !SyncUtils.isFlagSet(input);
            ChannelRenderer.render(this.firstState, true, niceToHave, isSendEnabled, null, composerImpl, 48, 16);
            return unit;
         }
         default: {
            Composer composer = (Composer) composerArg;
            if ((((Number) changedArg).intValue() & 3) == 2) {
               Composer composerImpl = (Composer) composer;
               if (composerImpl.getSkipping()) {
                  composerImpl.skipToGroupEnd();
                  return unit;
               }
            }
            // firstState must hold a non-null Boolean here; true selects the progress branch.
            if ((Boolean) this.firstState.getValue()) {
               Composer composerImpl = (Composer) composer;
               // Each branch opens a replace group with its own key and closes it before
               // returning. Switching between the progress indicator and the icon therefore
               // replaces the group's content instead of reusing the other branch's slots.
               composerImpl.startReplaceGroup(1108372258);
               long progressColor = ColorKt.Color(4279271154L);
               ComposerCalls.CircularProgressIndicator(JavaModifiers.size(Modifier.Companion, 22, 22), progressColor, 2, 0L, 0, 0.0F, composerImpl, 390,
                       56);
               composerImpl.endReplaceGroup();
            } else {
               Composer composerImpl = (Composer) composer;
               composerImpl.startReplaceGroup(1108636471);
               // The content description comes from StringResources for the key Send. The input
               // state must hold a non-null String, because isBlank is called on it directly.
               ImageVector sendIcon = SendKt.getSend(Icons.AutoMirrored.Filled.INSTANCE);
               // The tint depends on StringsKt.isBlank of the input text. The false case reuses the
               // busy-branch color; the true case picks between two colors by darkTheme.
               app.tv.MaterialCalls.icon(sendIcon, StringResources.get("Send", composerImpl, 6), null,
                       !StringsKt.isBlank((String) input.getValue()) ? ColorKt.Color(4279271154L)
                       : ColorKt.Color(SyncUtils.enabled ? 4286283913L : 4287270550L), composerImpl, 0, 4);
               composerImpl.endReplaceGroup();
            }
            return unit;
         }
      }
   }
}
