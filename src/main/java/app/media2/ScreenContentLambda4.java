package app.media2;

/**
 * Captures every argument of settingsContent so the call can be repeated later with the same
 * values. The order of fields, constructor parameters and call arguments is the same everywhere
 * and must stay so.
 */
public final class ScreenContentLambda4 implements vi.e_2 {
   public final int kind;
   public final String firstText;
   public final String secondText;
   public final boolean firstFlag;
   public final MenuItemEntry menuItem;
   public final ActivationSession session;
   public final PlanDetails plan;
   public final ProcessingPolicy policy;
   public final InstallationReportState installationReport;
   public final LanguageDirectoryState languageDirectory;
   public final boolean secondFlag;
   public final boolean thirdFlag;
   public final boolean fourthFlag;
   public final boolean fifthFlag;
   public final boolean sixthFlag;
   /**
    * Passed through unchanged as the int argument of settingsContent.
    */
   public final int number;
   public final boolean seventhFlag;
   public final boolean eighthFlag;
   public final boolean ninthFlag;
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
   public final boolean eleventhFlag;
   public final SubtitleTarget subtitleTarget;
   public final GuardianState guardianState;
   public final SeatState seatState;
   /**
    * Callbacks and actions interleave in the exact order settingsContent expects. Many neighbours
    * share a type, so swapping two compiles without error and silently changes behaviour.
    */
   public final vi.c_2 firstCallback;
   public final vi.c_2 secondCallback;
   public final vi.c_2 thirdCallback;
   public final vi.c_2 fourthCallback;
   public final vi.a_2 firstAction;
   public final vi.a_2 secondAction;
   public final vi.a_2 thirdAction;
   public final vi.a_2 fourthAction;
   public final vi.c_2 fifthCallback;
   public final vi.a_2 fifthAction;
   public final vi.a_2 sixthAction;
   public final vi.a_2 seventhAction;
   public final vi.a_2 eighthAction;
   public final vi.a_2 ninthAction;
   public final vi.a_2 tenthAction;
   public final vi.a_2 eleventhAction;
   public final vi.c_2 sixthCallback;
   public final vi.c_2 seventhCallback;
   public final vi.c_2 eighthCallback;
   public final vi.c_2 ninthCallback;
   public final vi.a_2 twelfthAction;
   public final vi.c_2 tenthCallback;
   public final vi.e_2 firstContent;
   public final vi.e_2 secondContent;
   public final vi.e_2 thirdContent;
   public final vi.h_2 contentBuilder;
   public final vi.a_2 thirteenthAction;
   public final vi.c_2 eleventhCallback;
   public final vi.c_2 twelfthCallback;
   public final vi.a_2 fourteenthAction;
   public final vi.e_2 fourthContent;
   public final vi.a_2 fifteenthAction;

