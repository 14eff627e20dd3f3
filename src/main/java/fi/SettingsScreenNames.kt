package fi

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ActivationScreen
import app.media2.RayActivationSession
import app.media2.RayPlanDetails
import app.media2.SettingsItem
import app.media2.SyncUtils

// The names fi/ConstantsKt.kt's SettingsScreen draws with, joined to the built code that holds them.

// Reading: the screen's colours are the app theme's (SyncUtils), by their names.
val BackgroundColor: Color get() = SyncUtils.backgroundColor()
val TextPrimaryColor: Color get() = SyncUtils.textColor()
val TextSecondaryColor: Color get() = SyncUtils.secondaryTextColor()
// Reading: the sign-out dialog's container is the theme's surface.
val DialogColor: Color get() = SyncUtils.surfaceColor()

/** A settings row: SettingsScreens.kt's SettingsItem (icon, title, subtitle, tint, destructive). */
@Composable
fun SettingsRow(icon: ImageVector, title: String, subtitle: String?, tint: Color? = null, destructive: Boolean = false, onClick: () -> Unit) =
    SettingsItem(icon, title, subtitle, tint, destructive, onClick, currentComposer, 0, 0)

/** The subscription overlay: AccountSettingsNames.kt's ActivationScreen, its eight values in order. */
@Composable
fun SubscriptionScreen(
    planName: String?, profile: RayPlanDetails?, account: RayActivationSession?, deviceName: String?, deviceId: String,
    onRefreshAccount: () -> Unit, onSignIn: () -> Unit, onDismiss: () -> Unit,
) = ActivationScreen(planName, profile, account, deviceName, deviceId, onRefreshAccount, onSignIn, onDismiss, currentComposer, 0)

// Reading: a divider between the settings list's groups, in the theme's outline colour.
@Composable
fun SectionDivider() = HorizontalDivider(color = SyncUtils.outlineColor())

// Reading: the profile's name is its holder's first and last name.
val RayPlanDetails.name: String get() = listOfNotNull(firstName, lastName).joinToString(" ")

// A typed value callback as the page content's (Any?) -> Unit.
@Suppress("UNCHECKED_CAST")
fun <T> ((T) -> Unit).anyValue(): (Any?) -> Unit = { this(it as T) }

// Reading: the settings title's status row is the device's network connection (a dot and Online/Offline,
// from the system's active network); compact draws it smaller.
@Composable
fun StatusIndicatorRow(compact: Boolean) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val manager = context.getSystemService(android.net.ConnectivityManager::class.java)
    val online = manager?.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        ?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        androidx.compose.foundation.layout.Box(
            androidx.compose.ui.Modifier.size(if (compact) 6.dp else 8.dp)
                .background(if (online) Color(0xFF34C759) else TextSecondaryColor, CircleShape),
        )
        androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(6.dp))
        Text(if (online) "Online" else "Offline", color = TextSecondaryColor, fontSize = if (compact) 12.sp else 14.sp)
    }
}

// Reading: the device line names this device as the app names it elsewhere (manufacturer and model).
@Composable
fun DeviceStatusLine() =
    Text((Build.MANUFACTURER + " " + Build.MODEL).trim(), color = TextSecondaryColor, fontSize = 12.sp)
