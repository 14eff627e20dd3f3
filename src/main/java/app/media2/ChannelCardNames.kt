package app.media2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

// Names ChannelCardContent2.kt (the channel card with its logo) uses and no file holds, written from its calls.

/** The channel's logo as the card draws it (Image's painter). */
typealias ChannelImage = Painter

/** Whether the channel is live (a live channel's logo box is 76 dp high and shows the LIVE badge). */
val RayChannel.isLive: Boolean get() = live

// Reading: the card's detail is the channel's quality (its own example: detail "HD", category "News").
val RayChannel.detail: String get() = quality
