package app.media2;

/**
 * Each constant is one shared instance whose kind picks a case in invoke. Every case renders
 * composable content and always returns hi.a0_2.a.
 */
public final class StringLabelContent implements vi.e_2 {
    public static final StringLabelContent actionButtonContent;
    public static final StringLabelContent confirmPinLabel;
    public static final StringLabelContent emailLabel;
    public static final StringLabelContent emailPlaceholder;
    public static final StringLabelContent findGroupButtonLabel;
    public static final StringLabelContent findGroupTitle;
    public static final StringLabelContent helpPrompt;
    public static final StringLabelContent invalidEmailMessage;
    public static final StringLabelContent languagesHint;
    public static final StringLabelContent macAddressLabel;
    public static final StringLabelContent macAddressPlaceholder;
    public static final StringLabelContent passwordLabel;
    public static final StringLabelContent pinLabel;
    public static final StringLabelContent playlistHeader;
    public static final StringLabelContent portalUrlLabel;
    public static final StringLabelContent portalUrlPlaceholder;
    public static final StringLabelContent removeSourceTitle;
    public static final StringLabelContent replyEmailHint;
    public static final StringLabelContent sampleCode;
    public static final StringLabelContent searchChannelsHint;
    public static final StringLabelContent searchLanguagesTitle;
    public static final StringLabelContent serverUrlLabel;
    public static final StringLabelContent serverUrlPlaceholder;
    public static final StringLabelContent signOutMessage;
    public static final StringLabelContent signOutTitle;
    public static final StringLabelContent streamUrlLabel;
    public static final StringLabelContent syncPromptBody;
    public static final StringLabelContent syncPromptTitle;
    public static final StringLabelContent usernameLabel;
    public static final StringLabelContent verificationCodeLabel;
    public final int kind;

    static {
        // The number passed to each constructor is the invoke case that field renders, so
        // renumbering here changes which label a field shows. Numbers run 0 to 29 without gaps. 29
        // has no case of its own and falls to default.
        StringLabelContent stringLabelContent = new StringLabelContent(0);
        searchLanguagesTitle = stringLabelContent;
        StringLabelContent stringLabelContent2 = new StringLabelContent(1);
        invalidEmailMessage = stringLabelContent2;
        StringLabelContent stringLabelContent3 = new StringLabelContent(2);
        replyEmailHint = stringLabelContent3;
        StringLabelContent stringLabelContent4 = new StringLabelContent(3);
        helpPrompt = stringLabelContent4;
        StringLabelContent stringLabelContent5 = new StringLabelContent(4);
        languagesHint = stringLabelContent5;
        StringLabelContent stringLabelContent6 = new StringLabelContent(5);
        emailLabel = stringLabelContent6;
        StringLabelContent stringLabelContent7 = new StringLabelContent(6);
        emailPlaceholder = stringLabelContent7;
        StringLabelContent stringLabelContent8 = new StringLabelContent(7);
        verificationCodeLabel = stringLabelContent8;
        StringLabelContent stringLabelContent9 = new StringLabelContent(8);
        sampleCode = stringLabelContent9;
        StringLabelContent stringLabelContent10 = new StringLabelContent(9);
        signOutTitle = stringLabelContent10;
        StringLabelContent stringLabelContent11 = new StringLabelContent(10);
        signOutMessage = stringLabelContent11;
        StringLabelContent stringLabelContent12 = new StringLabelContent(11);
        actionButtonContent = stringLabelContent12;
        StringLabelContent stringLabelContent13 = new StringLabelContent(12);
        pinLabel = stringLabelContent13;
        StringLabelContent stringLabelContent14 = new StringLabelContent(13);
        confirmPinLabel = stringLabelContent14;
        StringLabelContent stringLabelContent15 = new StringLabelContent(14);
        findGroupTitle = stringLabelContent15;
        StringLabelContent stringLabelContent16 = new StringLabelContent(15);
        findGroupButtonLabel = stringLabelContent16;
        StringLabelContent stringLabelContent17 = new StringLabelContent(16);
        playlistHeader = stringLabelContent17;
        StringLabelContent stringLabelContent18 = new StringLabelContent(17);
        serverUrlLabel = stringLabelContent18;
        StringLabelContent stringLabelContent19 = new StringLabelContent(18);
        serverUrlPlaceholder = stringLabelContent19;
        StringLabelContent stringLabelContent20 = new StringLabelContent(19);
        usernameLabel = stringLabelContent20;
        StringLabelContent stringLabelContent21 = new StringLabelContent(20);
        passwordLabel = stringLabelContent21;
        StringLabelContent stringLabelContent22 = new StringLabelContent(21);
        portalUrlLabel = stringLabelContent22;
        StringLabelContent stringLabelContent23 = new StringLabelContent(22);
        portalUrlPlaceholder = stringLabelContent23;
        StringLabelContent stringLabelContent24 = new StringLabelContent(23);
        macAddressLabel = stringLabelContent24;
        StringLabelContent stringLabelContent25 = new StringLabelContent(24);
        macAddressPlaceholder = stringLabelContent25;
        StringLabelContent stringLabelContent26 = new StringLabelContent(25);
        syncPromptTitle = stringLabelContent26;
        StringLabelContent stringLabelContent27 = new StringLabelContent(26);
        syncPromptBody = stringLabelContent27;
        StringLabelContent stringLabelContent28 = new StringLabelContent(27);
        searchChannelsHint = stringLabelContent28;
        StringLabelContent stringLabelContent29 = new StringLabelContent(28);
        streamUrlLabel = stringLabelContent29;
        StringLabelContent stringLabelContent30 = new StringLabelContent(29);
        removeSourceTitle = stringLabelContent30;
    }

