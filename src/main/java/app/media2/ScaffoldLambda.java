package app.media2;

/**
 * Holds three unrelated bodies, picked by kind. Each constructor fixes kind and decides what each
 * untyped slot holds, so the casts in invoke must match the constructor that set that kind. A
 * mismatch fails with ClassCastException only when invoke runs.
 */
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
    * In kinds 0 and 1 this holds the changed value from the constructor. In kind 2 it holds the
    * fab position instead.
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
         // The lowest bit of the stored changed value is set before it is passed on.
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
      // Reached for kind 2. The bars, snackbar and fab are measured before the content because the
      // content padding is built from their sizes.
      default: {
         o1.z1_2 insets = (o1.z1_2)this.second;
         kotlin.jvm.functions.Function2 topBar = (kotlin.jvm.functions.Function2)this.first;
         kotlin.jvm.functions.Function2 snackbar = (kotlin.jvm.functions.Function2)this.third;
         kotlin.jvm.functions.Function2 fab = (kotlin.jvm.functions.Function2)this.fourth;
         int fabPosition = this.eighth;
         kotlin.jvm.functions.Function2 bottomBar = (kotlin.jvm.functions.Function2)this.fifth;
         o2.e6_2 scaffoldState = (o2.e6_2)this.sixth;
         kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2)this.seventh;
         a4.w1_2 scope = (a4.w1_2)arg1;
         z4.a_2 constraints = (z4.a_2)arg2;
         float fabSpacing = o2.f6_2.a;
         int layoutWidth = z4.a_2.h(constraints.a);
         int layoutHeight = z4.a_2.g(constraints.a);
         long looseConstraints = z4.a_2.a(constraints.a, 0, 0, 0, 0, 10);
         int leftInset = insets.a(scope, scope.getLayoutDirection());
         int rightInset = insets.d(scope, scope.getLayoutDirection());
         int bottomInset = insets.c(scope);
         a4.g1_2 topBarPlaceable = ((a4.s0_2)ii.m_2.C(scope.z0(o2.g6_2.TopBar, topBar))).s(looseConstraints);
         // The snackbar and fab are measured with the negated side insets and bottom inset, so
         // their room is reduced by those insets.
         a4.g1_2 snackbarPlaceable = ((a4.s0_2)ii.m_2.C(scope.z0(o2.g6_2.Snackbar, snackbar))).s(z4.b_2.i(looseConstraints, -leftInset - rightInset, -bottomInset));
         a4.g1_2 fabPlaceable = ((a4.s0_2)ii.m_2.C(scope.z0(o2.g6_2.Fab, fab))).s(z4.b_2.i(looseConstraints, -leftInset - rightInset, -bottomInset));
         bg.c_2 fabPlacement = null;
         int fabWidth = fabPlaceable.U;
         // A fab measured at zero width and zero height counts as absent. fabPlacement then stays
         // null and no fab offset is computed below.
         if (fabWidth != 0 || fabPlaceable.V != 0) {
            int fabHeight = fabPlaceable.V;
            int fabLeft;
            // Position 0 puts the fab at the start edge for the layout direction, 2 and 3 at the
            // end edge, and any other value centres it.
            if (fabPosition != 0) {
               if (fabPosition != 2 && fabPosition != 3) {
                  // For example, width 1080, fab 168, left inset 40 and right inset 0 give (1080 -
                  // 168 + 40) / 2 = 476.
                  fabLeft = (layoutWidth - fabWidth + leftInset - rightInset) / 2;
               } else if (scope.getLayoutDirection() != z4.m_2.Ltr) {
                  int spacing = scope.h0(fabSpacing);
                  fabLeft = leftInset + spacing;
               } else {
                  int spacing = scope.h0(fabSpacing);
                  fabLeft = layoutWidth - spacing - fabWidth - rightInset;
               }
            } else if (scope.getLayoutDirection() == z4.m_2.Ltr) {
               int spacing = scope.h0(fabSpacing);
               fabLeft = leftInset + spacing;
            } else {
               int spacing = scope.h0(fabSpacing);
               fabLeft = layoutWidth - spacing - fabWidth - rightInset;
            }

            fabPlacement = new bg.c_2(fabLeft, fabHeight);
         }

         a4.g1_2 bottomBarPlaceable = ((a4.s0_2)ii.m_2.C(scope.z0(o2.g6_2.BottomBar, bottomBar))).s(looseConstraints);
         int bottomBarEmpty;
         if (bottomBarPlaceable.V == 0 && bottomBarPlaceable.U == 0) {
            bottomBarEmpty = 1;
         } else {
            bottomBarEmpty = 0;
         }

         Integer fabOffsetFromBottom;
         if (fabPlacement != null) {
            int fabTop;
            int spacingOrInset;
            // Position 3 ignores the bottom bar. For example, fabPlacement.b 56, bar 80 and
            // spacing 16 give an offset of 56 + 80 + 16 = 152.
            if (bottomBarEmpty == 0 && fabPosition != 3) {
               fabTop = fabPlacement.b + bottomBarPlaceable.V;
               spacingOrInset = scope.h0(fabSpacing);
            } else {
               fabTop = fabPlacement.b + scope.h0(fabSpacing);
               spacingOrInset = insets.c(scope);
            }

            fabOffsetFromBottom = spacingOrInset + fabTop;
         } else {
            fabOffsetFromBottom = null;
         }

         // A snackbar with no height gets offset 0. Otherwise its height is added to the fab
         // offset, or else the bar height, or else the bottom inset.
         int snackbarHeight = snackbarPlaceable.V;
         int snackbarOffset;
         if (snackbarHeight == 0) {
            snackbarOffset = 0;
         } else {
            int base;
            if (fabOffsetFromBottom != null) {
               base = fabOffsetFromBottom.intValue();
            } else {
               Integer bottomBarHeight = bottomBarPlaceable.V;
               // An empty bottom bar is dropped here so the bottom inset is used, not a zero
               // height.
               if (bottomBarEmpty != 0) {
                  bottomBarHeight = null;
               }

               if (bottomBarHeight != null) {
                  base = bottomBarHeight.intValue();
               } else {
                  base = insets.c(scope);
               }
            }

            snackbarOffset = base + snackbarHeight;
         }

         o1.x0_2 insetsPadding = new o1.x0_2(insets, scope);
         float topPadding;
         // A zero-size top bar falls back to the top inset. The same rule applies to the bottom
         // bar.
         if (topBarPlaceable.U == 0 && topBarPlaceable.V == 0) {
            topPadding = insetsPadding.d();
         } else {
            topPadding = scope.K(topBarPlaceable.V);
         }

         float bottomPadding;
         if (bottomBarEmpty != 0) {
            bottomPadding = insetsPadding.a();
         } else {
            bottomPadding = scope.K(bottomBarPlaceable.V);
         }

         o1.j1_2 contentPadding = new o1.j1_2(androidx.compose.foundation.layout.a_2.g(insetsPadding, scope.getLayoutDirection()), topPadding, androidx.compose.foundation.layout.a_2.f(insetsPadding, scope.getLayoutDirection()), bottomPadding);
         // Stored before MainContent is measured, so the padding reflects the bars measured in
         // this pass.
         scaffoldState.a.setValue(contentPadding);
         a4.g1_2 contentPlaceable = ((a4.s0_2)ii.m_2.C(scope.z0(o2.g6_2.MainContent, content))).s(looseConstraints);
         o2.c6_2 placement = new o2.c6_2(contentPlaceable, topBarPlaceable, snackbarPlaceable, layoutWidth, insets, scope, layoutHeight, snackbarOffset, bottomBarPlaceable, fabPlacement, fabPlaceable, fabOffsetFromBottom);
         // The layout always reports the full incoming width and height, whatever its children
         // measured.
         return scope.c0(layoutWidth, layoutHeight, kotlin.collections.EmptyMap.INSTANCE, placement);
      }
      }
   }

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
    * Here insets go into second and fabPosition into eighth, unlike the other constructors' slot
    * use.
    */
   public ScaffoldLambda(o1.z1_2 insets, kotlin.jvm.functions.Function2 topBar, kotlin.jvm.functions.Function2 snackbar, kotlin.jvm.functions.Function2 fab, int fabPosition, kotlin.jvm.functions.Function2 bottomBar, o2.e6_2 scaffoldState, kotlin.jvm.functions.Function2 content) {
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
