package app.media2;

/**
 * Captures every showAccountSettings argument and repeats the call with the composer passed to
 * invoke.
 */
public final class ListScreenContent implements vi.e_2 {
    public final int variant;
    public final String firstName;
    public final String lastName;
    public final RayActivationSession session;
    public final PlanDetails planDetails;
    public final ProcessingPolicy processingPolicy;
    public final InstallationReportState reportState;
    public final LanguageDirectoryState languageState;
    public final boolean flagA;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    public final boolean flagE;
    public final boolean flagF;
    public final String textA;
    public final String textB;
    public final String textC;
    public final String textD;
    public final boolean flagG;
    public final int count;
    public final vi.c_2 onCallbackA;
    public final vi.c_2 onCallbackB;
    public final vi.a_2 actionA;
    public final String labelText;
    public final boolean flagH;
    public final String subtitleText;
    public final String detailText;
    public final boolean flagI;
    public final SubtitleTarget subtitleTarget;
    public final RayGuardianState guardianState;
    public final RaySeatState seatState;
    public final vi.c_2 onDeviceA;
    public final vi.c_2 onDeviceB;
    public final vi.c_2 onDeviceC;
    public final vi.a_2 actionB;
    public final vi.c_2 onSelect;
    public final vi.e_2 eventA;
    public final vi.e_2 eventB;
    public final vi.e_2 eventC;
    public final vi.h_2 rowRenderer;
    public final vi.a_2 actionC;
    public final vi.c_2 onItemA;
    public final vi.c_2 onItemB;
    public final vi.a_2 actionD;
    public final vi.a_2 actionE;
    public final vi.a_2 actionF;
    public final vi.a_2 actionG;
    public final vi.a_2 actionH;
    public final vi.a_2 actionI;
    public final vi.a_2 actionJ;
    public final vi.c_2 onItemC;
    public final vi.a_2 actionK;
    public final vi.a_2 actionL;
    public final vi.a_2 actionM;
    public final int changedA;
    public final int changedB;
    public final int changedC;
    public final int changedD;
    public final int changedE;

    /**
     * n2 to n6 become changedA to changedE. The final int n7 is the variant, placed after the five
     * masks rather than first.
     */
    public ListScreenContent(String string, String string2, RayActivationSession rayActivationSession, PlanDetails planDetails, ProcessingPolicy processingPolicy, InstallationReportState installationReportState, LanguageDirectoryState languageDirectoryState, boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5, boolean bl6, String string3, String string4, String string5, String string6, boolean bl7, int n, vi.c_2 callback, vi.c_2 callback2, vi.a_2 function0, String string7, boolean bl8, String string8, String string9, boolean bl9, SubtitleTarget subtitleTarget, RayGuardianState rayGuardianState, RaySeatState raySeatState, vi.c_2 callback3, vi.c_2 callback4, vi.c_2 callback5, vi.a_2 function02, vi.c_2 callback6, vi.e_2 function2, vi.e_2 function22, vi.e_2 function23, vi.h_2 fiveArgFunction, vi.a_2 function03, vi.c_2 callback7, vi.c_2 callback8, vi.a_2 function04, vi.a_2 function05, vi.a_2 function06, vi.a_2 function07, vi.a_2 function08, vi.a_2 function09, vi.a_2 function010, vi.c_2 callback9, vi.a_2 function011, vi.a_2 function012, vi.a_2 function013, int n2, int n3, int n4, int n5, int n6, int n7) {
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
        // variant comes from the last parameter. Inserting a parameter before it would shift the
        // masks into the wrong fields.
        this.variant = n7;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        r2.n_2 composer;
        // Both branches make the same call. Any variant value, including 0, renders account
        // settings the same way.
        switch (this.variant) {
            default: {
                composer = (r2.n_2)object;
                ((Integer)object2).intValue();
                // Only changedA gets bit 0 set; changedB to changedE go through r2.b_2.I
                // unchanged. For example, changedA 8 gives I(9).
                int n = r2.b_2.I(this.changedA | 1);
                int n2 = r2.b_2.I(this.changedB);
                int n3 = r2.b_2.I(this.changedC);
                int n4 = r2.b_2.I(this.changedD);
                int n5 = r2.b_2.I(this.changedE);
                // Fifty-three captured values precede composer. Many share String, boolean, vi.a_2
                // or vi.c_2 types, so a swapped pair compiles silently. Keep this order identical
                // to the constructor and to showAccountSettings.
                AccountSettingsScreens.showAccountSettings(this.firstName, this.lastName, this.session, this.planDetails, this.processingPolicy, this.reportState, this.languageState, this.flagA, this.flagB, this.flagC, this.flagD, this.flagE, this.flagF, this.textA, this.textB, this.textC, this.textD, this.flagG, this.count, this.onCallbackA, this.onCallbackB, this.actionA, this.labelText, this.flagH, this.subtitleText, this.detailText, this.flagI, this.subtitleTarget, this.guardianState, this.seatState, this.onDeviceA, this.onDeviceB, this.onDeviceC, this.actionB, this.onSelect, this.eventA, this.eventB, this.eventC, this.rowRenderer, this.actionC, this.onItemA, this.onItemB, this.actionD, this.actionE, this.actionF, this.actionG, this.actionH, this.actionI, this.actionJ, this.onItemC, this.actionK, this.actionL, this.actionM, composer, n, n2, n3, n4, n5);
                break;
            }
            case 0: {
                composer = (r2.n_2)object;
                ((Integer)object2).intValue();
                int n = r2.b_2.I(this.changedA | 1);
                int n6 = r2.b_2.I(this.changedB);
                int n7 = r2.b_2.I(this.changedC);
                int n8 = r2.b_2.I(this.changedD);
                int n9 = r2.b_2.I(this.changedE);
                // This must stay the same as the default branch. Changing only one makes the
                // rendering depend on the variant value.
                AccountSettingsScreens.showAccountSettings(this.firstName, this.lastName, this.session, this.planDetails, this.processingPolicy, this.reportState, this.languageState, this.flagA, this.flagB, this.flagC, this.flagD, this.flagE, this.flagF, this.textA, this.textB, this.textC, this.textD, this.flagG, this.count, this.onCallbackA, this.onCallbackB, this.actionA, this.labelText, this.flagH, this.subtitleText, this.detailText, this.flagI, this.subtitleTarget, this.guardianState, this.seatState, this.onDeviceA, this.onDeviceB, this.onDeviceC, this.actionB, this.onSelect, this.eventA, this.eventB, this.eventC, this.rowRenderer, this.actionC, this.onItemA, this.onItemB, this.actionD, this.actionE, this.actionF, this.actionG, this.actionH, this.actionI, this.actionJ, this.onItemC, this.actionK, this.actionL, this.actionM, composer, n, n6, n7, n8, n9);
                break;
            }
        }
        return hi.a0_2.a;
    }
}
