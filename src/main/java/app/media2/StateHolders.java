package app.media2;

/**
 * Three shared specs built once when the class loads, for recent recordings, the empty state and
 * the close button.
 */
public abstract class StateHolders {
    public static final z2.c_2 firstSpec;
    public static final z2.c_2 secondSpec;
    public static final z2.c_2 thirdSpec;
    static {
        ComposeContent recentContent;
        final boolean tracked;

        ComposeContent emptyContent;

        ComposeContent closeContent;

        recentContent = ComposeContent.recentRecordingsItem;
        // All three specs are built with tracked set to false.
        tracked = false;
        firstSpec = new z2.c_2(recentContent, tracked, -601982516);
        emptyContent = ComposeContent.noRecordingsItem;
        secondSpec = new z2.c_2(emptyContent, tracked, 1440200554);
        closeContent = ComposeContent.closeButton;
        thirdSpec = new z2.c_2(closeContent, tracked, -978891560);
    }
}
