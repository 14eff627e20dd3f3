/*
 * Forwards a two-argument Compose call to one of eleven composable targets chosen by kind, passing
 * the Composer from the first argument and four stored objects in a kind-specific order. The
 * constructors fill first to fourth and changedFlags, and invoke casts them back to the parameter
 * types of the chosen target. The objects stored for a kind must therefore match those casts, or
 * invoke throws ClassCastException. Most kinds turn changedFlags into composer flags, while kinds
 * 4, 5 and 6 pass it through as a plain int argument.
 */
package app.media2;

import app.callbacks.CallbackSet;
import app.coroutines.ActionRow;
import app.coroutines.ClickState;
import kotlin.Function;
import kotlin.Unit;
import columns.ColumnMeta;
import columns.ColumnOptions;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.vector.ImageVector;
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel;
import io.intercom.android.sdk.m5.helpcenter.ui.HelpCenterCollectionsScreenKt;
import io.intercom.android.sdk.survey.ui.models.Answer;
import io.intercom.android.sdk.survey.ui.questiontype.files.FileUploadErrorComponentKt;
import java.util.List;
import lists.LabelSpec;
import lists.ListItemRows;
import androidx.compose.ui.Modifier;
import panels.SecondaryPanel;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import scaffold.ScaffoldBlocks;
import views.ComposeViewHolder;

public final class DispatchLambda5 implements Function2 {
  // Selects which composable call this lambda forwards to.
  public final int kind;

  /**
   * Its type depends on kind; in the default branch it must be the ComposableLambdaImpl that gets
   * invoked.
   */
  public final Object first;

  public final Object second;

  public final Object third;

  public final Object fourth;

  /**
   * Holds the caller's change bits for most kinds; kinds 4, 5 and 6 hand it on as an ordinary int
   * parameter instead.
   */
  public final int changedFlags;

  /**
   * General constructor: kind arrives last, and the caller must store objects whose types and
   * slots match that kind's casts in invoke.
   */
  public DispatchLambda5(Object obj, Object obj2, Object obj3, Object obj4, int i,
      int i2) {
    this.kind=i2;
    this.first=obj;
    this.second=obj2;
    this.third=obj3;
    this.fourth=obj4;
    this.changedFlags=i;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    // In every branch the second argument must be an Integer, or the cast throws; its value is
    // used only by kinds 5 and 6.
    switch (this.kind) {
      case 0: {
        ((Integer) obj2).intValue();
        // ORs in the lowest bit before updateChangedFlags, so the callee gets the caller's bits
        // with the force flag set.
        Settings.ContentSection((String) this.first, (RayActivationSession) this.second, (RayPlanDetails) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 1: {
        ((Integer) obj2).intValue();
        // The argument order is not slot order: the Function0 in fourth becomes CaptureTab's first
        // argument, ahead of the ImageVector in first.
        CaptureSettings.CaptureTab((Function0) this.fourth, (ImageVector) this.first, (Function0) this.second, (Function0) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 2: {
        ((Integer) obj2).intValue();
        StudioSubtitleUi.DubbingSection((List) this.second, (String) this.first, (Function1) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 3: {
        ((Integer) obj2).intValue();
        StudioSubtitleUi.LanguageChooser((List) this.first, (List) this.second, (Function1) this.third, (Function0) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 4: {
        ((Integer) obj2).intValue();
        // Here changedFlags is a value parameter of AppSurface, and the composer flags are built
        // from the constant 1 alone.
        ScaffoldBlocks.AppSurface((ComposeViewHolder) this.first, (Modifier) this.second, this.changedFlags, (CallbackSet) this.third, (Function2) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
      }
      // Kinds 5 and 6 return the callee's own result and pass the raw Integer flags instead of an
      // updated value.
      case 5: return HelpCenterCollectionsScreenKt.a((HelpCenterViewModel) this.first, (List) this.second, (Function1) this.third, (Function1) this.fourth, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
      case 6: return FileUploadErrorComponentKt.a((String) this.first, (Answer.MediaAnswer.FileUploadError) this.second, (Function0) this.fourth, (Function0) this.third, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
      case 7: {
        ((Integer) obj2).intValue();
        ListItemRows.LabeledRow((Modifier) this.first, (LabelSpec) this.second, (Function1) this.third, (ComposableLambdaImpl) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 8: {
        ((Integer) obj2).intValue();
        ActionRow.launchAction((Function0) this.fourth, (Modifier) this.first, (ColumnOptions) this.second, (ComposableLambdaImpl) this.third, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      case 9: {
        ((Integer) obj2).intValue();
        SecondaryPanel.show((ColumnMeta) this.first, (ComposableLambdaImpl) this.second, (ClickState) this.third, (ComposableLambdaImpl) this.fourth, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
      }
      default: {
        // Any kind outside 0 to 9, including negative ones, reaches this branch.
        ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.first;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Unlike the other kinds, the bits are updated first and the lowest bit is ORed in
        // afterwards.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags) | 1;
        // Passes second, third and fourth as the lambda's three content arguments, in slot order.
        lambda.invoke(this.second, this.third, this.fourth, composer, flags);
        return Unit.INSTANCE;
      }
      }
  }

  /**
   * Fixes kind at 9, with each argument going to the slot that SecondaryPanel.show reads for it.
   */
  public DispatchLambda5(ColumnMeta columnMeta, ComposableLambdaImpl lambda,
      ClickState clickState, ComposableLambdaImpl lambda2, int i) {
    this.kind=9;
    this.first=columnMeta;
    this.second=lambda;
    this.third=clickState;
    this.fourth=lambda2;
    this.changedFlags=i;
  }

  /**
   * Puts the Function0 into fourth, the slot that kinds 0, 1 and 8 read as a Function0; kind still
   * comes from the last argument.
   */
  public DispatchLambda5(Function0 function0, Object obj, Object obj2,
      Function themeSetting, int i, int i2) {
    this.kind=i2;
    this.fourth=function0;
    this.first=obj;
    this.second=obj2;
    this.third=themeSetting;
    this.changedFlags=i;
  }

  /**
   * Kind 6 passes fourth and then third, so FileUploadErrorComponentKt.a receives function0 and
   * then function02, in this constructor's order.
   */
  public DispatchLambda5(String str, Answer.MediaAnswer.FileUploadError fileUploadError,
      Function0 function0, Function0 function02, int i) {
    this.kind=6;
    this.first=str;
    this.second=fileUploadError;
    this.fourth=function0;
    this.third=function02;
    this.changedFlags=i;
  }

  /**
   * For kind 2, the list goes to second and the string to first, matching DubbingSection's order
   * of (List, String).
   */
  public DispatchLambda5(List list, String str, Function1 function1,
      Function0 function0, int i) {
    this.kind=2;
    this.second=list;
    this.first=str;
    this.third=function1;
    this.fourth=function0;
    this.changedFlags=i;
  }

  /**
   * For kind 4, the int i goes into changedFlags and reaches AppSurface as an argument, not as
   * composer flags.
   */
  public DispatchLambda5(ComposeViewHolder composeViewHolder, Modifier modifier,
      int i, CallbackSet callbackSet, Function2 function2, int i2) {
    this.kind=4;
    this.first=composeViewHolder;
    this.second=modifier;
    this.changedFlags=i;
    this.third=callbackSet;
    this.fourth=function2;
  }
}
