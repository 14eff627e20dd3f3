package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders one device row. The action chip appears only when actionLabel is non-null, so passing
 * null gives a plain, non-interactive card.
 */
@Composable
fun deviceCard(
    name: String,
    detail: String,
    platform: DevicePlatform,
    actionLabel: String?,
    enabled: Boolean,
    busy: Boolean,
    onAction: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                SyncUtils.cardBackground(),
                RoundedCornerShape(10.dp)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            ImportCounts.deviceIcon(platform),
            contentDescription = null,
            tint = SyncUtils.secondaryText()
        )
        Column(
            modifier = Modifier.weight(1.0f),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // A blank or whitespace-only name falls back to a localized placeholder, so the title
            // line is never empty.
            val displayName = if (name.isBlank()) StringResources.localized("Unnamed device") else name
            Text(
                displayName,
                color = SyncUtils.primaryText(),
                fontSize = 15.sp,
                fontWeight = r4.s_2.d0,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Only platforms whose showsDisplayName() is true get the platform name prefix. Either
            // way the detail text is localized here, so callers pass the untranslated key.
            val s6 = if (platform.showsDisplayName()) {
                platform.displayName + " \u00b7 " + StringResources.localized(detail)
            } else {
                StringResources.localized(detail)
            }
            Text(
                s6,
                color = SyncUtils.secondaryText(),
                fontSize = 12.sp
            )
        }
        if (actionLabel != null) {
            // The fixed 138.dp width keeps chips aligned across a list of cards. The weighted
            // Column absorbs the remaining space.
            actionChip(actionLabel, onAction, Modifier.width(138.dp), busy = busy, enabled = enabled)
        }
    }
}

@Composable
fun info2(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    large: Boolean = false
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Text(
            StringResources.localized(label),
            color = Color(if (SyncUtils.isDark) 4288389288L else 4283783263L),
            fontSize = 12.sp
        )
        val valueColor = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L)
        // large takes precedence over compact, so passing both gives 20.sp.
        val valueSize =
            if (large) 20.sp else if (!compact) 14.sp else 10.sp
        Text(
            value,
            color = valueColor,
            fontSize = valueSize,
            fontWeight = r4.s_2.c0,
            fontFamily = if (compact) AppFonts.secondary else AppFonts.primary,
            lineHeight = if (large) 26.sp else 18.sp
        )
    }
}

@Composable
fun allowanceUsage(
    title: String,
    allowance: SessionAllowance?,
    modifier: Modifier
) {
    // Stays "Unavailable" when the allowance is null, not included, or has a positive limit but no
    // known remaining count.
    var value = "Unavailable"
    if (allowance != null && allowance.included) {
        val limit = allowance.limit
        if (limit == null) {
            value = "Unlimited"
        } else if (limit <= 0) {
            value = "Not included"
        } else {
            val remaining = allowance.remaining
            if (remaining != null) {
                value = remaining.toString()
            }
        }
    }
    // A null allowance and a non-included one both show the same refresh hint.
    var shouldShowNotice = "Try refreshing your plan"
    if (allowance != null) {
        val used = allowance.used
        val limit = allowance.limit
        val description = if (!allowance.included) {
            "Try refreshing your plan"
        } else if (limit == null) {
            if (used != null) {
                "$used used"
            } else {
                "Usage unavailable"
            }
        } else if (limit <= 0) "In this plan" else if (allowance.remaining == null) "Allowance: $limit" else {
            val sum = if (used == null) {"usage unavailable"} else {
                "$used used"
            }
            "of $limit remaining · $sum"
        }
        shouldShowNotice = description
    }
    val usedCount = allowance?.used
    val totalLabels = allowance?.limit
    var showUsage = false
    // The usage section is shown for every included allowance, even when progress below stays
    // null.
    if (allowance != null && allowance.included) {
        showUsage = true
    }
    var usageText: Float? = null
    if (allowance != null) {
        val limit = allowance.limit
        // The limit > 0 guard prevents division by zero. For example, 30 used of 40 gives 0.75,
        // and 50 used of 40 would be 1.25 but is clamped to 1.0.
        if (allowance.included && limit != null && limit > 0) {
            val used = allowance.used
            if (used != null) {
                usageText = (used.toFloat() / limit).coerceIn(0.0f, 1.0f)
            }
        }
    }
    usageProgress(
        title,
        value,
        shouldShowNotice,
        usedCount,
        totalLabels,
        showUsage,
        usageText,
        modifier
    )
}

@Composable
fun noticeBanner(text: String) {
    Text(
        StringResources.localized(text),
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color(if (SyncUtils.isDark) 4280098334L else 4293915382L),
                RoundedCornerShape(9.dp)
            )
            .padding(14.dp),
        color = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L).copy(alpha = 0.82f),
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
}