    /**
     * No range check is done: any int is accepted, and every value outside 0 to 28 renders the
     * default case.
     */
    public StringLabelContent(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                r2.n_2 composer = (r2.n_2) obj;
                // When the low two bits of obj2 equal 2 (for example 6, since 6 & 3 = 2) and E()
                // returns true, only V() runs and nothing is emitted. Every case uses this same
                // test.
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer).E()) {
                    ((r2.r_2) composer).V();
                } else {
                    // Each plain text case passes its English literal and the composer through
                    // LanguageSettings.translate, then hands the result to o2.d8_2.b. All other
                    // arguments stay as in this call.
                    o2.d8_2.b(LanguageSettings.translate("Search languages", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 1:
                r2.n_2 composer2 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer2).E()) {
                    ((r2.r_2) composer2).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Enter a valid email address.", composer2), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 2:
                r2.n_2 composer3 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer3).E()) {
                    ((r2.r_2) composer3).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Reply email (optional)", composer3), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 3:
                r2.n_2 composer4 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer4).E()) {
                    ((r2.r_2) composer4).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("How can we help?", composer4), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 4:
                r2.n_2 composer5 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer5).E()) {
                    ((r2.r_2) composer5).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("English, Español, en-US", composer5), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer5, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 5:
                r2.n_2 composer6 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer6).E()) {
                    ((r2.r_2) composer6).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Email", composer6), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer6, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 6:
                r2.n_2 composer7 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer7).E()) {
                    ((r2.r_2) composer7).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("you@example.com", composer7), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer7, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 7:
                r2.n_2 composer8 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer8).E()) {
                    ((r2.r_2) composer8).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Verification Code", composer8), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 8:
                r2.n_2 composer9 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer9).E()) {
                    ((r2.r_2) composer9).V();
                } else {
                    // Sample values also go through translate, not just prose. This covers this
                    // code, the URLs and the MAC address below.
                    o2.d8_2.b(LanguageSettings.translate("123456", composer9), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 9:
                r2.n_2 composer10 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer10).E()) {
                    ((r2.r_2) composer10).V();
                } else {
                    // Unlike the plain cases, this call fills the fifth argument and passes
                    // 1572864 where the others pass 0. The last argument drops from 262142 to
                    // 262078, which is 64 lower. Case 25 follows the same pattern.
                    o2.d8_2.b(LanguageSettings.translate("Sign out of Ray?", composer10), null, 0L, 0L, r4.s_2.d0, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer10, 1572864, 0, 262078);
                }
                return hi.a0_2.a;
            case 10:
                r2.n_2 composer11 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer11).E()) {
                    ((r2.r_2) composer11).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("This signs you out of Ray on this device. You can sign in again at any time.", composer11), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer11, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 11:
                r2.n_2 composer12 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer12).E()) {
                    ((r2.r_2) composer12).V();
                } else {
                    // This case draws no text: it builds a modifier chain and calls o1.r_2.a. The
                    // value given to k3.l0_2.d depends on SyncUtils.enabled, which is read each
                    // time this runs.
                    o1.r_2.a(androidx.compose.foundation.a_2.b(kd.gc.b(androidx.compose.foundation.layout.d_2.r(36, 5, androidx.compose.foundation.layout.a_2.q(d3.p_2.U, 0.0f, 8, 0.0f, 6, 5)), x1.g_2.a(50)), k3.l0_2.d(SyncUtils.enabled ? 4286283913L : 4287270550L), k3.l0_2.a), composer12, 0);
                }
                return hi.a0_2.a;
            case 12:
                r2.n_2 composer13 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer13).E()) {
                    ((r2.r_2) composer13).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("PIN", composer13), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer13, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 13:
                r2.n_2 composer14 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer14).E()) {
                    ((r2.r_2) composer14).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Confirm PIN", composer14), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer14, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 14:
                r2.n_2 composer15 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer15).E()) {
                    ((r2.r_2) composer15).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Find a group", composer15), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 15:
                r2.n_2 composer16 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer16).E()) {
                    ((r2.r_2) composer16).V();
                } else {
                    // Same literal as case 14, so findGroupTitle and findGroupButtonLabel show the
                    // same text.
                    o2.d8_2.b(LanguageSettings.translate("Find a group", composer16), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer16, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 16:
                r2.n_2 composer17 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer17).E()) {
                    ((r2.r_2) composer17).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("#EXTM3U", composer17), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer17, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 17:
                r2.n_2 composer18 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer18).E()) {
                    ((r2.r_2) composer18).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Server URL", composer18), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer18, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 18:
                r2.n_2 composer19 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer19).E()) {
                    ((r2.r_2) composer19).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("https://provider.example:8080", composer19), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer19, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 19:
                r2.n_2 composer20 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer20).E()) {
                    ((r2.r_2) composer20).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Username", composer20), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer20, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 20:
                r2.n_2 composer21 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer21).E()) {
                    ((r2.r_2) composer21).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Password", composer21), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer21, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 21:
                r2.n_2 composer22 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer22).E()) {
                    ((r2.r_2) composer22).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Portal URL", composer22), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer22, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 22:
                r2.n_2 composer23 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer23).E()) {
                    ((r2.r_2) composer23).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("https://provider.example/stalker_portal/c", composer23), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer23, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 23:
                r2.n_2 composer24 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer24).E()) {
                    ((r2.r_2) composer24).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("MAC address", composer24), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer24, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 24:
                r2.n_2 composer25 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer25).E()) {
                    ((r2.r_2) composer25).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("00:1A:79:00:00:00", composer25), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer25, 0, 0, 262142);
                }
                return hi.a0_2.a;
            case 25:
                r2.n_2 composer26 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer26).E()) {
                    ((r2.r_2) composer26).V();
                } else {
                    // Filling the third argument lowers the last one by 4, as in cases 26 and 27
                    // (262142 to 262138). Here both the third and fifth are filled, giving 262142
                    // minus 68, which is 262074.
                    o2.d8_2.b(LanguageSettings.translate("Sync a link with a sign-in?", composer26), null, SyncUtils.enabled ? k3.l0_2.d(4294309624L) : k3.l0_2.d(4278913804L), 0L, r4.s_2.e0, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer26, 1572864, 0, 262074);
                }
                return hi.a0_2.a;
            case 26:
                r2.n_2 composer27 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer27).E()) {
                    ((r2.r_2) composer27).V();
                } else {
                    // The value reaching the third argument depends on SyncUtils.enabled. Cases
                    // 11, 25 and 27 branch on the same flag.
                    o2.d8_2.b(LanguageSettings.translate("Ray will store eligible provider addresses with your account so your other signed-in devices can use them.", composer27), null, SyncUtils.enabled ? k3.l0_2.d(4288389288L) : k3.l0_2.d(4283783263L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer27, 0, 0, 262138);
                }
                return hi.a0_2.a;
            case 27:
                r2.n_2 composer28 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer28).E()) {
                    ((r2.r_2) composer28).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Search channels", composer28), null, SyncUtils.enabled ? k3.l0_2.d(4286283913L) : k3.l0_2.d(4287270550L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer28, 0, 0, 262138);
                }
                return hi.a0_2.a;
            case 28:
                r2.n_2 composer29 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer29).E()) {
                    ((r2.r_2) composer29).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Stream URL", composer29), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer29, 0, 0, 262142);
                }
                return hi.a0_2.a;
            // Reached by kind 29 (removeSourceTitle) and by any kind outside 0 to 28.
            default:
                r2.n_2 composer30 = (r2.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((r2.r_2) composer30).E()) {
                    ((r2.r_2) composer30).V();
                } else {
                    o2.d8_2.b(LanguageSettings.translate("Remove source?", composer30), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer30, 0, 0, 262142);
                }
                return hi.a0_2.a;
        }
    }
}
