/*
 * Holds seven ComposableLambdaImpl singletons built once in the static initializer, each wrapping
 * a prebuilt body from TvScreenLambdas or ComposeText, so every reader of a field gets the same
 * instance.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons {
	public static final ComposableLambdaImpl browseMediaButtonLambda;
    public static final ComposableLambdaImpl searchButtonLambda;
    public static final ComposableLambdaImpl channelSearchHintLambda;
    public static final ComposableLambdaImpl addNetworkFolderButtonLambda;
    public static final ComposableLambdaImpl playlistItemSpacerLambda;
    public static final ComposableLambdaImpl closeButtonLambda;
    public static final ComposableLambdaImpl backToCinemaButtonLambda;

    static {
        // Each wrapper gets a fixed key that differs from the other six, and false as its tracked
        // flag; the body object is passed through as given.
        Object browseMediaButton = TvScreenLambdas.BrowseMediaButton;
        browseMediaButtonLambda = new ComposableLambdaImpl(-1779443038, false, browseMediaButton);

        // The two text bodies come from ComposeText and keep that type; the other five come from
        // TvScreenLambdas as plain Object.
        ComposeText searchButton = ComposeText.searchButton;
        searchButtonLambda = new ComposableLambdaImpl(-1710105097, false, searchButton);

        ComposeText channelSearchHint = ComposeText.channelSearchHint;
        channelSearchHintLambda = new ComposableLambdaImpl(1535490198, false, channelSearchHint);

        Object addNetworkFolderButton = TvScreenLambdas.AddNetworkFolderButton;
        addNetworkFolderButtonLambda = new ComposableLambdaImpl(-550254826, false, addNetworkFolderButton);

        Object playlistItemSpacer = TvScreenLambdas.PlaylistItemSpacer;
        playlistItemSpacerLambda = new ComposableLambdaImpl(-1416243293, false, playlistItemSpacer);

        Object closeButton = TvScreenLambdas.CloseButton;
        closeButtonLambda = new ComposableLambdaImpl(538661938, false, closeButton);

        Object backToCinemaButton = TvScreenLambdas.BackToCinemaButton;
        backToCinemaButtonLambda = new ComposableLambdaImpl(151268007, false, backToCinemaButton);
    }
}
