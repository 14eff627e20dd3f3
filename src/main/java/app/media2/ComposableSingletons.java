package app.media2;

/**
 * Each lambda is built once, during static initialisation, with false and its own integer
 * constant.
 */
public abstract class ComposableSingletons {
	public static final z2.c_2 browseMediaButtonLambda;
    public static final z2.c_2 searchButtonLambda;
    public static final z2.c_2 channelSearchHintLambda;
    public static final z2.c_2 addNetworkFolderButtonLambda;
    public static final z2.c_2 playlistItemSpacerLambda;
    public static final z2.c_2 closeButtonLambda;
    public static final z2.c_2 backToCinemaButtonLambda;

    static {
        TvScreenLambdas browseMediaButton = TvScreenLambdas.BrowseMediaButton;
        // Every field gets a different constant; keep each constant paired with the same lambda
        // when adding or reordering fields.
        browseMediaButtonLambda = new z2.c_2(browseMediaButton, false, -1779443038);

        ComposeText searchButton = ComposeText.searchButton;
        searchButtonLambda = new z2.c_2(searchButton, false, -1710105097);

        ComposeText channelSearchHint = ComposeText.channelSearchHint;
        channelSearchHintLambda = new z2.c_2(channelSearchHint, false, 1535490198);

        TvScreenLambdas addNetworkFolderButton = TvScreenLambdas.AddNetworkFolderButton;
        addNetworkFolderButtonLambda = new z2.c_2(addNetworkFolderButton, false, -550254826);

        TvScreenLambdas playlistItemSpacer = TvScreenLambdas.PlaylistItemSpacer;
        playlistItemSpacerLambda = new z2.c_2(playlistItemSpacer, false, -1416243293);

        TvScreenLambdas closeButton = TvScreenLambdas.CloseButton;
        closeButtonLambda = new z2.c_2(closeButton, false, 538661938);

        TvScreenLambdas backToCinemaButton = TvScreenLambdas.BackToCinemaButton;
        backToCinemaButtonLambda = new z2.c_2(backToCinemaButton, false, 151268007);
    }
}
