package app.media2;

public final class ComposableUpdater implements vi.e_2 {
    public final boolean countryCode;
    public final boolean url;
    public final d3.s_2 value;
    public final int name;
    public final int defaultFlags;

    public ComposableUpdater(boolean countryCode, boolean url, d3.s_2 value, int name, int defaultFlags) {
        this.countryCode = countryCode;
        this.url = url;
        this.value = value;
        this.name = name;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        ((Integer) obj2).intValue();
        // The stored name is OR-ed with 1 before the flag call, and the incoming int is ignored.
        // defaultFlags passes through unchanged as the last argument.
        int updateChangedFlags = r2.b_2.I(this.name | 1);
        LanguageSettings.languagePicker(this.countryCode, this.url, this.value, composer, updateChangedFlags, this.defaultFlags);
        return hi.a0_2.a;
    }
}
