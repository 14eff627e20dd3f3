/*
 * Builds clickable TV surfaces on top of the TV Material Surface, plus small helpers for focus
 * handling. ClickableSurface is the shared base: it reads two composition locals that turn focus
 * on or off and turn focus borders and scaling on or off, then builds matching colors, border and
 * scale. The chip, close, pull-tab, labeled-icon and selection-row composables only pass shapes,
 * colors and focus callbacks to it. The modifier helpers request focus when first composed, raise
 * the focused element's draw order, and make a row restore focus to its last-focused child.
 */
package app.media2

import android.os.SystemClock
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

// Focusable TV surfaces and focus helpers.

val LocalFocusStyle = staticCompositionLocalOf { false }

// When false, surfaces cannot take focus and are shown disabled.
val LocalFocusEnabled = staticCompositionLocalOf { true }

// When false, surfaces draw no focus border and do not scale on focus.
val LocalFocusEffectsEnabled = staticCompositionLocalOf { true }

/**
 * Colors, border and scale follow the locals. When focus is off, the Surface is disabled and its
 * disabled colors equal the normal ones, so it looks like an unfocused surface. When effects are
 * off, no border is drawn and the focused scale is forced to 1.0.
 */
@Composable
fun ClickableSurface(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(SurfaceCornerRadius),
    containerColor: Color = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
    focusedContainerColor: Color = Color(if (isDarkTheme) 0xFF3C3C3F else 0xFFDCDCDD),
    focusedScale: Float = 1.02f,
    focusedBorderColor: Color = Color.Transparent,
    borderColor: Color? = null,
    onFocusChange: ((FocusState) -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // Both locals are read at composition, so changing a provider recomposes the surfaces beneath
    // it.
    val focusEnabled = LocalFocusEnabled.current
    val focusEffects = LocalFocusEffectsEnabled.current
    // Remembered once per surface and seeded with the uptime at creation. It is overwritten on
    // each key event that passes through this surface.
    val clock = remember {
        val now = SystemClock.uptimeMillis()
        FocusClock().apply { timestampMillis = now }
    }
    // Only the light-theme case with a white focused border and this exact focused container color
    // gets a -4dp inset. Every other combination uses 0dp.
    val focusedInset =
        if (!isDarkTheme && focusedBorderColor == Color.White && focusedContainerColor == Color(0xFF107EF2)) (-4).dp else 0.dp

    // Focus off means enabled = false below, so only the disabled slots matter here; setting them
    // to the normal colors keeps the look unchanged.
    val colors = if (!focusEnabled) {
        ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = contentColor(),
            disabledContainerColor = containerColor,
            disabledContentColor = contentColor(),
        )
    } else {
        ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = contentColor(),
            focusedContainerColor = focusedContainerColor,
            focusedContentColor = contentColor(),
        )
    }

    // A border needs both focus and effects on. An unfocused border is added only when borderColor
    // is given; otherwise only the focused state has a border.
    val border = if (focusEnabled && focusEffects) {
        if (borderColor != null) {
            ClickableSurfaceDefaults.border(
                border = Border(BorderStroke(FocusBorderWidth, borderColor), 0.dp, shape),
                focusedBorder = Border(BorderStroke(FocusBorderWidth, focusedBorderColor), focusedInset, shape),
            )
        } else {
            ClickableSurfaceDefaults.border(
                focusedBorder = Border(BorderStroke(FocusBorderWidth, focusedBorderColor), focusedInset, shape),
            )
        }
    } else {
        ClickableSurfaceDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            disabledBorder = Border.None,
        )
    }

    // canFocus is applied before the caller's modifier, so the LocalFocusEnabled setting takes
    // effect even when the caller passes its own focus modifiers.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .focusProperties { canFocus = focusEnabled }
            .then(modifier)
            .onPreviewKeyEvent {
                // Remember when this surface last saw key input
                clock.timestampMillis = SystemClock.uptimeMillis()
                // Returning false lets the key event continue to the Surface and its parents, so
                // click and navigation still work.
                false
            }
            .onFocusChanged { state ->
                onFocusChange?.invoke(state)
            },
        onLongClick = onLongClick,
        enabled = focusEnabled && enabled,
        shape = ClickableSurfaceDefaults.shape(shape = shape),
        colors = colors,
        scale = ClickableSurfaceDefaults.scale(focusedScale = if (focusEffects) focusedScale else 1.0f),
        border = border,
        content = content,
    )
}

/**
 * Shows an icon and a label; the icon has no content description, so the label text carries the
 * meaning.
 */
@Composable
fun IconLabelChip(
    label: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Mirrors focus from the surface callback so the content can pick its tint; it starts false
    // until the first focus change.
    val isFocused = remember { mutableStateOf(false) }
    ClickableSurface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(ChipCornerRadius),
        containerColor = Color.White.copy(alpha = 0.07f),
        focusedContainerColor = Color.White,
        focusedScale = 1.0f,
        focusedBorderColor = Color.Transparent,
        onFocusChange = { isFocused.value = it.isFocused },
    ) {
        // The focused container is white, so the tint switches to black to stay readable and
        // returns to white when focus leaves.
        val tint = if (isFocused.value) Color.Black else Color.White
        Row(
            modifier = Modifier.align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = tint)
            Text(label, color = tint)
        }
    }
}

/**
 * The icon, container and tint all come from one base color. For example, light = true gives a
 * white base, with the container at 8% alpha and 12% when focused.
 */
