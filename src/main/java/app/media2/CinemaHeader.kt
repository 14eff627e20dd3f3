package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.InfoIcon
import icons.StatusIcon
import icons.SwitchModeIcon

// The Cinema home's header (moved unchanged out of the merged AppUtils.kt, where IconRenderer.9.kt
// had it): "Ray Cinema" with the switch of experience, the information button and the status pill.
// The names it calls that no file held are written in CinemaHeaderNames.kt.

    @Composable
    fun showCinemaHeader(
        onSwitchMode: () -> Unit
    ) {
        // While null, the message card below is not shown.
        val statusMessage = remember { mutableStateOf<String?>(null) }
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onSwitchMode)
                        .padding(vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        StringResources.localize("Ray Cinema"),
                        color = themeTextColor(),
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(3.dp))
                    Icon(
                        SwitchModeIcon,
                        "Switch mode",
                        Modifier.size(20.dp),
                        tint = themeTextColor().copy(alpha = 0.72f)
                    )
                }
                Icon(
                    InfoIcon,
                    "More information",
                    Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .clickable(onClick = remember { StatusMessageAction(statusMessage, 1) })
                        .padding(6.dp),
                    tint = themeAccentColor()
                )
                // Takes the leftover width so the status pill sits at the row's end.
                Spacer(Modifier.weight(1f))
                Row(
                    modifier = Modifier
                        .height(32.dp)
                        .clip(CircleShape)
                        .background(themeTextColor().copy(alpha = 0.075f))
                        .clickable(onClick = remember { StatusMessageAction(statusMessage, 2) })
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(16.dp)) {
                        Icon(
                            StatusIcon,
                            null,
                            Modifier
                                .size(14.dp)
                                .align(Alignment.Center),
                            tint = themeTextColor().copy(alpha = 0.84f)
                        )
                        // Status indicator dot in the corner of the icon
                        Box(
                            Modifier
                                .size(7.dp)
                                .align(Alignment.BottomEnd)
                                .clip(CircleShape)
                                .background(themedColor(0xFF35C46B, 0xFF1B8754))
                        )
                    }
                    Spacer(Modifier.width(7.dp))
                    Text(
                        StringResources.localize("Status"),
                        color = themeTextColor().copy(alpha = 0.84f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
            val message = statusMessage.value
            if (message != null) {
                Text(
                    message,
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(themeCardColor())
                        .border(1.dp, themeBorderColor().copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    color = themeTextColor().copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
