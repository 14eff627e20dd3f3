package app.adapter;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * A player's analytics listener that hands each batch of events on as one action (ActionObserver,
 * OrderStoreLambda kind 6; DisposeAction kind 6 removes it as an AnalyticsListener). Which callback
 * is its onAction no file shows: read as onEvents.
 */
public interface ActionListener extends AnalyticsListener {
    void onAction(ActionEvent event);

    @Override
    default void onEvents(Player player, AnalyticsListener.Events events) {
        onAction(new ActionEvent(player, events));
    }
}
