/*
 * Turns raw error and status strings from cloud, live-subtitle and playback code into text shown
 * to users. humanizeStatus sends anything that looks like an error to humanizeError: known or
 * diagnostics messages, the HTTP patterns, and a few buffer or session phrases. Any other status
 * becomes a ready, stopped, live-channel or processing label. humanizeError passes exact known
 * texts through, rewrites a few specific texts and HTTP forms, and hands the rest to
 * friendlyLoadError, whose keyword tests end in a fixed fallback. formatTimeRange separately
 * renders an integer range as m:ss times.
 */
package app.media2

import java.util.Locale

object PlaybackMessages {
    // Messages already written for users; they are shown unchanged.
    val knownMessages = setOf(
        "Ray Cloud could not match these subtitles to the audio. Choose Translate text only to keep the existing timing.",
        "This device could not finish decoding the audio. Retry subtitles or choose another audio track.",
        "The sending app no longer allows access to this video. Reopen it from that app.",
        "The selected video source changed. Reopen the video and try again.",
        "The video source changed while its audio was being prepared. Reopen it and try again.",
        "The video source could not be read securely. Reopen it and try again.",
        "The video source could not be read. Reopen it or try another source.",
        "The video provider took too long to describe this source. Retry, or play the video without preparing subtitles.",
        "The video source took too long to respond.",
        "The video source took too long to respond. Reopen it and try again.",
        "The video source returned incomplete media.",
        "Ray could not extract an audio track from this video.",
        "The video audio format is not supported.",
        "There is not enough temporary storage to prepare this video's audio.",
        "The video provider is temporarily limiting requests. Wait a moment, then try again.",
        "The decoded audio does not match the video duration. Try another source.",
        "The video timeline could not be verified. Try another source.",
        "The audio rendition is missing its HLS timestamp. Try another source.",
        "This video's audio timing is inconsistent. Try another copy or source.",
        "The video and audio timelines do not match. Try another source.",
        "The video source returned no media.",
        "The video source supplied invalid request headers. Reopen it in the original app.",
        "The video server does not support seeking. Download this video before creating subtitles.",
        "The video server does not support seeking and this video is too large for temporary storage. Download it before creating subtitles.",
        "Subtitle creation for this DASH source is not supported yet. Choose an HLS or video-file source in the sending app.",
        "This video period does not contain an audio track.",
        "This video does not contain audio samples.",
        "This video does not contain an audio track.",
        "Ray could not create temporary audio storage.",
        "There is not enough temporary storage to prepare this video's audio.",
        "Email Ray Support and include your Installation ID so the team can diagnose the issue faster.",
        "Ray Cloud returned an incomplete upload response.",
        "Ray Cloud is at capacity right now. Please try again shortly.",
        "Ray Cloud has too many open subtitle uploads for this account. Try again shortly; contact Ray Support if it continues.",
        "Your Ray Cloud allowance has been used for this period. Review Usage in Settings.",
        "Ray Cloud could not find this subtitle job. You can safely start it again.",
        "This video was retried recently. Please wait before trying again.",
        "Sign in to Ray again before starting live subtitles.",
        "Daily live subtitle limit reached. Try again after the daily reset.",
        "Ray Cloud did not authorize live subtitles. Check your account and try again.",
        "Live subtitles are busy right now. Try again shortly.",
        "Live subtitles are already in use on another device. Finish that session and try again.",
        "This live subtitle session expired. Retry subtitles to start a new session.",
        "Wait for the audio tracks to load, then choose an audio track and try again.",
        "The selected audio track is no longer available. Choose an audio track and try again.",
        "Ray could not identify the selected audio track. Choose an audio track and try again.",
        "Audio track changed. Start subtitles again to use this track. Current work keeps its original audio track.",
        "This channel's audio timing changed or audio is missing. Retry live subtitles to stay in sync.",
        "This channel provider did not authorize subtitle processing. Refresh or re-add the source, then try again.",
        "This channel stream is no longer available from its provider. Refresh the source, then try again.",
        "This channel provider is temporarily limiting requests. Wait a moment, then retry live subtitles.",
        "This channel provider is temporarily unavailable. Retry live subtitles in a moment.",
        "Account changed. Start subtitles or Assistant again.",
        "Live DASH streams are not supported for subtitles. Choose a finished video.",
        "This protected DASH source cannot be used for subtitles. Choose a clear video.",
        "The DASH video manifest is invalid or too large to process safely.",
        "This DASH video uses an unsupported audio or segment format.",
        "The DASH audio segments do not cover the video's timeline.",
        "Ray Cloud completed the job but returned no subtitle cues.",
        "Ray created subtitles, but this device could not save them. Check available storage and try again."
    )
    /**
     * matches() needs the whole string to fit, so only this exact sentence with status 401 or 403
     * counts, and any extra text fails.
     */
    val httpDeniedPattern = Regex("The video source denied access \\(HTTP (401|403)\\)\\. Reopen the video from its original app and try again\\.")
    /**
     * Accepts any code from 100 to 599 inside this exact sentence, e.g. "(HTTP 404)" or "(HTTP
     * 503)".
     */
    val httpUnreadablePattern = Regex("The video source could not be read \\(HTTP [1-5][0-9]{2}\\)\\. Try opening it again\\.")
    /**
     * This text contains "provider", so without this pattern friendlyLoadError would turn it into
     * "Cannot play this video".
     */
    val providerHttpPattern = Regex("The channel provider returned HTTP [1-5][0-9]{2}\\.")