@Composable
fun screenHeader(
    title: String,
    subtitle: String
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            StringResources.localized(title),
            color = Color(if (SyncUtils.isDark) 4294309624L else 4278913804L),
            fontSize = 23.sp,
            fontWeight = r4.s_2.d0
        )
        Text(
            StringResources.localized(subtitle),
            color = Color(if (SyncUtils.isDark) 4288389288L else 4283783263L),
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    }
}

@Composable
fun accountTabs(
    selected: PlanAccountTabs,
    firstTabFocus: FocusRequester,
    selectedTabFocus: FocusRequester,
    onTabSelected: (PlanAccountTabs) -> Unit
) {
    val values = PlanAccountTabs.values()
    Column(
        modifier = Modifier
            .width(192.dp)
            .fillMaxHeight()
            .background(Color(4279703321L), RoundedCornerShape(16.dp))
            .padding(8.dp)
            .focusGroup(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (tab: PlanAccountTabs in values) {
            val focused = remember(tab) { mutableStateOf(false) }
            val isAccountDetails = tab == PlanAccountTabs.AccountDetails
            val autofill = tab == selected
            var modifier = Modifier.fillMaxWidth().height(46.dp)
            // Two separate then() calls let a single tab hold both requesters when AccountDetails
            // is also the selected tab.
            modifier = modifier.then(if (isAccountDetails) Modifier.focusRequester(firstTabFocus) else Modifier)
            modifier = modifier.then(if (autofill) Modifier.focusRequester(selectedTabFocus) else Modifier)

            val shape = RoundedCornerShape(10.dp)
            val containerColor = if (autofill) Color.White.copy(alpha = 0.17f) else Color.Transparent
            val tonalElevation = Color.White
            val shadow = Color.Transparent
            // Keyed on the tab so each button keeps a stable click lambda across recompositions.
            val onClick: () -> Unit = remember(tab) { { onTabSelected(tab) } }
            val onFocusChanged: (Boolean) -> Unit = remember(focused) { { focused.value = it } }
            SurfaceButton(
                onClick = onClick,
                modifier = modifier,
                shape = shape,
                containerColor = containerColor,
                contentColor = tonalElevation,
                scale = 1.0f,
                borderColor = shadow,
                onFocusChanged = onFocusChanged
            ) {
                Text(
                    StringResources.localized(tab.label),
                    fontSize = 13.sp,
                    fontWeight = if (tab == selected) r4.s_2.c0 else r4.s_2.d0,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
fun quotaUsage(title: String, quota: UsageQuota, modifier: Modifier) {
    // Mirrors allowanceUsage, but here used is non-null and usageKnown says whether it is
    // meaningful.
    val limit = quota.limit
    val used = quota.used
    val included = quota.included
    val remaining = quota.remaining
    val usageKnown = quota.usageKnown
    var subtitle = "Unavailable"
    if (included) {
        if (limit == null) {
            subtitle = "Unlimited"
        } else if (limit <= 0) {
            subtitle = "Not included"
        } else if (remaining != null) {
            subtitle = remaining.toString()
        }
    }
    val shouldShowNotice = if (!included) {
        "Try refreshing your plan"
    } else if (limit == null) {
        if (usageKnown) {
            "$used used"
        } else {
            "Usage unavailable"
        }
    } else if (limit <= 0) {
        "In this plan"
    } else if (remaining == null) {
        "Allowance: $limit"
    } else {
        val sum = if (usageKnown) {"$used used"} else {"usage unavailable"}
        "of $limit remaining · $sum"
    }
    // When usage is unknown, the count is passed as null so the placeholder value of used is never
    // displayed.
    val usedCount = (if (usageKnown) used else null)?.toLong()
    val totalLabels = limit?.toLong()
    // Computed unconditionally, but it only reaches the bar when included and usageKnown hold. A
    // limit of zero or less yields 0.0f instead of dividing by zero.
    val usageText = if (limit != null && limit > 0) (used.toFloat() / limit).coerceIn(0.0f, 1.0f) else 0.0f
    usageProgress(
        title,
        subtitle,
        shouldShowNotice,
        usedCount,
        totalLabels,
        quota.included,
        // Progress is only shown when usage is known and the limit is positive
        if (included && usageKnown && (limit ?: 0) > 0) usageText else null,
        modifier
    )
}

/**
 * Wraps the row content in the shared section container. A null progress means no bar is drawn,
 * and included controls whether the usage section appears.
 */
@Composable
fun usageProgress(
    title: String,
    value: String,
    note: String,
    used: Long?,
    limit: Long?,
    included: Boolean,
    progress: Float?,
    modifier: Modifier
) {
    sectionContainer(modifier) {
        RayContent(
            title,
            value,
            included,
            limit,
            used,
            note,
            progress
        )
    }
}
