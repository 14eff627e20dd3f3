/*
 * Action over a playlist fetcher: kind 0 triggers reload and returns Unit, and any other kind
 * returns the fetcher's provider field as read at call time.
 */
package app.media2;

public final class ProviderGetter implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final PlaylistFetcher fetcher;

    public ProviderGetter(PlaylistFetcher playlistFetcher, int i2) {
        this.kind = i2;
        this.fetcher = playlistFetcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.fetcher.reload();
                return kotlin.Unit.INSTANCE;
            default:
                return this.fetcher.provider;
        }
    }
}
