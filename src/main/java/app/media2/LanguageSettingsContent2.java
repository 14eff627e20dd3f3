/*
 * Rebuilds each radio list's options on every pass that runs, and reads each current selection
 * from the StudioTvPlan held in settingsState. It remembers one setter per list, so a choice
 * writes back through StateSetterLambda. The preview action is remembered against both
 * onSettingChanged and settingsState, and is rebuilt when either of them changes. Each remembered
 * value sits in its own replace group, and Compose matches remembered slots by those groups' order
 * and keys.
 */
package app.media2;

import androidx.compose.foundation.layout.SizeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.List;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.ColorKt;
import kotlin.collections.CollectionsKt;

/**
 * Composable body for the settings screen. It shows three radio lists bound to the
 * StudioTvPlan held in settingsState, followed by a preview button.
 */
public final class LanguageSettingsContent2 implements Function2 {
  /**
   * A count above zero shows as, for example, 12 giving "12 languages"; zero or a negative count
   * shows the loading text instead.
   */
  public final int standardLanguageCount;

  public final int extendedLanguageCount;

  public final MutableState settingsState;

  public final Function1 onSettingChanged;

  public final String previewText;

  public LanguageSettingsContent2(int i, int i2, MutableState state, Function1 function1,
      String text) {
    this.standardLanguageCount=i;
    this.extendedLanguageCount=i2;
    this.settingsState=state;
    this.onSettingChanged=function1;
    this.previewText=text;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    String str;
    String str2;
    Composer composer=(Composer)obj;
    int changedFlags=((Number)obj2).intValue();
    // The body runs unless the low two flag bits equal 2 and the composer is skipping, in which
    // case control falls through to skipToGroupEnd.
    if((changedFlags&3)!=2||!((ComposerImpl)composer).getSkipping()){
      if(this.standardLanguageCount>0){
        str=this.standardLanguageCount+" languages";
      }
      else{
        str="Loading languages…";
      }
      StudioTvOption studioTvOption=new StudioTvOption("standard","Standard languages",str);
      if(this.extendedLanguageCount>0){
        str2=this.extendedLanguageCount+" languages";
      }
      else{
        str2="Loading languages…";
      }
      List languageOptions=CollectionsKt.listOf(new StudioTvOption[]{studioTvOption,new StudioTvOption("extended","Extended languages",str2)});
      MutableState state=this.settingsState;
      // The selected option is the one whose key equals this coverage string, so it must match
      // "standard" or "extended" for a row to appear chosen.
      String coverage=((StudioTvPlan)state.getValue()).getCoverage();
      ComposerImpl composerImpl=(ComposerImpl)composer;
      composerImpl.startReplaceGroup(1723958533);
      boolean coverageChanged=composerImpl.changed(state);
      Object coverageSetter=composerImpl.rememberedValue();
      Object empty=Composer.Companion.getEmpty();
      // The setter is rebuilt only when the state object changed or nothing is remembered yet, so
      // recompositions reuse the same lambda instance.
      if(coverageChanged||coverageSetter==empty){
        coverageSetter=new StateSetterLambda(state,17);
        composerImpl.updateRememberedValue(coverageSetter);
      }
      Function1 onCoverageSelected=(Function1)coverageSetter;
      composerImpl.endReplaceGroup();
      StudioSubtitleUi.LanguageRadioList("Language coverage",languageOptions,coverage,onCoverageSelected,composerImpl,6);
      List lineOptions=CollectionsKt.listOf(new StudioTvOption[]{new StudioTvOption("1","One line","Up to 42 characters"),
          new StudioTvOption("2","Two lines","Up to 84 characters")});
      // The numeric line count becomes a string so it can match the option keys "1" and "2"; any
      // other count selects no row.
      String valueOf=String.valueOf(((StudioTvPlan)state.getValue()).getLineCount());
      composerImpl.startReplaceGroup(1723970638);
      boolean lineCountChanged=composerImpl.changed(state);
      Object lineCountSetter=composerImpl.rememberedValue();
      if(lineCountChanged||lineCountSetter==empty){
        lineCountSetter=new StateSetterLambda(state,18);
        composerImpl.updateRememberedValue(lineCountSetter);
      }
      Function1 onLineCountSelected=(Function1)lineCountSetter;
      composerImpl.endReplaceGroup();
      StudioSubtitleUi.LanguageRadioList("Caption layout",lineOptions,valueOf,onLineCountSelected,composerImpl,6);
      List interruptionOptions=CollectionsKt.listOf(new StudioTvOption[]{new StudioTvOption("wait","Wait for me","Press Start to resume"),new StudioTvOption("resume","Keep going","Resume automatically")});
      // The boolean maps to option keys: true gives "resume" and false gives "wait".
      String selectedInterruption=((StudioTvPlan)state.getValue()).getResumeInterrupted()?"resume":"wait";
      composerImpl.startReplaceGroup(1723984570);
      boolean interruptionChanged=composerImpl.changed(state);
      Object interruptionSetter=composerImpl.rememberedValue();
      if(interruptionChanged||interruptionSetter==empty){
        interruptionSetter=new StateSetterLambda(state,19);
        composerImpl.updateRememberedValue(interruptionSetter);
      }
      Function1 onInterruptionSelected=(Function1)interruptionSetter;
      composerImpl.endReplaceGroup();
      StudioSubtitleUi.LanguageRadioList("When work is interrupted",interruptionOptions,selectedInterruption,onInterruptionSelected,composerImpl,6);
      composerImpl.startReplaceGroup(1723988250);
      Function1 settingChanged=this.onSettingChanged;
      // A non-short-circuit | is used so both changed() calls always run and record their values,
      // even when the first one already returns true.
      boolean previewChanged=composerImpl.changed(settingChanged)|composerImpl.changed(state);
      Object previewAction=composerImpl.rememberedValue();
      if(previewChanged||previewAction==empty){
        previewAction=new ValueDispatchAction(5,state,settingChanged);
        composerImpl.updateRememberedValue(previewAction);
      }
      Function0 onPreview=(Function0)previewAction;
      composerImpl.endReplaceGroup();
      // The button fills the available width and takes its height of 54 from heightOf.
      Modifier modifier=StudioScreenNamesKt.heightOf(SizeKt.fillMaxWidth(Modifier.Companion,
          1.0F),54);
      RoundedCornerShape shape=RoundedCornerShapeKt.RoundedCornerShape(10);
      // Both button colors switch on ThemeState's dark flag each time this body runs.
      long color=ColorKt.Color(ThemeState.INSTANCE.isDark()?4280098334L:4293915382L);
      long color2=ColorKt.Color(ThemeState.INSTANCE.isDark()?4280624421L:4294046453L);
      String text=this.previewText;
      // The button label is a remembered composable built from previewText, and pressing the
      // button runs the remembered preview action.
      TvButtons.TvFocusButton(onPreview,null,modifier,false,shape,color,color2,1.015F,0L,null,null,ComposableLambdaKt.rememberComposableLambda(-1828180444,true,new TvSettingsContent(text,25),composerImpl,54),
          composerImpl,12583296,48,1802);
      return Unit.INSTANCE;
    }
    ((ComposerImpl)composer).skipToGroupEnd();
    return Unit.INSTANCE;
  }
}
