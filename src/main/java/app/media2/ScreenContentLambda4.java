/*
 * Composable content block that captures every input of SettingsScreens.settingsContent and makes
 * the call when Compose invokes the block with a Composer as arg1. Each field is one argument, and
 * declaration order, constructor order and call order are all the same. So firstText is the first
 * argument and fifteenthAction the last one before the Composer. invoke copies all fields into
 * locals, and either switch branch then makes the identical call with flags from
 * updateChangedFlags(1) and returns Unit. The value of kind therefore never changes what is
 * rendered.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public final class ScreenContentLambda4 implements Function2 {
   /**
    * kind chooses a switch branch, but case 0 and the default make the same call, so any value,
    * including values other than 0, renders the same.
    */
   public final int kind;
   /**
    * These are arguments 1 and 2 of settingsContent. The other ten String fields sit at positions
    * 19 to 24 and 26 to 29.
    */
   public final String firstText;
   public final String secondText;
   /**
    * This is argument 3. The remaining ten flags fill positions 10 to 14, 16 to 18, 25 and 30.
    */
   public final boolean firstFlag;
   /**
    * Positions 4 to 9, in declaration order.
    */
   public final ExperienceType menuItem;
   public final RayActivationSession session;
   public final RayPlanDetails plan;
   public final ProcessingPolicy policy;
   public final InstallationReportState installationReport;
   public final RayLanguageDirectoryState languageDirectory;
   /**
    * Positions 10 to 14 are five booleans in a row, the longest run among the flags. A swap here
    * still compiles and hands a value to a different parameter.
    */
   public final boolean secondFlag;
   public final boolean thirdFlag;
   public final boolean fourthFlag;
   public final boolean fifthFlag;
   public final boolean sixthFlag;
   /**
    * Position 15 is the only int argument, and it splits the boolean runs at 10 to 14 and 16 to
    * 18.
    */
   public final int number;
   public final boolean seventhFlag;
   public final boolean eighthFlag;
   public final boolean ninthFlag;
   /**
    * Positions 19 to 24 are six Strings in a row, followed by tenthFlag at 25 and four more
    * Strings at 26 to 29.
    */
   public final String thirdText;
   public final String fourthText;
   public final String fifthText;
   public final String sixthText;
   public final String seventhText;
   public final String eighthText;
   public final boolean tenthFlag;
   public final String ninthText;
   public final String tenthText;
   public final String eleventhText;
   public final String twelfthText;
   /**
    * Position 30, directly before the three state objects.
    */
   public final boolean eleventhFlag;
   /**
    * subtitleTarget, guardianState and seatState take positions 31 to 33.
    */
   public final SubtitleTarget subtitleTarget;
   public final RayGuardianState guardianState;
   public final RaySeatState seatState;
   /**
    * Positions 34 to 37 are four Function1 callbacks, and the Function0 actions follow at 38 to
    * 41.
    */
   public final Function1 firstCallback;
   public final Function1 secondCallback;
   public final Function1 thirdCallback;
   public final Function1 fourthCallback;
   public final Function0 firstAction;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final Function0 fourthAction;
   /**
    * fifthCallback at position 42 sits between the Function0 runs, and the actions continue at 43
    * to 49, seven in a row.
    */
   public final Function1 fifthCallback;
   public final Function0 fifthAction;
   public final Function0 sixthAction;
   public final Function0 seventhAction;
   public final Function0 eighthAction;
   public final Function0 ninthAction;
   public final Function0 tenthAction;
   public final Function0 eleventhAction;
   /**
    * Positions 50 to 53 are Function1, position 54 is a Function0 and position 55 is a Function1
    * again, so twelfthAction and tenthCallback alternate types.
    */
   public final Function1 sixthCallback;
   public final Function1 seventhCallback;
   public final Function1 eighthCallback;
   public final Function1 ninthCallback;
   public final Function0 twelfthAction;
   public final Function1 tenthCallback;
   /**
    * Positions 56 to 58 are three Function2 content lambdas in a row, and contentBuilder at 59 is
    * the only Function5.
    */
   public final Function2 firstContent;
   public final Function2 secondContent;
   public final Function2 thirdContent;
   public final Function5 contentBuilder;
   /**
    * Positions 60 to 65 mix types: Function0, two Function1, Function0, Function2, Function0.
    * fifteenthAction is the last value before the Composer and the changed flags.
    */
   public final Function0 thirteenthAction;
   public final Function1 eleventhCallback;
   public final Function1 twelfthCallback;
   public final Function0 fourteenthAction;
   public final Function2 fourthContent;
   public final Function0 fifteenthAction;

   /**
    * Both branches pass the locals in the order they were copied, which is field order. Adding a
    * parameter to settingsContent means adding a field, a constructor parameter, an assignment, a
    * local and an argument in both calls, all at the same position.
    */
   public Object invoke(Object arg1, Object arg2) {
      int kind = this.kind;
      String firstText = this.firstText;
      String secondText = this.secondText;
      boolean firstFlag = this.firstFlag;
      ExperienceType menuItem = this.menuItem;
      RayActivationSession session = this.session;
      RayPlanDetails plan = this.plan;
      ProcessingPolicy policy = this.policy;
      InstallationReportState installationReport = this.installationReport;
      RayLanguageDirectoryState languageDirectory = this.languageDirectory;
      boolean secondFlag = this.secondFlag;
      boolean thirdFlag = this.thirdFlag;
      boolean fourthFlag = this.fourthFlag;
      boolean fifthFlag = this.fifthFlag;
      boolean sixthFlag = this.sixthFlag;
      int number = this.number;
      boolean seventhFlag = this.seventhFlag;
      boolean eighthFlag = this.eighthFlag;
      boolean ninthFlag = this.ninthFlag;
      String thirdText = this.thirdText;
      String fourthText = this.fourthText;
      String fifthText = this.fifthText;
      String sixthText = this.sixthText;
      String seventhText = this.seventhText;
      String eighthText = this.eighthText;
      boolean tenthFlag = this.tenthFlag;
      String ninthText = this.ninthText;
      String tenthText = this.tenthText;
      String eleventhText = this.eleventhText;
      String twelfthText = this.twelfthText;
      boolean eleventhFlag = this.eleventhFlag;
      SubtitleTarget subtitleTarget = this.subtitleTarget;
      RayGuardianState guardianState = this.guardianState;
      RaySeatState seatState = this.seatState;
      Function1 firstCallback = this.firstCallback;
      Function1 secondCallback = this.secondCallback;
      Function1 thirdCallback = this.thirdCallback;
      Function1 fourthCallback = this.fourthCallback;
      Function0 firstAction = this.firstAction;
      Function0 secondAction = this.secondAction;
      Function0 thirdAction = this.thirdAction;
      Function0 fourthAction = this.fourthAction;
      Function1 fifthCallback = this.fifthCallback;
      Function0 fifthAction = this.fifthAction;
      Function0 sixthAction = this.sixthAction;
      Function0 seventhAction = this.seventhAction;
      Function0 eighthAction = this.eighthAction;
      Function0 ninthAction = this.ninthAction;
      Function0 tenthAction = this.tenthAction;
      Function0 eleventhAction = this.eleventhAction;
      Function1 sixthCallback = this.sixthCallback;
      Function1 seventhCallback = this.seventhCallback;
      Function1 eighthCallback = this.eighthCallback;
      Function1 ninthCallback = this.ninthCallback;
      Function0 twelfthAction = this.twelfthAction;
      Function1 tenthCallback = this.tenthCallback;
      Function2 firstContent = this.firstContent;
      Function2 secondContent = this.secondContent;
      Function2 thirdContent = this.thirdContent;
      Function5 contentBuilder = this.contentBuilder;
      Function0 thirteenthAction = this.thirteenthAction;
      Function1 eleventhCallback = this.eleventhCallback;
      Function1 twelfthCallback = this.twelfthCallback;
      Function0 fourteenthAction = this.fourteenthAction;
      Function2 fourthContent = this.fourthContent;
      Function0 fifteenthAction = this.fifteenthAction;
      Composer composer;
      int changedFlags;
      switch(kind) {
      case 0:
         composer = (Composer)arg1;
         ((Number)arg2).intValue();
         // changedFlags comes from updateChangedFlags(1) in both branches, whatever kind holds.
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
         // This call is identical to the default branch's, so a change here needs the same change
         // there.
         SettingsScreens.settingsContent(firstText, secondText, firstFlag, menuItem, session, plan, policy, installationReport, languageDirectory, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, number, seventhFlag, eighthFlag, ninthFlag, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, tenthFlag, ninthText, tenthText, eleventhText, twelfthText, eleventhFlag, subtitleTarget, guardianState, seatState, firstCallback, secondCallback, thirdCallback, fourthCallback, firstAction, secondAction, thirdAction, fourthAction, fifthCallback, fifthAction, sixthAction, seventhAction, eighthAction, ninthAction, tenthAction, eleventhAction, sixthCallback, seventhCallback, eighthCallback, ninthCallback, twelfthAction, tenthCallback, firstContent, secondContent, thirdContent, contentBuilder, thirteenthAction, eleventhCallback, twelfthCallback, fourteenthAction, fourthContent, fifteenthAction, composer, changedFlags);
         break;
      default:
         composer = (Composer)arg1;
         ((Number)arg2).intValue();
         changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
         SettingsScreens.settingsContent(firstText, secondText, firstFlag, menuItem, session, plan, policy, installationReport, languageDirectory, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, number, seventhFlag, eighthFlag, ninthFlag, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, tenthFlag, ninthText, tenthText, eleventhText, twelfthText, eleventhFlag, subtitleTarget, guardianState, seatState, firstCallback, secondCallback, thirdCallback, fourthCallback, firstAction, secondAction, thirdAction, fourthAction, fifthCallback, fifthAction, sixthAction, seventhAction, eighthAction, ninthAction, tenthAction, eleventhAction, sixthCallback, seventhCallback, eighthCallback, ninthCallback, twelfthAction, tenthCallback, firstContent, secondContent, thirdContent, contentBuilder, thirteenthAction, eleventhCallback, twelfthCallback, fourteenthAction, fourthContent, fifteenthAction, composer, changedFlags);
      }

      return Unit.INSTANCE;
   }

   /**
    * changed and kind come last, after all sixty-five values. Adjacent parameters of the same
    * type, such as the Function0 and Function1 runs and the String runs, make misordered calls compile,
    * so check positions against settingsContent when editing.
    */
   public ScreenContentLambda4(String firstText, String secondText, boolean firstFlag, ExperienceType menuItem, RayActivationSession session, RayPlanDetails plan, ProcessingPolicy policy, InstallationReportState installationReport, RayLanguageDirectoryState languageDirectory, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag, int number, boolean seventhFlag, boolean eighthFlag, boolean ninthFlag, String thirdText, String fourthText, String fifthText, String sixthText, String seventhText, String eighthText, boolean tenthFlag, String ninthText, String tenthText, String eleventhText, String twelfthText, boolean eleventhFlag, SubtitleTarget subtitleTarget, RayGuardianState guardianState, RaySeatState seatState, Function1 firstCallback, Function1 secondCallback, Function1 thirdCallback, Function1 fourthCallback, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function1 fifthCallback, Function0 fifthAction, Function0 sixthAction, Function0 seventhAction, Function0 eighthAction, Function0 ninthAction, Function0 tenthAction, Function0 eleventhAction, Function1 sixthCallback, Function1 seventhCallback, Function1 eighthCallback, Function1 ninthCallback, Function0 twelfthAction, Function1 tenthCallback, Function2 firstContent, Function2 secondContent, Function2 thirdContent, Function5 contentBuilder, Function0 thirteenthAction, Function1 eleventhCallback, Function1 twelfthCallback, Function0 fourteenthAction, Function2 fourthContent, Function0 fifteenthAction, int changed, int kind) {
      // Every field is final, so leaving one unassigned fails to compile. A swapped assignment
      // between two fields of the same type still compiles.
      this.kind = kind;
      this.firstText = firstText;
      this.secondText = secondText;
      this.firstFlag = firstFlag;
      this.menuItem = menuItem;
      this.session = session;
      this.plan = plan;
      this.policy = policy;
      this.installationReport = installationReport;
      this.languageDirectory = languageDirectory;
      this.secondFlag = secondFlag;
      this.thirdFlag = thirdFlag;
      this.fourthFlag = fourthFlag;
      this.fifthFlag = fifthFlag;
      this.sixthFlag = sixthFlag;
      this.number = number;
      this.seventhFlag = seventhFlag;
      this.eighthFlag = eighthFlag;
      this.ninthFlag = ninthFlag;
      this.thirdText = thirdText;
      this.fourthText = fourthText;
      this.fifthText = fifthText;
      this.sixthText = sixthText;
      this.seventhText = seventhText;
      this.eighthText = eighthText;
      this.tenthFlag = tenthFlag;
      this.ninthText = ninthText;
      this.tenthText = tenthText;
      this.eleventhText = eleventhText;
      this.twelfthText = twelfthText;
      this.eleventhFlag = eleventhFlag;
      this.subtitleTarget = subtitleTarget;
      this.guardianState = guardianState;
      this.seatState = seatState;
      this.firstCallback = firstCallback;
      this.secondCallback = secondCallback;
      this.thirdCallback = thirdCallback;
      this.fourthCallback = fourthCallback;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.fifthCallback = fifthCallback;
      this.fifthAction = fifthAction;
      this.sixthAction = sixthAction;
      this.seventhAction = seventhAction;
      this.eighthAction = eighthAction;
      this.ninthAction = ninthAction;
      this.tenthAction = tenthAction;
      this.eleventhAction = eleventhAction;
      this.sixthCallback = sixthCallback;
      this.seventhCallback = seventhCallback;
      this.eighthCallback = eighthCallback;
      this.ninthCallback = ninthCallback;
      this.twelfthAction = twelfthAction;
      this.tenthCallback = tenthCallback;
      this.firstContent = firstContent;
      this.secondContent = secondContent;
      this.thirdContent = thirdContent;
      this.contentBuilder = contentBuilder;
      this.thirteenthAction = thirteenthAction;
      this.eleventhCallback = eleventhCallback;
      this.twelfthCallback = twelfthCallback;
      this.fourteenthAction = fourteenthAction;
      this.fourthContent = fourthContent;
      this.fifteenthAction = fifteenthAction;
   }
}
