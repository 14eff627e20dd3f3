/*
 * Renders a dimmed full-screen overlay whose body is the network-folder UI, as a Function2 that
 * Compose calls with a Composer and changed flags. On each run it remembers a ParentalPinLambda as
 * the back-press action and registers it with BackHandler. It rebuilds that action only when one
 * of five key values changes. It then lays out a centred BoxWithConstraints whose content comes
 * from a NetworkFolderScreen. The back action and the content receive the same MutableState
 * objects, so a write made by one is seen by the other.
 */
package app.media2;

import java.util.List;

public final class ComposeScreen implements kotlin.jvm.functions.Function2 {
   /**
    * The fields are captured once and passed on. Apart from onPause, which picks the inset, invoke
    * never reads the state values; it compares or forwards the objects themselves.
    */
   public final NetworkSourceRepository featuredMovies;
   public final kotlinx.coroutines.CoroutineScope streamUrlState;
   public final androidx.compose.ui.focus.FocusRequester trending;
   public final List isVisible;
   public final androidx.compose.foundation.lazy.LazyListState onEvent;
   public final androidx.compose.runtime.MutableState channelName;
   public final androidx.compose.runtime.MutableState onUnlock;
   public final androidx.compose.runtime.MutableState channelGroup;
   public final androidx.compose.runtime.MutableState channelGroups;
   public final androidx.compose.runtime.MutableState isNsfw;
   public final androidx.compose.runtime.MutableState scope;
   public final androidx.compose.runtime.MutableState batchSize;
   public final androidx.compose.runtime.MutableState onCancel;
   public final androidx.compose.runtime.MutableState applied;
   public final androidx.compose.runtime.MutableState genre;
   public final androidx.compose.runtime.MutableState imdbRating;
   public final androidx.compose.runtime.MutableState year;
   public final androidx.compose.runtime.MutableState type;
   public final androidx.compose.runtime.MutableState startTime;
   public final androidx.compose.runtime.MutableState endTime;
   public final androidx.compose.runtime.MutableState filters;
   public final androidx.compose.runtime.MutableState keyword;
   public final androidx.compose.runtime.MutableState notifications;
   public final androidx.compose.runtime.MutableState folderState;
   public final androidx.compose.runtime.MutableState sourceState;
   public final kotlin.jvm.functions.Function0 searchDialog;
   public final kotlin.jvm.functions.Function0 navState;
   public final kotlin.jvm.functions.Function1 setId;
   public final kotlin.jvm.functions.Function1 isReorderMode;
   public final boolean onPause;

   public ComposeScreen(
      NetworkSourceRepository featuredMovies,
      kotlinx.coroutines.CoroutineScope streamUrlState,
      androidx.compose.ui.focus.FocusRequester trending,
      List isVisible,
      androidx.compose.foundation.lazy.LazyListState onEvent,
      androidx.compose.runtime.MutableState channelName,
      androidx.compose.runtime.MutableState onUnlock,
      androidx.compose.runtime.MutableState channelGroup,
      androidx.compose.runtime.MutableState channelGroups,
      androidx.compose.runtime.MutableState isNsfw,
      androidx.compose.runtime.MutableState scope,
      androidx.compose.runtime.MutableState batchSize,
      androidx.compose.runtime.MutableState onCancel,
      androidx.compose.runtime.MutableState applied,
      androidx.compose.runtime.MutableState genre,
      androidx.compose.runtime.MutableState imdbRating,
      androidx.compose.runtime.MutableState year,
      androidx.compose.runtime.MutableState type,
      androidx.compose.runtime.MutableState startTime,
      androidx.compose.runtime.MutableState endTime,
      androidx.compose.runtime.MutableState filters,
      androidx.compose.runtime.MutableState keyword,
      androidx.compose.runtime.MutableState notifications,
      androidx.compose.runtime.MutableState folderState,
      androidx.compose.runtime.MutableState sourceState,
      kotlin.jvm.functions.Function0 searchDialog,
      kotlin.jvm.functions.Function0 navState,
      kotlin.jvm.functions.Function1 setId,
      kotlin.jvm.functions.Function1 isReorderMode,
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
      androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)composerArg;
      androidx.compose.runtime.ComposerImpl skipping;
      // When the low two bits of the changed flags equal 2 and the composer reports it is
      // skipping, nothing is recomposed and the previous output stays.
      if ((((Number)changedArg).intValue() & 3) == 2 && (skipping = (androidx.compose.runtime.ComposerImpl)composer).getSkipping()) {
         skipping.skipToGroupEnd();
         return kotlin.Unit.INSTANCE;
      }

      androidx.compose.runtime.ComposerImpl composerImpl = (androidx.compose.runtime.ComposerImpl)composer;
      // This group brackets only the remember step. It must close with endReplaceGroup before
      // BackHandler so that slot positions line up between compositions.
      composerImpl.startReplaceGroup(-1896613532);
      // Bitwise | is used instead of || so that every changed call runs each time. Each call uses
      // a slot, so short-circuiting would shift the slots read by later calls. changed compares by
      // equality, while changedInstance compares by identity.
      boolean changed = composerImpl.changed(this.channelName)
         | composerImpl.changedInstance(this.streamUrlState)
         | composerImpl.changedInstance(this.featuredMovies)
         | composerImpl.changed(this.onEvent)
         | composerImpl.changed(this.searchDialog);
      Object remembered = composerImpl.rememberedValue();
      // The action is built on first composition, when the slot holds the Empty marker, or when a
      // key changed. The other captured states are not keys, so a new genre state object alone
      // would leave the old lambda holding the old one.
      if (changed || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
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
         composerImpl.updateRememberedValue(pinLambda);
         remembered = pinLambda;
      }

      kotlin.jvm.functions.Function0 onBack = (kotlin.jvm.functions.Function0)remembered;
      composerImpl.endReplaceGroup();
      // A system back press calls the remembered ParentalPinLambda.
      androidx.activity.compose.BackHandlerKt.BackHandler(false, onBack, composerImpl, 0, 1);
      // With onPause true, every side gets an inset of 24; with onPause false, each side gets 16.
      float inset = this.onPause ? 24 : 16;
      // The translucent black background is applied to the full size before padding, so the dim
      // layer also covers the inset edges. imePadding comes last so the content moves clear of the
      // on-screen keyboard.
      androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.WindowInsetsPadding_androidKt.imePadding(
         JavaModifiers.padding(
            JavaModifiers.background(
               androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F), androidx.compose.ui.graphics.ColorKt.Color(0x8C000000L), androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape()
            ),
            inset, inset, inset, inset
         )
      );
      // rememberComposableLambda keeps one lambda instance across compositions and swaps in each
      // new block. The NetworkFolderScreen built on every run therefore passes fresh captures
      // without the box getting a new content object.
      androidx.compose.foundation.layout.BoxWithConstraintsKt.BoxWithConstraints(
         modifier,
         androidx.compose.ui.Alignment.Companion.getCenter(),
         false,
         (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(109540271, true, new NetworkFolderScreen(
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
            ).getContent(), composerImpl, 54),
         composerImpl,
         3120,
         4
      );
      return kotlin.Unit.INSTANCE;
   }
}