@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonSize: Dp = 30.dp,
    cornerRadius: Dp = 4.dp,
    light: Boolean = true,
    contentDescription: String = "Close",
) {
    // light wins over the theme; the theme only decides the base color when light is false.
    val baseColor = if (light) Color.White else if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
    ClickableSurface(
        onClick = onClick,
        modifier = modifier.size(buttonSize),
        shape = RoundedCornerShape(cornerRadius),
        containerColor = baseColor.copy(alpha = 0.08f),
        focusedContainerColor = baseColor.copy(alpha = 0.12f),
        focusedScale = 1.03f,
        focusedBorderColor = Color(0xFFFF3B32),
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = contentDescription,
            modifier = Modifier.align(Alignment.Center),
            tint = if (light) Color.White else contentColor(),
        )
    }
}

/**
 * The caller's modifier goes to the inner surface, not the outer box, so the caller cannot change
 * the outer offset or size.
 */
@Composable
fun PullTabButton(
    modifier: Modifier = Modifier,
    offsetY: Dp = (-3).dp,
    tall: Boolean = true,
    onClick: () -> Unit,
) {
    // The tall variant makes the outer box 52dp high around a 36dp tab, which leaves 16dp of empty
    // space below the tab.
    Box(
        modifier = Modifier
            .offset(OuterPadding - InnerPadding, offsetY)
            .size(44.dp, if (tall) 52.dp else 36.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // The tab stays 44 by 36dp whatever the value of tall, held at the top by the outer
        // TopCenter alignment.
        Box(modifier = Modifier.size(44.dp, 36.dp)) {
            ClickableSurface(
                onClick = onClick,
                modifier = modifier.fillMaxSize(),
                shape = RoundedCornerShape(18.dp),
                containerColor = Color.White,
                focusedContainerColor = Color.White,
                focusedScale = 1.02f,
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = Color.Black,
                )
            }
        }
    }
}

/**
 * description defaults to label, so the icon is announced with the label text; if both are null,
 * the icon has no description.
 */
@Composable
fun LabeledIconButton(
    icon: ImageVector,
    label: String? = null,
    description: String? = label,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val isFocused = remember { mutableStateOf(false) }
    ClickableSurface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(ChipCornerRadius),
        containerColor = Color.White.copy(alpha = 0.07f),
        focusedContainerColor = Color.White,
        focusedScale = 1.0f,
        focusedBorderColor = Color.Transparent,
        onFocusChange = { isFocused.value = it.isFocused },
    ) {
        val tint = if (isFocused.value) Color.Black else Color.White
        Row(
            modifier = Modifier.align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = description, tint = tint)
            // With a null label only the icon is shown, giving an icon-only button with the same
            // focus styling.
            if (label != null) {
                Text(label, color = tint)
            }
        }
    }
}

/**
 * Selection follows focus. Moving focus onto an unselected option calls onSelect, and clicking an
 * option also calls onSelect, even when it is already selected.
 */
@Composable
fun SelectionRow(
    options: List<String>,
    selectedIndex: Int,
    modifier: Modifier,
    firstItemRequester: FocusRequester? = null,
    selectedItemRequester: FocusRequester? = null,
    textColor: Color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
    onFocusChange: ((FocusState) -> Unit)? = null,
    onSelect: (Int) -> Unit,
) {
    // The restorer sends focus that comes back into the row to the child focused last, rather than
    // the first option.
    Row(
        modifier = modifier.fillMaxWidth().focusable(),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        options.forEachIndexed { index, option ->
            val selected = index == selectedIndex
            // Keyed by position, so when the options list changes, a slot keeps its focus state
            // even if its text changes.
            val isFocused = remember(index) { mutableStateOf(false) }
            // Index 0 can carry firstItemRequester and the selected item can carry
            // selectedItemRequester; when selectedIndex is 0, one item carries both. An
            // out-of-range selectedIndex selects nothing and attaches no selected requester.
            ClickableSurface(
                onClick = { onSelect(index) },
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .then(if (index == 0 && firstItemRequester != null) Modifier.withFocusRequester(firstItemRequester) else Modifier)
                    .then(if (selected && selectedItemRequester != null) Modifier.focusRequester(selectedItemRequester) else Modifier),
                shape = RoundedCornerShape(8.dp),
                containerColor = Color.White.copy(alpha = if (selected) 0.18f else 0.07f),
                focusedContainerColor = Color.White,
                focusedScale = 1.0f,
                focusedBorderColor = Color.Transparent,
                onFocusChange = { state ->
                    isFocused.value = state.isFocused
                    onFocusChange?.invoke(state)
                    if (state.isFocused && index != selectedIndex) {
                        // For example, with selectedIndex 1, moving right onto option 2 calls
                        // onSelect(2) at once. Focusing option 1 again does nothing, because its
                        // index matches.
                        onSelect(index)
                    }
                },
            ) {
                Text(
                    option,
                    modifier = Modifier.align(Alignment.Center),
                    color = if (isFocused.value) Color.Black else textColor
                )
            }
        }
    }
}

// Remembers a requester and asks for focus once it is in the composition.
@Composable
fun rememberFocusRequester(): FocusRequester {
    // The caller must attach the returned requester to a focusable node in the same composition,
    // because the request below runs only once.
    val requester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when this enters the composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }
    return requester
}

// Draws the focused element above its siblings.
@Composable
fun Modifier.focusZIndex(): Modifier {
    // Focus changes write this state, and the recomposition that follows updates the z value. The
    // z order only decides order among children of the same parent.
    val isFocused = remember { mutableStateOf(false) }
    return this
        .onFocusChanged { isFocused.value = it.isFocused }
        .zIndex(if (isFocused.value) 10f else 0f)
}

/**
 * Grouping makes the row act as one unit for focus movement, and the restorer returns focus to the
 * child that last had it.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.focusable(): Modifier = this.focusRestorer().focusGroup()

/**
 * Wraps focusRequester with no other change; SelectionRow uses it for the first-item requester.
 */
fun Modifier.withFocusRequester(requester: FocusRequester): Modifier = this.focusRequester(requester)
