/*
 * Builds an int table once, at class load, sized to the number of SourceType constants, and fills
 * four slots with the values 1 to 4. Each write sits in its own try that swallows
 * NoSuchFieldError. A failing entry leaves its slot at 0 while the other slots are still filled.
 */
package app.media2;

public abstract class EnumSwitchMapHolder {
    public static final int[] $SwitchMap$app$media2$MediaKind;

    static {
        int[] mappings = new int[SourceType.values().length];
        try {
            SourceType kind = SourceType.Stream;
            mappings[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SourceType kind = SourceType.Stream;
            mappings[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SourceType kind = SourceType.Stream;
            mappings[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SourceType kind = SourceType.Stream;
            mappings[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$media2$MediaKind = mappings;
    }
}
