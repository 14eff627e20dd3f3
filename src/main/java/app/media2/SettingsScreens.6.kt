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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.BubbleImagePainter
import java.util.Locale

@Composable
fun sourceItem(entry: RayLanguage, selected: Boolean, onClick: (() -> Unit)?) {
  Row(
      modifier = Modifier
          .fillMaxWidth()
          .background(
            ChannelPanel.cardColor(),
            RoundedCornerShape(18.dp),
          )
          .then(
            if (onClick != null) Modifier
                  .clickable(onClick = onClick)
                else Modifier,
          )
          .padding(14.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(
              CircleShape,
            )
            .background(
              ChannelPanel.themedColor(0xFF2A2A2A, 0xFFE9EDF2),
              RectangleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
      // `Locale.ROOT` keeps the uppercasing the same on every device locale, so a code "de" always
      // shows "DE". A code shorter than two characters is shown whole.
      Text(
          text = entry.resolveCatalogCode().take(2).uppercase(Locale.ROOT),
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          maxLines = 1,
      )
    }
    Spacer(Modifier.width(14.dp))
    val textColor = ChannelPanel.textColor()
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
      Text(
          text = entry.getDisplayName(),
          color = textColor,
          fontWeight = FontWeight.Bold,
          fontSize = 18.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
      )
      Text(
          text = entry.localName,
          color =           ChannelPanel.mutedColor(),
          fontWeight = FontWeight.Medium,
          fontSize = 15.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
      )
    }
    Spacer(Modifier.width(12.dp))
    // The check icon and its spacer appear only when selected. The weighted text column shrinks to
    // make room, so the code stays at the end.
    if (selected) {
      Icon(
          imageVector = BubbleImagePainter.icon(),
          contentDescription = "Selected",
          tint = ChannelPanel.textColor(),
          modifier = Modifier.size(20.dp),
      )
      Spacer(Modifier.width(10.dp))
    }
    Text(
        text = entry.resolveCatalogCode(),
        color =       ChannelPanel.accentColor(),
        fontWeight = FontWeight.Bold,
        fontSize = 15.sp,
    )
  }
}

val tabs = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

fun readFlag(state: MutableState<Boolean>): Boolean {
  return state.value
}

