/*
 * IOException whose message is picked by the ordinal of an EpisodeListError and advises the user
 * about an unreadable list, a repeated episode or an oversized series.
 */
package app.media2;


import java.io.IOException;
import kotlin.NoWhenBranchMatchedException;

public final class EpisodeListException extends IOException {
    public EpisodeListException(EpisodeListError episodeListError) {
        super(messageFor(episodeListError));
    }

    private static String messageFor(EpisodeListError episodeListError) {
        String str;
        int ordinal = episodeListError.ordinal();
        if (ordinal == 0) {
            str = "The provider returned an unreadable episode list. Refresh the source and try again.";
        } else if (ordinal == 1) {
            str = "The provider repeated an episode. Refresh the source and try again.";
        } else {
            // An ordinal above 2 throws NoWhenBranchMatchedException while the message is built,
            // so the exception is never created.
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            str = "This series exceeds 10,000 episodes. Ask the provider to divide it into smaller series.";
        }
        return str;
    }
}
