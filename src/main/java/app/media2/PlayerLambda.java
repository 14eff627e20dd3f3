/*
 * Composable content block that shows the playback controls through
 * PlaybackPanels.showPlaybackControls and gives them a PlaybackTask as their action. The task is
 * built from thirteen captured values and kept in a remembered slot. Recompositions reuse that one
 * instance until one of six key inputs changes.
 */
package app.media2;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerLambda implements kotlin.jvm.functions.Function2 {
   public final kotlin.jvm.functions.Function0 content;
   public final VolumeController viewModel;
   public final androidx.compose.runtime.MutableState playing;
   public final ExoPlayer player;
   public final SharedPreferences preferences;
   public final androidx.compose.runtime.MutableState loadingState;
   public final androidx.compose.runtime.MutableIntState errorState;
   public final androidx.compose.runtime.MutableState seekState;
   public final androidx.compose.runtime.MutableState volumeState;
   public final androidx.compose.runtime.MutableState trackState;
   public final androidx.compose.runtime.MutableState subtitleState;
   public final androidx.compose.runtime.MutableState captionState;
   public final androidx.compose.runtime.MutableState stateFlag;
   public final androidx.compose.runtime.MutableIntState scaleState;

   public Object invoke(Object arg1, Object arg2) {
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)arg1;
      // When the low two bits of arg2 equal 2 and the composer reports skipping, nothing is
      // recomposed, and skipToGroupEnd keeps the previous output.
      if ((((Number)arg2).intValue() & 3) == 2 && ((androidx.compose.runtime.ComposerImpl)composer).getSkipping()) {
         ((androidx.compose.runtime.ComposerImpl)composer).skipToGroupEnd();
      } else {
         VolumeController viewModel = this.viewModel;
         androidx.compose.runtime.MutableState playing = this.playing;
         ExoPlayer player = this.player;
         SharedPreferences preferences = this.preferences;
         androidx.compose.runtime.MutableState loadingState = this.loadingState;
         androidx.compose.runtime.MutableIntState errorState = this.errorState;
         androidx.compose.runtime.ComposerImpl composerImpl = (androidx.compose.runtime.ComposerImpl)composer;
         // The replace group brackets the remembered slot. endReplaceGroup below must stay paired
         // with it, or the composer's group structure goes out of step.
         composerImpl.startReplaceGroup(423003483);
         // changedInstance compares by reference and changed compares by equals, each against the
         // value stored in the previous composition, and each stores the new value. All six calls
         // run before the test, so none is skipped after an earlier one reports a change.
         boolean viewModelChanged = composerImpl.changedInstance(viewModel);
         boolean anyChanged = true;
         boolean playingChanged = composerImpl.changed(playing);
         boolean playerChanged = composerImpl.changedInstance(player);
         boolean preferencesChanged = composerImpl.changedInstance(preferences);
         boolean loadingChanged = composerImpl.changed(loadingState);
         boolean errorChanged = composerImpl.changed(errorState);
         Object remembered = composerImpl.rememberedValue();
         // Only these six inputs decide a rebuild. A new seekState, volumeState, trackState,
         // subtitleState, captionState, stateFlag or scaleState on its own keeps the existing
         // task.
         if (!viewModelChanged && !playingChanged && !playerChanged && !preferencesChanged && !loadingChanged && !errorChanged) {
            anyChanged = false;
         }

         // An empty slot means nothing has been remembered yet, so the first composition builds
         // the task even when no key changed.
         if (anyChanged || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
            remembered = new PlaybackTask(this.viewModel, this.seekState, this.volumeState, this.trackState, this.player, this.preferences, this.subtitleState, this.captionState, this.playing, this.stateFlag, this.scaleState, this.loadingState, this.errorState);
            // Written back so the next composition's rememberedValue returns this same instance.
            composerImpl.updateRememberedValue(remembered);
         }

         kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)remembered;
         composerImpl.endReplaceGroup();
         PlaybackPanels.showPlaybackControls(this.content, action, composerImpl, 0);
      }

      return kotlin.Unit.INSTANCE;
   }

   public PlayerLambda(kotlin.jvm.functions.Function0 content, VolumeController viewModel, androidx.compose.runtime.MutableState playing, ExoPlayer player, SharedPreferences preferences, androidx.compose.runtime.MutableState loadingState, androidx.compose.runtime.MutableIntState errorState, androidx.compose.runtime.MutableState seekState, androidx.compose.runtime.MutableState volumeState, androidx.compose.runtime.MutableState trackState, androidx.compose.runtime.MutableState subtitleState, androidx.compose.runtime.MutableState captionState, androidx.compose.runtime.MutableState stateFlag, androidx.compose.runtime.MutableIntState scaleState) {
      this.content = content;
      this.viewModel = viewModel;
      this.playing = playing;
      this.player = player;
      this.preferences = preferences;
      this.loadingState = loadingState;
      this.errorState = errorState;
      this.seekState = seekState;
      this.volumeState = volumeState;
      this.trackState = trackState;
      this.subtitleState = subtitleState;
      this.captionState = captionState;
      this.stateFlag = stateFlag;
      this.scaleState = scaleState;
   }
}