   /**
    * All fields are read into locals once, then passed positionally. Any reorder here must be
    * mirrored in both calls below.
    */
   public Object invoke(Object arg1, Object arg2) {
      int kind = this.kind;
      String firstText = this.firstText;
      String secondText = this.secondText;
      boolean firstFlag = this.firstFlag;
      MenuItemEntry menuItem = this.menuItem;
      ActivationSession session = this.session;
      PlanDetails plan = this.plan;
      ProcessingPolicy policy = this.policy;
      InstallationReportState installationReport = this.installationReport;
      LanguageDirectoryState languageDirectory = this.languageDirectory;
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
      GuardianState guardianState = this.guardianState;
      SeatState seatState = this.seatState;
      vi.c_2 firstCallback = this.firstCallback;
      vi.c_2 secondCallback = this.secondCallback;
      vi.c_2 thirdCallback = this.thirdCallback;
      vi.c_2 fourthCallback = this.fourthCallback;
      vi.a_2 firstAction = this.firstAction;
      vi.a_2 secondAction = this.secondAction;
      vi.a_2 thirdAction = this.thirdAction;
      vi.a_2 fourthAction = this.fourthAction;
      vi.c_2 fifthCallback = this.fifthCallback;
      vi.a_2 fifthAction = this.fifthAction;
      vi.a_2 sixthAction = this.sixthAction;
      vi.a_2 seventhAction = this.seventhAction;
      vi.a_2 eighthAction = this.eighthAction;
      vi.a_2 ninthAction = this.ninthAction;
      vi.a_2 tenthAction = this.tenthAction;
      vi.a_2 eleventhAction = this.eleventhAction;
      vi.c_2 sixthCallback = this.sixthCallback;
      vi.c_2 seventhCallback = this.seventhCallback;
      vi.c_2 eighthCallback = this.eighthCallback;
      vi.c_2 ninthCallback = this.ninthCallback;
      vi.a_2 twelfthAction = this.twelfthAction;
      vi.c_2 tenthCallback = this.tenthCallback;
      vi.e_2 firstContent = this.firstContent;
      vi.e_2 secondContent = this.secondContent;
      vi.e_2 thirdContent = this.thirdContent;
      vi.h_2 contentBuilder = this.contentBuilder;
      vi.a_2 thirteenthAction = this.thirteenthAction;
      vi.c_2 eleventhCallback = this.eleventhCallback;
      vi.c_2 twelfthCallback = this.twelfthCallback;
      vi.a_2 fourteenthAction = this.fourteenthAction;
      vi.e_2 fourthContent = this.fourthContent;
      vi.a_2 fifteenthAction = this.fifteenthAction;
      r2.n_2 composer;
      int changedFlags;
      // Both branches make the identical call, so every kind value, known or not, gives the same
      // result. A change to one branch has to be repeated in the other.
      switch(kind) {
      case 0:
         composer = (r2.n_2)arg1;
         ((Number)arg2).intValue();
         // The changed argument given to the constructor is never stored, so this always passes 1
         // regardless of what the caller supplied.
         changedFlags = r2.b_2.I(1);
         SettingsScreens.settingsContent(firstText, secondText, firstFlag, menuItem, session, plan, policy, installationReport, languageDirectory, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, number, seventhFlag, eighthFlag, ninthFlag, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, tenthFlag, ninthText, tenthText, eleventhText, twelfthText, eleventhFlag, subtitleTarget, guardianState, seatState, firstCallback, secondCallback, thirdCallback, fourthCallback, firstAction, secondAction, thirdAction, fourthAction, fifthCallback, fifthAction, sixthAction, seventhAction, eighthAction, ninthAction, tenthAction, eleventhAction, sixthCallback, seventhCallback, eighthCallback, ninthCallback, twelfthAction, tenthCallback, firstContent, secondContent, thirdContent, contentBuilder, thirteenthAction, eleventhCallback, twelfthCallback, fourteenthAction, fourthContent, fifteenthAction, composer, changedFlags);
         break;
      default:
         composer = (r2.n_2)arg1;
         ((Number)arg2).intValue();
         changedFlags = r2.b_2.I(1);
         SettingsScreens.settingsContent(firstText, secondText, firstFlag, menuItem, session, plan, policy, installationReport, languageDirectory, secondFlag, thirdFlag, fourthFlag, fifthFlag, sixthFlag, number, seventhFlag, eighthFlag, ninthFlag, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText, tenthFlag, ninthText, tenthText, eleventhText, twelfthText, eleventhFlag, subtitleTarget, guardianState, seatState, firstCallback, secondCallback, thirdCallback, fourthCallback, firstAction, secondAction, thirdAction, fourthAction, fifthCallback, fifthAction, sixthAction, seventhAction, eighthAction, ninthAction, tenthAction, eleventhAction, sixthCallback, seventhCallback, eighthCallback, ninthCallback, twelfthAction, tenthCallback, firstContent, secondContent, thirdContent, contentBuilder, thirteenthAction, eleventhCallback, twelfthCallback, fourteenthAction, fourthContent, fifteenthAction, composer, changedFlags);
      }

      return hi.a0_2.a;
   }

   /**
    * changed and kind come last, after all sixty-five values. Adjacent parameters of the same
    * type, such as the vi.a_2 and vi.c_2 runs and the String runs, make misordered calls compile,
    * so check positions against settingsContent when editing.
    */
   public ScreenContentLambda4(String firstText, String secondText, boolean firstFlag, MenuItemEntry menuItem, ActivationSession session, PlanDetails plan, ProcessingPolicy policy, InstallationReportState installationReport, LanguageDirectoryState languageDirectory, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag, int number, boolean seventhFlag, boolean eighthFlag, boolean ninthFlag, String thirdText, String fourthText, String fifthText, String sixthText, String seventhText, String eighthText, boolean tenthFlag, String ninthText, String tenthText, String eleventhText, String twelfthText, boolean eleventhFlag, SubtitleTarget subtitleTarget, GuardianState guardianState, SeatState seatState, vi.c_2 firstCallback, vi.c_2 secondCallback, vi.c_2 thirdCallback, vi.c_2 fourthCallback, vi.a_2 firstAction, vi.a_2 secondAction, vi.a_2 thirdAction, vi.a_2 fourthAction, vi.c_2 fifthCallback, vi.a_2 fifthAction, vi.a_2 sixthAction, vi.a_2 seventhAction, vi.a_2 eighthAction, vi.a_2 ninthAction, vi.a_2 tenthAction, vi.a_2 eleventhAction, vi.c_2 sixthCallback, vi.c_2 seventhCallback, vi.c_2 eighthCallback, vi.c_2 ninthCallback, vi.a_2 twelfthAction, vi.c_2 tenthCallback, vi.e_2 firstContent, vi.e_2 secondContent, vi.e_2 thirdContent, vi.h_2 contentBuilder, vi.a_2 thirteenthAction, vi.c_2 eleventhCallback, vi.c_2 twelfthCallback, vi.a_2 fourteenthAction, vi.e_2 fourthContent, vi.a_2 fifteenthAction, int changed, int kind) {
      // Stored as given, with no range check. Any value other than 0 still reaches the default
      // branch and behaves the same.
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
