/*
 * Holds two ExoPlayer references and two strings as plain mutable fields with getters and setters.
 */
package app.media2;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerHolder {
    public ExoPlayer controller;
    public String title;
    public String subtitle;
    public ExoPlayer player;

    public final ExoPlayer getController() {
        return this.controller;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setController(ExoPlayer playerHolder) {
        this.controller = playerHolder;
    }

    /**
     * Writes player only. controller is a separate field set through setController, so the two can
     * point to different players.
     */
    public final void setPlayer(ExoPlayer exoPlayer) {
        this.player = exoPlayer;
    }

    public final void setSubtitle(String str) {
        this.subtitle = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
