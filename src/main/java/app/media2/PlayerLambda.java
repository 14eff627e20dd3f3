package app.media2;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerLambda implements vi.e_2 {
   public final vi.a_2 content;
   public final VolumeController viewModel;
   public final r2.b1_2 playing;
   public final ExoPlayer player;
   public final SharedPreferences preferences;
   public final r2.b1_2 loadingState;
   public final r2.z0_2 errorState;
   public final r2.b1_2 seekState;
   public final r2.b1_2 volumeState;
   public final r2.b1_2 trackState;
   public final r2.b1_2 subtitleState;
   public final r2.b1_2 captionState;
   public final r2.b1_2 stateFlag;
   public final r2.z0_2 scaleState;

   public Object invoke(Object arg1, Object arg2) {
      r2.n_2 composer = (r2.n_2)arg1;
      // When the low two bits of arg2 equal 2 and E() is true, the whole body is skipped and V()
      // is called instead.
      if ((((Number)arg2).intValue() & 3) == 2 && ((r2.r_2)composer).E()) {
         ((r2.r_2)composer).V();
      } else {
         VolumeController viewModel = this.viewModel;
         r2.b1_2 playing = this.playing;
         ExoPlayer player = this.player;
         SharedPreferences preferences = this.preferences;
         r2.b1_2 loadingState = this.loadingState;
         r2.z0_2 errorState = this.errorState;
         r2.r_2 composerImpl = (r2.r_2)composer;
         // The calls to b0 with its fixed key and p(false) enclose the remembered block. Keep them
         // together, with nothing returning in between.
         composerImpl.b0(423003483);
         boolean viewModelChanged = composerImpl.h(viewModel);
         boolean anyChanged = true;
         boolean playingChanged = composerImpl.f(playing);
         boolean playerChanged = composerImpl.h(player);
         boolean preferencesChanged = composerImpl.h(preferences);
         boolean loadingChanged = composerImpl.f(loadingState);
         boolean errorChanged = composerImpl.f(errorState);
         Object remembered = composerImpl.P();
         // The task is rebuilt only when one of these six inputs differs or nothing is stored yet.
         // A change to seekState, volumeState, trackState, subtitleState, captionState, stateFlag
         // or scaleState alone reuses the earlier task.
         if (!viewModelChanged && !playingChanged && !playerChanged && !preferencesChanged && !loadingChanged && !errorChanged) {
            anyChanged = false;
         }

         if (anyChanged || remembered == r2.m_2.a) {
            remembered = new PlaybackTask(this.viewModel, this.seekState, this.volumeState, this.trackState, this.player, this.preferences, this.subtitleState, this.captionState, this.playing, this.stateFlag, this.scaleState, this.loadingState, this.errorState);
            composerImpl.m0(remembered);
         }

         vi.a_2 action = (vi.a_2)remembered;
         composerImpl.p(false);
         PlaybackPanels.showPlaybackControls(this.content, action, composerImpl, 0);
      }

      return hi.a0_2.a;
   }

   public PlayerLambda(vi.a_2 content, VolumeController viewModel, r2.b1_2 playing, ExoPlayer player, SharedPreferences preferences, r2.b1_2 loadingState, r2.z0_2 errorState, r2.b1_2 seekState, r2.b1_2 volumeState, r2.b1_2 trackState, r2.b1_2 subtitleState, r2.b1_2 captionState, r2.b1_2 stateFlag, r2.z0_2 scaleState) {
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
