/*
 * Captures every argument of one AccountSettingsScreensKt.showAccountSettings call so it can be
 * replayed as a Compose restart lambda that receives a composer and an int. The constructor stores
 * fifty-three forwarded values, five changed masks and a variant. invoke reads none of the
 * forwarded values itself and only passes them on in the stored order, followed by the composer,
 * the five adjusted masks and a trailing 0. The incoming int is read and ignored. Because case 0
 * and default make identical calls, the variant does not change what is rendered.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

public final class ListScreenContent implements Function2 {
    /**
     * Set from the constructor's last int; any value other than 0 falls to the default branch.
     */
    public final int variant;
    /**
     * firstName and lastName are forwarded as the first two arguments of showAccountSettings; this
     * class never reads them.
     */
    public final String firstName;
    public final String lastName;
    public final RayActivationSession session;
    /**
     * session, planDetails, processingPolicy, reportState and languageState sit at arguments three
     * to seven, between the names and the flags.
     */
    public final RayPlanDetails planDetails;
    public final ProcessingPolicy processingPolicy;
    public final InstallationReportState reportState;
    public final RayLanguageDirectoryState languageState;
    /**
     * flagA to flagF go out as arguments eight to thirteen, right after languageState.
     */
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    public final boolean flagE;
    public final boolean flagF;
    /**
     * textA to textD follow as arguments fourteen to seventeen, then flagG and count as eighteen
     * and nineteen.
     */
    public final String textA;
    public final String textB;
    public final String textC;
    public final String textD;
    public final boolean flagG;
    public final int count;
    /**
     * onCallbackA, onCallbackB and actionA are arguments twenty to twenty-two; labelText through
     * flagI fill twenty-three to twenty-seven.
     */
    public final Function1 onCallbackA;
    public final Function1 onCallbackB;
    public final Function0 actionA;
    public final String labelText;
    public final boolean flagH;
    public final String subtitleText;
    public final String detailText;
    public final boolean flagI;
    /**
     * subtitleTarget, guardianState and seatState are arguments twenty-eight to thirty.
     */
    public final SubtitleTarget subtitleTarget;
    public final RayGuardianState guardianState;
    public final RaySeatState seatState;
    /**
     * onDeviceA to onDeviceC are arguments thirty-one to thirty-three. actionB, onSelect and
     * eventA to eventC then run from thirty-four to thirty-eight.
     */
    public final Function1 onDeviceA;
    public final Function1 onDeviceB;
    public final Function1 onDeviceC;
    public final Function0 actionB;
    public final Function1 onSelect;
    public final Function2 eventA;
    public final Function2 eventB;
    public final Function2 eventC;
    /**
     * rowRenderer is argument thirty-nine and the only five-parameter function in the call.
     */
    public final Function5 rowRenderer;
    public final Function0 actionC;
    public final Function1 onItemA;
    public final Function1 onItemB;
    /**
     * actionD to actionJ fill arguments forty-three to forty-nine, between onItemB and onItemC.
     * actionK to actionM close the captured values at fifty-one to fifty-three.
     */
    public final Function0 actionD;
    public final Function0 actionE;
    public final Function0 actionF;
    public final Function0 actionG;
    public final Function0 actionH;
    public final Function0 actionI;
    public final Function0 actionJ;
    public final Function1 onItemC;
    public final Function0 actionK;
    public final Function0 actionL;
    public final Function0 actionM;
    /**
     * These five masks go after composer in field order, each through updateChangedFlags. The
     * final int of the call is the literal 0, not a sixth field.
     */
    public final int changedA;
    public final int changedB;
    public final int changedC;
    public final int changedD;
    public final int changedE;

    /**
     * The six trailing ints split so that n2 to n6 land in changedA to changedE and n7 in variant;
     * n, earlier in the list, is count. Every other parameter is stored under the field in the
     * same position. Adding a value therefore means editing this list, the field list and the call
     * in invoke together.
     */
    public ListScreenContent(String string, String string2, RayActivationSession rayActivationSession, RayPlanDetails planDetails, ProcessingPolicy processingPolicy, InstallationReportState installationReportState, RayLanguageDirectoryState languageDirectoryState, boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5, boolean bl6, String string3, String string4, String string5, String string6, boolean bl7, int n, Function1 callback, Function1 callback2, Function0 function0, String string7, boolean bl8, String string8, String string9, boolean bl9, SubtitleTarget subtitleTarget, RayGuardianState rayGuardianState, RaySeatState raySeatState, Function1 callback3, Function1 callback4, Function1 callback5, Function0 function02, Function1 callback6, Function2 function2, Function2 function22, Function2 function23, Function5 fiveArgFunction, Function0 function03, Function1 callback7, Function1 callback8, Function0 function04, Function0 function05, Function0 function06, Function0 function07, Function0 function08, Function0 function09, Function0 function010, Function1 callback9, Function0 function011, Function0 function012, Function0 function013, int n2, int n3, int n4, int n5, int n6, int n7) {
        this.firstName = string;
        this.lastName = string2;
        this.session = rayActivationSession;
        this.planDetails = planDetails;
        this.processingPolicy = processingPolicy;
        this.reportState = installationReportState;
        this.languageState = languageDirectoryState;
        this.flagA = bl;
        this.flagB = bl2;
        this.flagC = bl3;
        this.flagD = bl4;
        this.flagE = bl5;
        this.flagF = bl6;
        this.textA = string3;
        this.textB = string4;
        this.textC = string5;
        this.textD = string6;
        this.flagG = bl7;
        this.count = n;
        this.onCallbackA = callback;
        this.onCallbackB = callback2;
        this.actionA = function0;
        this.labelText = string7;
        this.flagH = bl8;
        this.subtitleText = string8;
        this.detailText = string9;
        this.flagI = bl9;
        this.subtitleTarget = subtitleTarget;
        this.guardianState = rayGuardianState;
        this.seatState = raySeatState;
        this.onDeviceA = callback3;
        this.onDeviceB = callback4;
        this.onDeviceC = callback5;
        this.actionB = function02;
        this.onSelect = callback6;
        this.eventA = function2;
        this.eventB = function22;
        this.eventC = function23;
        this.rowRenderer = fiveArgFunction;
        this.actionC = function03;
        this.onItemA = callback7;
        this.onItemB = callback8;
        this.actionD = function04;
        this.actionE = function05;
        this.actionF = function06;
        this.actionG = function07;
        this.actionH = function08;
        this.actionI = function09;
        this.actionJ = function010;
        this.onItemC = callback9;
        this.actionK = function011;
        this.actionL = function012;
        this.actionM = function013;
        this.changedA = n2;
        this.changedB = n3;
        this.changedC = n4;
        this.changedD = n5;
        this.changedE = n6;
        this.variant = n7;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer;
        // Case 0 and default run the same statements, so a change made to one branch but not the
        // other would make the variant matter.
        switch (this.variant) {
            default: {
                composer = (Composer)object;
                ((Integer)object2).intValue();
                // Only changedA gets bit 0 set; changedB to changedE go through RecomposeScopeImplKt.updateChangedFlags
                // unchanged. For example, changedA 8 gives I(9).
                int n = RecomposeScopeImplKt.updateChangedFlags(this.changedA | 1);
                int n2 = RecomposeScopeImplKt.updateChangedFlags(this.changedB);
                int n3 = RecomposeScopeImplKt.updateChangedFlags(this.changedC);
                int n4 = RecomposeScopeImplKt.updateChangedFlags(this.changedD);
                int n5 = RecomposeScopeImplKt.updateChangedFlags(this.changedE);
                // Fifty-three captured values precede composer. Many share String, boolean, Function0
                // or Function1 types, so a swapped pair compiles silently. Keep this order identical
                // to the constructor and to showAccountSettings.
                AccountSettingsScreensKt.showAccountSettings(this.firstName, this.lastName, this.session, this.planDetails, this.processingPolicy, this.reportState, this.languageState, this.flagA, this.flagB, this.flagC, this.flagD, this.flagE, this.flagF, this.textA, this.textB, this.textC, this.textD, this.flagG, this.count, this.onCallbackA, this.onCallbackB, this.actionA, this.labelText, this.flagH, this.subtitleText, this.detailText, this.flagI, this.subtitleTarget, this.guardianState, this.seatState, this.onDeviceA, this.onDeviceB, this.onDeviceC, this.actionB, this.onSelect, this.eventA, this.eventB, this.eventC, this.rowRenderer, this.actionC, this.onItemA, this.onItemB, this.actionD, this.actionE, this.actionF, this.actionG, this.actionH, this.actionI, this.actionJ, this.onItemC, this.actionK, this.actionL, this.actionM, composer, n, n2, n3, n4, n5, 0);
                break;
            }
            case 0: {
                composer = (Composer)object;
                ((Integer)object2).intValue();
                // Mirrors the default branch: changedA gains bit 0 first, so a stored 0 enters
                // updateChangedFlags as 1.
                int n = RecomposeScopeImplKt.updateChangedFlags(this.changedA | 1);
                int n6 = RecomposeScopeImplKt.updateChangedFlags(this.changedB);
                int n7 = RecomposeScopeImplKt.updateChangedFlags(this.changedC);
                int n8 = RecomposeScopeImplKt.updateChangedFlags(this.changedD);
                int n9 = RecomposeScopeImplKt.updateChangedFlags(this.changedE);
                AccountSettingsScreensKt.showAccountSettings(this.firstName, this.lastName, this.session, this.planDetails, this.processingPolicy, this.reportState, this.languageState, this.flagA, this.flagB, this.flagC, this.flagD, this.flagE, this.flagF, this.textA, this.textB, this.textC, this.textD, this.flagG, this.count, this.onCallbackA, this.onCallbackB, this.actionA, this.labelText, this.flagH, this.subtitleText, this.detailText, this.flagI, this.subtitleTarget, this.guardianState, this.seatState, this.onDeviceA, this.onDeviceB, this.onDeviceC, this.actionB, this.onSelect, this.eventA, this.eventB, this.eventC, this.rowRenderer, this.actionC, this.onItemA, this.onItemB, this.actionD, this.actionE, this.actionF, this.actionG, this.actionH, this.actionI, this.actionJ, this.onItemC, this.actionK, this.actionL, this.actionM, composer, n, n6, n7, n8, n9, 0);
                break;
            }
        }
        // Both branches end here and return Unit.INSTANCE, which is all a Function2 caller of this
        // restart lambda receives.
        return Unit.INSTANCE;
    }
}
