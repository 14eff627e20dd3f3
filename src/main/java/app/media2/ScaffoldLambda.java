/*
 * Three bodies sit behind one Function2, picked by kind. Kinds 0 and 1 are composable blocks that
 * forward stored values to ScaffoldHelper.scaffold or RecordingScreenKt.recordingsScreen and
 * return Unit. Kind 2 is a subcompose measure policy: it measures the top bar, snackbar, floating
 * action button, bottom bar and main content in that order, works out how far the button and
 * snackbar sit above the bottom, derives the content padding, and returns a layout of the full
 * incoming size with a placement lambda. The Object slots change type by kind, so each
 * constructor's assignments must match the casts in invoke.
 */
package app.media2;

public final class ScaffoldLambda implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final kotlin.Function fifth;
   public final Object sixth;
   public final Object seventh;
   /**
    * eighth holds the caller's changed flags for kinds 0 and 1, but the button position for kind
    * 2.
    */
   public final int eighth;

   public Object invoke(Object arg1, Object arg2) {
      switch(this.kind) {
      case 0: {
         kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2)this.first;
         String text = (String)this.second;
         kotlin.jvm.functions.Function3 progressCallback = (kotlin.jvm.functions.Function3)this.third;
         kotlin.jvm.functions.Function1 valueCallback = (kotlin.jvm.functions.Function1)this.fourth;
         kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0)this.fifth;
         kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0)this.sixth;
         kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0)this.seventh;
         ((Number)arg2).intValue();
         // text is stored in second but passed first, and content is stored in first but passed
         // second. The argument order here, not the slot order, must match scaffold.
         ScaffoldHelper.scaffold(text, content, progressCallback, valueCallback, firstAction, secondAction, thirdAction, (androidx.compose.runtime.Composer)arg1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.eighth | 1));
         return kotlin.Unit.INSTANCE;
      }
      case 1: {
         ProcessingPolicy model = (ProcessingPolicy)this.first;
         String baseUrl = (String)this.second;
         String token = (String)this.third;
         RayActivationSession session = (RayActivationSession)this.fourth;
         kotlin.jvm.functions.Function0 onRefresh = (kotlin.jvm.functions.Function0)this.fifth;
         kotlin.jvm.functions.Function0 onReplay = (kotlin.jvm.functions.Function0)this.sixth;
         RayApiClient client = (RayApiClient)this.seventh;
         ((Number)arg2).intValue();
         RecordingScreenKt.recordingsScreen(model, baseUrl, token, session, onRefresh, onReplay, client, (androidx.compose.runtime.Composer)arg1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.eighth | 1));
         return kotlin.Unit.INSTANCE;
      }
      default: {
         androidx.compose.foundation.layout.WindowInsets insets = (androidx.compose.foundation.layout.WindowInsets)this.second;
         kotlin.jvm.functions.Function2 topBar = (kotlin.jvm.functions.Function2)this.first;
         kotlin.jvm.functions.Function2 snackbar = (kotlin.jvm.functions.Function2)this.third;
         kotlin.jvm.functions.Function2 fab = (kotlin.jvm.functions.Function2)this.fourth;
         int fabPosition = this.eighth;
         kotlin.jvm.functions.Function2 bottomBar = (kotlin.jvm.functions.Function2)this.fifth;
         androidx.compose.foundation.layout.PaddingValues scaffoldState = (androidx.compose.foundation.layout.PaddingValues)this.sixth;
         kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2)this.seventh;
         androidx.compose.ui.layout.SubcomposeMeasureScope scope = (androidx.compose.ui.layout.SubcomposeMeasureScope)arg1;
         // arg2 carries the incoming constraints, unwrapped to a long. layoutWidth and
         // layoutHeight take their maximums, and the final layout uses exactly that size.
         long constraints = ScaffoldLayoutCalls.value(arg2);
         float fabSpacing = ScaffoldLayoutCalls.fabSpacing();
         int layoutWidth = app.ui.image.Constraints.maxWidth(constraints);
         int layoutHeight = app.ui.image.Constraints.maxHeight(constraints);
         // looseConstraints comes from copy(constraints, 0, 0) and is shared by the top bar, the
         // bottom bar and the main content.
         long looseConstraints = ScaffoldLayoutCalls.copy(constraints, 0, 0);
         int leftInset = insets.getLeft(scope, scope.getLayoutDirection());
         int rightInset = insets.getRight(scope, scope.getLayoutDirection());
         int bottomInset = insets.getBottom(scope);
         // Slots are subcomposed in a fixed order under the keys from slot(...). first() takes
         // each slot's first measurable and throws NoSuchElementException when a slot emits
         // nothing, so every slot lambda must emit at least one layout.
         androidx.compose.ui.layout.Placeable topBarPlaceable = app.ui.image.Constraints.measure((androidx.compose.ui.layout.Measurable)kotlin.collections.CollectionsKt.first(scope.subcompose(ScaffoldLayoutCalls.slot("TopBar"), topBar)), looseConstraints);
         // The snackbar and the button are measured against looseConstraints offset by the negated
         // sum of the side insets and by the negated bottom inset.
         androidx.compose.ui.layout.Placeable snackbarPlaceable = app.ui.image.Constraints.measure((androidx.compose.ui.layout.Measurable)kotlin.collections.CollectionsKt.first(scope.subcompose(ScaffoldLayoutCalls.slot("Snackbar"), snackbar)), ScaffoldLayoutCalls.offset(looseConstraints, -leftInset - rightInset, -bottomInset));
         androidx.compose.ui.layout.Placeable fabPlaceable = app.ui.image.Constraints.measure((androidx.compose.ui.layout.Measurable)kotlin.collections.CollectionsKt.first(scope.subcompose(ScaffoldLayoutCalls.slot("Fab"), fab)), ScaffoldLayoutCalls.offset(looseConstraints, -leftInset - rightInset, -bottomInset));
         androidx.compose.material3.FabPlacement fabPlacement = null;
         int fabWidth = fabPlaceable.getWidth();
         // A 0 by 0 button counts as absent, so fabPlacement stays null and fabOffsetFromBottom
         // below does too.
         if (fabWidth != 0 || fabPlaceable.getHeight() != 0) {
            int fabHeight = fabPlaceable.getHeight();
            int fabLeft;
            // Position 0 puts the button at the start edge (left in left-to-right), positions 2
            // and 3 put it at the end edge, and any other value centres it. Centre example: width
            // 1080, button 168, insets 40 left and 0 right give (1080 - 168 + 40 - 0) / 2 = 476.
            if (fabPosition != 0) {
               if (fabPosition != 2 && fabPosition != 3) {
                  fabLeft = (layoutWidth - fabWidth + leftInset - rightInset) / 2;
               } else if (scope.getLayoutDirection() != androidx.compose.ui.unit.LayoutDirection.Ltr) {
                  int spacing = ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
                  fabLeft = leftInset + spacing;
               } else {
                  int spacing = ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
                  // End edge in left-to-right: width 1080, spacing 48, button 168 and right inset
                  // 0 give 1080 - 48 - 168 - 0 = 864.
                  fabLeft = layoutWidth - spacing - fabWidth - rightInset;
               }
            } else if (scope.getLayoutDirection() == androidx.compose.ui.unit.LayoutDirection.Ltr) {
               int spacing = ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
               fabLeft = leftInset + spacing;
            } else {
               int spacing = ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
               fabLeft = layoutWidth - spacing - fabWidth - rightInset;
            }

            // R8 had dropped the width, which the placement never reads; the served class takes it.
            fabPlacement = new androidx.compose.material3.FabPlacement(fabLeft, fabWidth, fabHeight);
         }

         androidx.compose.ui.layout.Placeable bottomBarPlaceable = app.ui.image.Constraints.measure((androidx.compose.ui.layout.Measurable)kotlin.collections.CollectionsKt.first(scope.subcompose(ScaffoldLayoutCalls.slot("BottomBar"), bottomBar)), looseConstraints);
         int bottomBarEmpty;
         // A 0 by 0 bottom bar counts as empty, which moves the button offset, the snackbar offset
         // and the bottom padding onto the bottom inset.
         if (bottomBarPlaceable.getHeight() == 0 && bottomBarPlaceable.getWidth() == 0) {
            bottomBarEmpty = 1;
         } else {
            bottomBarEmpty = 0;
         }

         Integer fabOffsetFromBottom;
         if (fabPlacement != null) {
            int fabTop;
            int spacingOrInset;
            // Position 3 ignores the bottom bar. For example, fab height 56, bar 80 and
            // spacing 16 give an offset of 56 + 80 + 16 = 152.
            if (bottomBarEmpty == 0 && fabPosition != 3) {
               fabTop = fabPlacement.getHeight() + bottomBarPlaceable.getHeight();
               spacingOrInset = ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
            } else {
               // Without a bar, or at position 3, the bottom inset takes the bar's place. For
               // example, button 56, spacing 16 and inset 24 give 56 + 16 + 24 = 96.
               fabTop = fabPlacement.getHeight() + ScaffoldLayoutCalls.roundToPx(scope, fabSpacing);
               spacingOrInset = insets.getBottom(scope);
            }

            fabOffsetFromBottom = spacingOrInset + fabTop;
         } else {
            fabOffsetFromBottom = null;
         }

         int snackbarHeight = snackbarPlaceable.getHeight();
         int snackbarOffset;
         // A snackbar of height 0 gets offset 0. Otherwise it stacks on the first available of the
         // button offset, the bar height and the bottom inset. For example, no button, bar 80 and
         // snackbar 48 give 80 + 48 = 128.
         if (snackbarHeight == 0) {
            snackbarOffset = 0;
         } else {
            int base;
            if (fabOffsetFromBottom != null) {
               base = fabOffsetFromBottom.intValue();
            } else {
               Integer bottomBarHeight = bottomBarPlaceable.getHeight();
               if (bottomBarEmpty != 0) {
                  bottomBarHeight = null;
               }

               if (bottomBarHeight != null) {
                  base = bottomBarHeight.intValue();
               } else {
                  base = insets.getBottom(scope);
               }
            }

            snackbarOffset = base + snackbarHeight;
         }

         androidx.compose.foundation.layout.PaddingValues insetsPadding = androidx.compose.foundation.layout.WindowInsetsKt.asPaddingValues(insets, scope);
         float topPadding;
         // Top padding is the top bar's height in dp, or the insets' top padding when the bar is 0
         // by 0. Bottom padding follows the same rule with the bottom bar.
         if (topBarPlaceable.getWidth() == 0 && topBarPlaceable.getHeight() == 0) {
            topPadding = ScaffoldLayoutCalls.topPadding(insetsPadding);
         } else {
            topPadding = ScaffoldLayoutCalls.toDp(scope, topBarPlaceable.getHeight());
         }

         float bottomPadding;
         if (bottomBarEmpty != 0) {
            bottomPadding = ScaffoldLayoutCalls.bottomPadding(insetsPadding);
         } else {
            bottomPadding = ScaffoldLayoutCalls.toDp(scope, bottomBarPlaceable.getHeight());
         }

         // Start and end padding always come from the insets, resolved for the current layout
         // direction.
         androidx.compose.foundation.layout.PaddingValues contentPadding = ScaffoldLayoutCalls.paddingValues(androidx.compose.foundation.layout.PaddingKt.calculateStartPadding(insetsPadding, scope.getLayoutDirection()), topPadding, androidx.compose.foundation.layout.PaddingKt.calculateEndPadding(insetsPadding, scope.getLayoutDirection()), bottomPadding);
         // Stored in scaffoldState before MainContent is subcomposed on the next line, so content
         // composed in this pass can read the new padding.
         ScaffoldLayoutCalls.setPadding(scaffoldState, contentPadding);
         // Main content is measured last, with looseConstraints, after every other slot has been
         // measured.
         androidx.compose.ui.layout.Placeable contentPlaceable = app.ui.image.Constraints.measure((androidx.compose.ui.layout.Measurable)kotlin.collections.CollectionsKt.first(scope.subcompose(ScaffoldLayoutCalls.slot("MainContent"), content)), looseConstraints);
         // The placement lambda receives every placeable and offset computed above, and it runs
         // when the layout is placed rather than here.
         kotlin.jvm.functions.Function1 placement = ScaffoldLayoutCalls.placement(contentPlaceable, topBarPlaceable, snackbarPlaceable, layoutWidth, insets, scope, layoutHeight, snackbarOffset, bottomBarPlaceable, fabPlacement, fabPlaceable, fabOffsetFromBottom);
         // No alignment lines are reported.
         return scope.layout(layoutWidth, layoutHeight, kotlin.collections.MapsKt.emptyMap(), placement);
      }
      }
   }

   /**
    * Kind 1 slots hold the policy, the two strings, the session, two actions and the client, with
    * the changed flags in eighth.
    */
   public ScaffoldLambda(ProcessingPolicy model, String baseUrl, String token, RayActivationSession session, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function0 onReplay, RayApiClient client, int changed) {
      this.kind = 1;
      this.first = model;
      this.second = baseUrl;
      this.third = token;
      this.fourth = session;
      this.fifth = onRefresh;
      this.sixth = onReplay;
      this.seventh = client;
      this.eighth = changed;
   }

   public ScaffoldLambda(String text, kotlin.jvm.functions.Function2 content, kotlin.jvm.functions.Function3 progressCallback, kotlin.jvm.functions.Function1 valueCallback, kotlin.jvm.functions.Function0 firstAction, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, int changed) {
      this.kind = 0;
      this.first = content;
      this.second = text;
      this.third = progressCallback;
      this.fourth = valueCallback;
      this.fifth = firstAction;
      this.sixth = secondAction;
      this.seventh = thirdAction;
      this.eighth = changed;
   }

   /**
    * Kind 2 puts topBar in first, insets in second and fabPosition in eighth, which is the reverse
    * of the pairing the casts in invoke might suggest at a glance.
    */
   public ScaffoldLambda(androidx.compose.foundation.layout.WindowInsets insets, kotlin.jvm.functions.Function2 topBar, kotlin.jvm.functions.Function2 snackbar, kotlin.jvm.functions.Function2 fab, int fabPosition, kotlin.jvm.functions.Function2 bottomBar, androidx.compose.foundation.layout.PaddingValues scaffoldState, kotlin.jvm.functions.Function2 content) {
      this.kind = 2;
      this.first = topBar;
      this.second = insets;
      this.third = snackbar;
      this.fourth = fab;
      this.fifth = bottomBar;
      this.sixth = scaffoldState;
      this.seventh = content;
      this.eighth = fabPosition;
   }
}
