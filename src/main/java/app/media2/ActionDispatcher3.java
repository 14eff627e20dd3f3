package app.media2;

/**
 * Restart lambda that re-runs one of five composables, picked by index. The first constructor
 * argument is not stored.
 */
public final class ActionDispatcher3 implements vi.e_2 {
    public final int index;
    public final vi.a_2 composeModifier;

    public ActionDispatcher3(int i, int index, vi.a_2 composeModifier) {
        this.index = index;
        this.composeModifier = composeModifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Integer) obj1).intValue();
        // Each target has its own fixed flag value: 1 for the first three, 7 for render and 55 for
        // the default. Keep each value with its composable.
        switch (index) {
            case 0:
                int updateChangedFlags = r2.b_2.I(1);
                SettingsScreens.drawSignInPrompt(composeModifier, composer, updateChangedFlags);
                break;
            case 1:
                int sourcesFlags = r2.b_2.I(1);
                MediaUtils.SourcesSection(composeModifier, composer, sourcesFlags);
                break;
            case 2:
                int headerFlags = r2.b_2.I(1);
                AppUtils.showCinemaHeader(composeModifier, composer, headerFlags);
                break;
            case 3:
                int renderFlags = r2.b_2.I(7);
                ImportCounts.render(composeModifier, composer, renderFlags);
                break;
            default:
                int emptyStateFlags = r2.b_2.I(55);
                RecordingScreenKt.emptyRecordingsState(composeModifier, composer, emptyStateFlags);
                break;
        }
        return hi.a0_2.a;
    }
}