@Composable
fun usageDetails(usage: LiveUsage?) {
  if (usage != null) {
    val locale = LanguageSettings.currentLocale()
    val strings = LanguageSettings.appLocaleLocal.current.strings
    // The translator is rebuilt only when the string table changes, not on every recomposition.
    val translate = androidx.compose.runtime.remember(strings) {
      fun(text: String): String { return LanguageSettings.tForUi(text, strings) }
    }
    deviceLabel("Status", translate.invoke(usage.stateLabel()))
    // Unshared usage is split into long and short session buckets; otherwise a single combined
    // time, remainder and sitting count is shown.
    if (usage.isLiveSubtitleUnshared()) {
      deviceLabel("Long sessions", usage.longSessions?.describeUsage() ?: "Usage unavailable")
      deviceLabel("Short sessions", usage.shortSessions?.describeUsage() ?: "Usage unavailable")
    } else {
      // A null from `formatDuration` falls back to a translated "Unavailable".
      deviceLabel("Time used", ImportCounts.formatDuration(usage.usedSeconds, locale) ?: translate.invoke("Unavailable"))
      deviceLabel("Remaining", usage.allowanceText(locale, translate))
      // Only null shows "Unavailable"; a count of 0 shows "0".
      deviceLabel("Live sittings", usage.sittingCount?.toString() ?: "Unavailable")
    }
    deviceLabel("Usage period", usage.periodNote(locale, translate))
    val availabilityNote = usage.availabilityNote(locale, translate)
    if (availabilityNote != null) {
      Text(
          text = availabilityNote,
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    val usageSummary = usage.usageSummary(locale, translate)
    if (usageSummary != null) {
      Text(
          text = usageSummary,
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    // `== true` treats null the same as false, so the note appears only when sharing is known.
    if (  usage.sharedWithFileJobs ==  true) {
      Text(
          text = translate.invoke("Uses the same Cloud session allowance as video subtitles."),
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    // Returning here keeps the "unavailable" message below for a null `usage` only.
    return
  }
  Text(
      text = LanguageSettings.localizedText("Live usage unavailable"),
      color =   if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
      fontSize = 14.sp,
  )
}

fun readPanelState(state: MutableState<RayAccountStateOwner>): RayAccountStateOwner {
  return state.value
}

// `enabled` turns on the focus ring; `selected` is not used.
@Composable
fun actionChip(label: String, onClick: () -> Unit, containerColor: Color, contentColor: Color, modifier: Modifier, enabled: Boolean = false, selected: Boolean = true) {
  // The focus flag is remembered whether or not `enabled` is set; it only changes once the focus
  // listener below is attached.
  val focused = androidx.compose.runtime.remember { mutableStateOf(false) }
  val shape = RoundedCornerShape(22.dp)
  var chipModifier: Modifier = Modifier
  if (enabled) {
    val onFocusChange = androidx.compose.runtime.remember {
      { state: FocusState -> focused.value = state.isFocused }
    }
    // Both focus states draw a border inside the same 3dp gap, so gaining or losing focus changes
    // only the ring's look and never the chip's size.
    chipModifier = Modifier
        .onFocusChanged(onFocusChange)
        .then(
          if (focused.value) Modifier
                .border(
                  4.dp,
                  Color(0xFF107EF2),
                  shape,
                )
              else Modifier
                .border(
                  2.dp,
                  Color.Transparent,
                  shape,
                ),
        )
        .padding(3.dp)
  }
  val colors = ButtonDefaults.buttonColors(
    containerColor,
    contentColor,
  )
  Button(
      onClick = onClick,
      modifier = modifier.then(chipModifier),
      enabled = true,
      shape = shape,
      colors = colors,
  ) {
    Text(
        text = label,
        color = contentColor,
        fontWeight = FontWeight.SemiBold,
    )
  }
}

fun readSettings(state: MutableState<OnboardingStep>): OnboardingStep {
  return state.value
}

@Composable
fun labeledField(label: String, value: String, hint: String, maxLength: Int?, suffix: String?, enabled: Boolean, onValueChange: (String) -> Unit, onSubmit: (() -> Unit)?, onFocus: (() -> Unit)?, onClear: (() -> Unit)?) {
  renderContent(false) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      Text(
          text = label,
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          fontSize = 16.sp,
      )
      // The counter only displays the limit. Text is passed to `onValueChange` unchanged, so
      // callers that need the limit must trim it themselves.
      BasicTextField(
          value = value,
          onValueChange = onValueChange,
          enabled = enabled,
          singleLine = true,
          textStyle = TextStyle(
            color = ChannelPanel.textColor(),
            fontSize = 17.sp,
          ),
          modifier = Modifier
              .fillMaxWidth()
              .onFocusChanged { if (it.isFocused) onFocus?.invoke() }
              .clip(RoundedCornerShape(18.dp))
              .background(ChannelPanel.cardColor())
              .padding(horizontal = 16.dp, vertical = 14.dp),
          keyboardOptions = KeyboardOptions(
            imeAction = if (onSubmit != null) ImeAction.Done else ImeAction.Default,
          ),
          keyboardActions = KeyboardActions(
            onDone = { onSubmit?.invoke() },
          ),
          decorationBox = { innerTextField ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
              Box(
                  modifier = Modifier.weight(1f),
                  contentAlignment = Alignment.CenterStart,
              ) {
                // The hint sits under the inner field in the same box and disappears as soon as
                // any character is entered.
                if (value.isEmpty()) {
                  Text(
                      text = hint,
                      color = ChannelPanel.mutedColor(),
                      fontSize = 17.sp,
                  )
                }
                innerTextField()
              }
              if (maxLength != null) {
                // The count is `String.length`, which counts UTF-16 units, so one emoji outside
                // the basic plane counts as 2.
                Text(
                    text = "${value.length}/$maxLength",
                    color = ChannelPanel.mutedColor(),
                    fontSize = 14.sp,
                )
              }
              // Clear appears only when there is a handler and something to clear.
              if (onClear != null && value.isNotEmpty()) {
                Text(
                    text = "Clear",
                    color = ChannelPanel.mutedColor(),
                    fontSize = 13.sp,
                    modifier = Modifier
                        .clickable(onClick = onClear)
                        .padding(5.dp),
                )
              }
            }
          },
      )
      if (suffix != null) {
        Text(
            text = suffix,
            color = ChannelPanel.mutedColor(),
            fontSize = 13.sp,
        )
      }
    }
  }
}

fun readSource(state: MutableState<ExperienceType>): ExperienceType {
  return state.value
}

@Composable
fun labeledRow(label: String, value: String, hint: String, enabled: Boolean, onValueChange: (String) -> Unit, onSubmit: (() -> Unit)?, onFocus: (() -> Unit)?, onClear: (() -> Unit)?) {
  renderContent(false) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
          text = label,
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          modifier = Modifier.weight(1f),
      )
      BasicTextField(
          value = value,
          onValueChange = onValueChange,
          enabled = enabled,
          singleLine = true,
          textStyle = TextStyle(
            color = ChannelPanel.textColor(),
            fontSize = 17.sp,
          ),
          modifier = Modifier
              .width(240.dp)
              .onFocusChanged { if (it.isFocused) onFocus?.invoke() }
              .clip(RoundedCornerShape(18.dp))
              .background(ChannelPanel.cardColor())
              .padding(horizontal = 16.dp, vertical = 14.dp),
          keyboardOptions = KeyboardOptions(
            imeAction = if (onSubmit != null) ImeAction.Done else ImeAction.Default,
          ),
          keyboardActions = KeyboardActions(
            onDone = { onSubmit?.invoke() },
          ),
          decorationBox = { innerTextField ->
            Box(
                contentAlignment = Alignment.CenterStart,
            ) {
              if (value.isEmpty()) {
                Text(
                    text = hint,
                    color = ChannelPanel.mutedColor(),
                    fontSize = 17.sp,
                )
              }
              innerTextField()
            }
          },
      )
      if (onClear != null && value.isNotEmpty()) {
        Text(
            text = "Clear",
            color = ChannelPanel.mutedColor(),
            fontSize = 13.sp,
            modifier = Modifier
                .clickable(onClick = onClear)
                .padding(5.dp),
        )
      }
    }
  }
}

fun readToggle(state: MutableState<Boolean>): Boolean {
  return state.value
}
