package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Each lambda is built once, during static initialisation, with false and its own integer
 * constant.
 */
public abstract class ComposableSingletons {
	public static final ComposableLambdaImpl browseMediaButtonLambda;
    public static final ComposableLambdaImpl searchButtonLambda;
    public static final ComposableLambdaImpl channelSearchHintLambda;
    public static final ComposableLambdaImpl addNetworkFolderButtonLambda;
    public static final ComposableLambdaImpl playlistItemSpacerLambda;
    public static final ComposableLambdaImpl closeButtonLambda;
    public static final ComposableLambdaImpl backToCinemaButtonLambda;

    static {
        TvScreenLambdas browseMediaButton = TvScreenLambdas.BrowseMediaButton;
        // Every field gets a different constant; keep each constant paired with the same lambda
        // when adding or reordering fields.
        browseMediaButtonLambda = new ComposableLambdaImpl(browseMediaButton, false, -1779443038);

        ComposeText searchButton = ComposeText.searchButton;
        searchButtonLambda = new ComposableLambdaImpl(searchButton, false, -1710105097);

        ComposeText channelSearchHint = ComposeText.channelSearchHint;
        channelSearchHintLambda = new ComposableLambdaImpl(channelSearchHint, false, 1535490198);

        TvScreenLambdas addNetworkFolderButton = TvScreenLambdas.AddNetworkFolderButton;
        addNetworkFolderButtonLambda = new ComposableLambdaImpl(addNetworkFolderButton, false, -550254826);

        TvScreenLambdas playlistItemSpacer = TvScreenLambdas.PlaylistItemSpacer;
        playlistItemSpacerLambda = new ComposableLambdaImpl(playlistItemSpacer, false, -1416243293);

        TvScreenLambdas closeButton = TvScreenLambdas.CloseButton;
        closeButtonLambda = new ComposableLambdaImpl(closeButton, false, 538661938);

        TvScreenLambdas backToCinemaButton = TvScreenLambdas.BackToCinemaButton;
        backToCinemaButtonLambda = new ComposableLambdaImpl(backToCinemaButton, false, 151268007);
    }
}
