package app.adapter;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/** One batch of a player's analytics events, as ActionListener hands it on. */
public final class ActionEvent {
    public final Player player;
    public final AnalyticsListener.Events events;

    public ActionEvent(Player player, AnalyticsListener.Events events) {
        this.player = player;
        this.events = events;
    }
}
