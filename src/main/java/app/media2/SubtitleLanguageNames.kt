package app.media2

import androidx.compose.runtime.Composable

/**
 * The onboarding's primary button (the subtitle language step's "Start Using Ray"): a RootButton,
 * which on television takes the focus when the step opens.
 */
@Composable
fun primaryButton(text: String, onClick: () -> Unit) = RootButton(text, LocalIsTvDevice.current, onClick, focusFirst = true)
