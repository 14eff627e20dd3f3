package app.media2;

import java.util.List;

/**
 * Composable body that holds state handles and callbacks and forwards all of them to the inner
 * content. A field added here must also be threaded through NetworkFolderScreen.
 */
public final class ComposeScreen implements vi.e_2 {
   public final NetworkSourceRepository featuredMovies;
   public final gj.y_2 streamUrlState;
   public final i3.t_2 trending;
   public final List isVisible;
   public final q1.v_2 onEvent;
   public final r2.b1_2 channelName;
   public final r2.b1_2 onUnlock;
   public final r2.b1_2 channelGroup;
   public final r2.b1_2 channelGroups;
   public final r2.b1_2 isNsfw;
   public final r2.b1_2 scope;
   public final r2.b1_2 batchSize;
   public final r2.b1_2 onCancel;
   public final r2.b1_2 applied;
   public final r2.b1_2 genre;
   public final r2.b1_2 imdbRating;
   public final r2.b1_2 year;
   public final r2.b1_2 type;
   public final r2.b1_2 startTime;
   public final r2.b1_2 endTime;
   public final r2.b1_2 filters;
   public final r2.b1_2 keyword;
   public final r2.b1_2 notifications;
   public final r2.b1_2 folderState;
   public final r2.b1_2 sourceState;
   public final vi.a_2 searchDialog;
   public final vi.a_2 navState;
   public final vi.c_2 setId;
   public final vi.c_2 isReorderMode;
   public final boolean onPause;

   public ComposeScreen(
      NetworkSourceRepository featuredMovies,
      gj.y_2 streamUrlState,
      i3.t_2 trending,
      List isVisible,
      q1.v_2 onEvent,
      r2.b1_2 channelName,
      r2.b1_2 onUnlock,
      r2.b1_2 channelGroup,
      r2.b1_2 channelGroups,
      r2.b1_2 isNsfw,
      r2.b1_2 scope,
      r2.b1_2 batchSize,
      r2.b1_2 onCancel,
      r2.b1_2 applied,
      r2.b1_2 genre,
      r2.b1_2 imdbRating,
      r2.b1_2 year,
      r2.b1_2 type,
      r2.b1_2 startTime,
      r2.b1_2 endTime,
      r2.b1_2 filters,
      r2.b1_2 keyword,
      r2.b1_2 notifications,
      r2.b1_2 folderState,
      r2.b1_2 sourceState,
      vi.a_2 searchDialog,
      vi.a_2 navState,
      vi.c_2 setId,
      vi.c_2 isReorderMode,
      boolean onPause
   ) {
      this.channelName = channelName;
      this.streamUrlState = streamUrlState;
      this.featuredMovies = featuredMovies;
      this.onEvent = onEvent;
      this.searchDialog = searchDialog;
      this.onPause = onPause;
      this.onUnlock = onUnlock;
      this.channelGroup = channelGroup;
      this.channelGroups = channelGroups;
      this.isNsfw = isNsfw;
      this.scope = scope;
      this.batchSize = batchSize;
      this.onCancel = onCancel;
      this.applied = applied;
      this.genre = genre;
      this.imdbRating = imdbRating;
      this.year = year;
      this.type = type;
      this.navState = navState;
      this.isVisible = isVisible;
      this.setId = setId;
      this.trending = trending;
      this.startTime = startTime;
      this.endTime = endTime;
      this.filters = filters;
      this.keyword = keyword;
      this.notifications = notifications;
      this.folderState = folderState;
      this.sourceState = sourceState;
      this.isReorderMode = isReorderMode;
   }

   @Override
   public Object invoke(Object composerArg, Object changedArg) {
      r2.n_2 composer = (r2.n_2)composerArg;
      r2.r_2 skipping;
      // When the low two bits of changed equal 2 and the composer allows skipping, nothing below
      // runs. The back handler and the content then keep their previous output.
      if ((((Number)changedArg).intValue() & 3) == 2 && (skipping = (r2.r_2)composer).E()) {
         skipping.V();
         return hi.a0_2.a;
      }

      r2.r_2 composerImpl = (r2.r_2)composer;
      // This group is closed by p(false) further down. No return may happen between the two calls.
      composerImpl.b0(-1896613532);
      // The checks are joined with | rather than ||, so every comparison runs on each pass.
      // Short-circuiting would leave later stored values unread and out of step.
      boolean changed = composerImpl.f(this.channelName)
         | composerImpl.h(this.streamUrlState)
         | composerImpl.h(this.featuredMovies)
         | composerImpl.f(this.onEvent)
         | composerImpl.f(this.searchDialog);
      Object remembered = composerImpl.P();
      // The back handler is rebuilt only when one of these five inputs changed or nothing has been
      // stored yet. Changes to the other captured handles alone keep the old lambda.
      if (changed || remembered == r2.m_2.a) {
         ParentalPinLambda pinLambda = new ParentalPinLambda(
            this.channelName,
            this.onUnlock,
            this.channelGroup,
            this.channelGroups,
            this.isNsfw,
            this.scope,
            this.batchSize,
            this.streamUrlState,
            this.onCancel,
            this.applied,
            this.featuredMovies,
            this.onEvent,
            this.genre,
            this.imdbRating,
            this.year,
            this.searchDialog
         );
         composerImpl.m0(pinLambda);
         remembered = pinLambda;
      }

      vi.a_2 onBack = (vi.a_2)remembered;
      composerImpl.p(false);
      kd.a2_2.a(false, onBack, composerImpl, 0, 1);
      d3.s_2 modifier = o1.g_2.k(
         androidx.compose.foundation.layout.a_2.m(
            androidx.compose.foundation.a_2.b(
               androidx.compose.foundation.layout.d_2.e(d3.p_2.U, 1.0F), k3.r_2.c(0.55F, k3.r_2.b), k3.l0_2.a
            ),
            this.onPause ? 24 : 16
         )
      );
      // All thirty fields go to the content in the same order the constructor declares them.
      // Reordering either side swaps state handles silently.
      o1.g_2.a(
         modifier,
         d3.c_2.Y,
         false,
         z2.d_2.e(
            109540271,
            new NetworkFolderScreen(
               this.featuredMovies,
               this.streamUrlState,
               this.trending,
               this.isVisible,
               this.onEvent,
               this.type,
               this.channelName,
               this.scope,
               this.year,
               this.applied,
               this.channelGroup,
               this.onUnlock,
               this.channelGroups,
               this.isNsfw,
               this.batchSize,
               this.genre,
               this.imdbRating,
               this.startTime,
               this.endTime,
               this.filters,
               this.keyword,
               this.notifications,
               this.folderState,
               this.onCancel,
               this.sourceState,
               this.navState,
               this.searchDialog,
               this.setId,
               this.isReorderMode,
               this.onPause
            ),
            composerImpl
         ),
         composerImpl,
         3120,
         4
      );
      return hi.a0_2.a;
   }
}