    /**
     * This is a member extension, usable only in this object's scope, e.g. inside
     * with(PlaybackMessages). It returns null for a null range, a negative start or an end before
     * the start. Otherwise 75..130 gives "⏳ 1:15–2:10", and minutes never wrap into hours, so 3600
     * shows as 60:00.
     */
    fun IntRange?.formatTimeRange(): String? =
        this?.takeIf { it.first >= 0 && it.last >= it.first }?.let { range ->
            fun timestamp(value: Int) = "%d:%02d".format(Locale.ROOT, value / 60, value % 60)
            "⏳ ${timestamp(range.first)}–${timestamp(range.last)}"
        }

    /**
     * The branches are substring tests tried top to bottom, and the first hit wins. So "network
     * provider" yields "Cannot play this video", and a keyword inside a longer word also matches.
     */
    fun friendlyLoadError(message: String): String {
        val normalized = message.lowercase(Locale.ROOT)
        return when {
            "provider" in normalized || "channel stream" in normalized -> "Cannot play this video"
            "sign in" in normalized || "credential" in normalized -> "Sign in to Ray before creating cloud subtitles."
            "plan" in normalized || "entitle" in normalized || "allowance" in normalized ->
                "Ray Cloud is not available on this plan. Review your plan in Settings."
            "connection" in normalized || "network" in normalized || "timed out" in normalized ->
                "Couldn’t connect to Ray. Check your connection and try again."
            "session ended" in normalized ||
                "ahead of playback" in normalized ||
                "temporary buffer" in normalized ||
                "live subtitles stopped" in normalized ||
                "live subtitles are taking too long" in normalized ->
                "This live subtitle session ended. Start it again to continue."
            else -> "Couldn’t create subtitles"
        }
    }

    /** Maps Cloud and internal messages to user-facing copy. */
    fun humanizeError(source: String): String = when {
        // This test is exact and case-sensitive: lower-case "canceled" matches no keyword below
        // and ends as "Couldn’t create subtitles".
        source == "Canceled" -> source
        // This must precede the fallback, because friendlyLoadError would map "temporary buffer"
        // to the session-ended message. The replacement is in knownMessages, so humanizing it
        // again leaves it unchanged.
        source == "This live subtitle session filled its temporary buffer. Restart subtitles to continue." ->
            "There is not enough temporary storage to prepare this video's audio."
        // This text is not in the set and has none of friendlyLoadError's keywords, so without
        // this branch it would end as the generic fallback.
        source == "The video audio timestamps overlap or run backwards." ->
            "This video's audio timing is inconsistent. Try another copy or source."
        source in knownMessages -> source
        // The Diagnostics.ErrorDetails messages also pass through unchanged, and the list of them
        // is rebuilt on every call.
        source in Diagnostics.ErrorDetails.entries.map { it.message } -> source
        // The status code is dropped from the shown text.
        httpDeniedPattern.matches(source) ->
            "The video source denied access. Reopen the video from its original app and try again."
        // A 401 or 403 in the unreadable wording also lands here, since only the denied wording is
        // matched above.
        httpUnreadablePattern.matches(source) ||
            providerHttpPattern.matches(source) -> "The video source could not be read. Reopen it or try another source."
        else -> friendlyLoadError(source)
    }

    /** User-visible text for a Cloud or live-subtitle progress or completion message. */
    fun humanizeStatus(source: String): String {
        // This has none of the error words tested below, so without this check it would show as
        // "Processing subtitles".
        if (source == "The video audio timestamps overlap or run backwards.") return humanizeError(source)
        // humanizeError returns these unchanged, so they reach the user as written.
        if (source in knownMessages || source in Diagnostics.ErrorDetails.entries.map { it.message }) return humanizeError(source)
        // These checks must win over the status labels. For example, "Live subtitles stopped:
        // temporary buffer full" becomes the session-ended message instead of "Stopped".
        if (httpDeniedPattern.matches(source) ||
            httpUnreadablePattern.matches(source) ||
            providerHttpPattern.matches(source) ||
            source.contains("temporary buffer", ignoreCase = true) ||
            source.contains("session ended", ignoreCase = true) ||
            source.contains("ahead of playback", ignoreCase = true)
        ) return humanizeError(source)
        val normalized = source.lowercase(Locale.ROOT)
        // Text that matches no branch, including any progress wording, becomes "Processing
        // subtitles".
        return when {
            // This is an exact match after lowercasing: "Subtitles Ready" qualifies, but
            // "Subtitles ready." with a period falls through to processing.
            normalized == "subtitles ready" ||
                normalized == "live subtitles are ready" -> "Subtitles ready"
            // This is checked before the error words, so "Upload failed and stopped" shows as
            // "Stopped".
            normalized.contains("stopped") ||
                normalized.contains("cancelled") ||
                normalized.contains("canceled") -> "Stopped"
            // This needs the period, so "Subtitles are off." matches while a bare "off" does not.
            normalized.contains("off.") -> "Choose subtitles for this live channel."
            "failed" in normalized ||
                "could not" in normalized ||
                "couldn’t" in normalized ||
                "error" in normalized ||
                "sign in" in normalized -> humanizeError(source)
            else -> "Processing subtitles"
        }
    }
}
