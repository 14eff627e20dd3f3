package app.media2;

/**
 * There are twelve bodies over a single text. Cases 0 to 8 skip through E() and V(). Cases 9, 10
 * and default decide through S(forceFlag, changed).
 */
public final class TextComposable implements vi.e_2 {
    // Selects which composable body invoke runs.
    public final int lambdaId;
    public final String text;

    public TextComposable(String text, int lambdaId) {
        this.lambdaId = lambdaId;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.lambdaId) {
            case 0: {
                r2.n_2 composer = (r2.n_2) obj;
                r2.r_2 composerImpl;
                // Skip when the parameters are unchanged and the composer allows skipping.
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer).E()) {
                    composerImpl.V();
                } else {
                    // Cases 0, 3 and 6 pass the text through Localization.translate. The other
                    // cases show it as given.
                    o2.d8_2.b(Localization.translate(this.text, composer),
                            null,
                            k3.l0_2.d(ThemeState.darkMode ? 4294309624L : 4278913804L),
                            0L,
                            r4.s_2.e0,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer, 1572864, 0, 262074);
                }
                return hi.a0_2.a;
            }
            case 1: {
                r2.n_2 composer2 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer2).E()) {
                    composerImpl.V();
                } else {
                    long color = k3.l0_2.d(ThemeState.darkMode ? 4286283913L : 4287270550L);
                    o2.d8_2.b(this.text,
                            null,
                            color,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer2, 0, 0, 262138);
                }
                return hi.a0_2.a;
            }
            case 2: {
                r2.n_2 composer3 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer3).E()) {
                    composerImpl.V();
                } else {
                    // MessageText receives 0, not the incoming flags.
                    BrowseScreen.MessageText(this.text, composer3, 0);
                }
                return hi.a0_2.a;
            }
            case 3: {
                r2.n_2 composer4 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer4).E()) {
                    composerImpl.V();
                } else {
                    // Cases 3, 4 and 7 share this colour pair. Only this case also passes a size
                    // built from 14.
                    o2.d8_2.b(Localization.translate(this.text, composer4),
                            null,
                            k3.l0_2.d(ThemeState.darkMode ? 4288389288L : 4283783263L),
                            kd.wd_2.b(14),
                            r4.s_2.d0,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer4, 1597440, 0, 262058);
                }
                return hi.a0_2.a;
            }
            case 4: {
                r2.n_2 composer5 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer5).E()) {
                    composerImpl.V();
                } else {
                    q3.e_2 infoIcon = ld.i7_2.a();
                    // For the text "Audio", the label handed with the icon is "About Audio".
                    String concat = "About ".concat(this.text);
                    long color = k3.l0_2.d(ThemeState.darkMode ? 4288389288L : 4283783263L);
                    o2.u3_2.b(infoIcon,
                            concat,
                            androidx.compose.foundation.layout.d_2.q(d3.p_2.U, 20),
                            color,
                            composer5, 384, 0);
                }
                return hi.a0_2.a;
            }
            case 5: {
                r2.n_2 composer6 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer6).E()) {
                    composerImpl.V();
                } else {
                    q3.e_2 closeIcon = ld.z5_2.a();
                    // For the text "Audio", the label is "Close Audio".
                    String concat = "Close ".concat(this.text);
                    long color = k3.l0_2.d(ThemeState.darkMode ? 4294309624L : 4278913804L);
                    o2.u3_2.b(closeIcon,
                            concat,
                            androidx.compose.foundation.layout.d_2.q(d3.p_2.U, 27),
                            color,
                            composer6, 384, 0);
                }
                return hi.a0_2.a;
            }
            case 6: {
                r2.n_2 composer7 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer7).E()) {
                    composerImpl.V();
                } else {
                    o2.d8_2.b(Localization.translate(this.text, composer7),
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer7, 0, 0, 262142);
                }
                return hi.a0_2.a;
            }
            case 7: {
                r2.n_2 composer8 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer8).E()) {
                    composerImpl.V();
                } else {
                    long color = k3.l0_2.d(ThemeState.darkMode ? 4288389288L : 4283783263L);
                    o2.d8_2.b(this.text,
                            null,
                            color,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer8, 0, 0, 262138);
                }
                return hi.a0_2.a;
            }
            case 8: {
                r2.n_2 composer9 = (r2.n_2) obj;
                r2.r_2 composerImpl;
                if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (r2.r_2) composer9).E()) {
                    composerImpl.V();
                } else {
                    o2.d8_2.b(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composer9, 0, 0, 262142);
                }
                return hi.a0_2.a;
            }
            case 9: {
                r2.n_2 composer10 = (r2.n_2) obj;
                int intValue = ((Number) obj2).intValue();
                // changed is false only when the two low bits equal 2, and forceFlag is bit 0.
                // Flags of 2 give changed false and forceFlag 0. Flags of 3 give changed true and
                // forceFlag 1.
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                r2.r_2 composerImpl = (r2.r_2) composer10;
                if (composerImpl.S(forceFlag, changed)) {
                    Object remembered = composerImpl.P();
                    // A new n4.z_2 is built only when P() returns r2.m_2.a, and that instance is
                    // then passed to m0.
                    if (remembered == r2.m_2.a) {
                        remembered = new n4.z_2(20);
                        composerImpl.m0(remembered);
                    }
                    vi.c_2 properties = (vi.c_2) remembered;
                    // The modifier is built from the object returned by P() or the one just
                    // created.
                    d3.s_2 modifier = k4.m_2.a(d3.p_2.U, properties);
                    o2.d8_2.b(this.text,
                            modifier, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262140);
                } else {
                    composerImpl.V();
                }
                return hi.a0_2.a;
            }
            case 10: {
                r2.n_2 composer11 = (r2.n_2) obj;
                int intValue = ((Number) obj2).intValue();
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                r2.r_2 composerImpl = (r2.r_2) composer11;
                if (composerImpl.S(forceFlag, changed)) {
                    o2.d8_2.b(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262142);
                } else {
                    composerImpl.V();
                }
                return hi.a0_2.a;
            }
            // Any id outside 0 to 10, including a negative one, lands here. This body is identical
            // to case 10.
            default: {
                r2.n_2 composer12 = (r2.n_2) obj;
                int intValue = ((Number) obj2).intValue();
                boolean changed = (intValue & 3) != 2;
                int forceFlag = intValue & 1;
                r2.r_2 composerImpl = (r2.r_2) composer12;
                if (composerImpl.S(forceFlag, changed)) {
                    o2.d8_2.b(this.text,
                            null, 0L, 0L,
                            null,
                            null,
                            0L,
                            null,
                            0L, 0, false, 0, 0,
                            null,
                            null, composerImpl, 0, 0, 262142);
                } else {
                    composerImpl.V();
                }
                return hi.a0_2.a;
            }
        }
    }
}
