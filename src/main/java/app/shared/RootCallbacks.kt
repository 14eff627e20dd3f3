package app.shared

import app.media2.InvokeWithArgAction2
import app.media2.NavigationLambda
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.ExperienceType
import app.media2.OnboardingStep
import app.media2.TvButton
import app.media2.experienceStep
import app.media2.translate

/**
 * The screens' step moves (kinds 18 to 29). As a tab action (the tab bar of the home, the
 * television landing and each experience) it opens the picked experience. As a plain action it is
 * a Back: kind 20 from the appearance step returns to the welcome, kind 21 from the subtitle step
 * to the appearance step, the others go home. Kind 18 is the Sign in with e-mail of the licence
 * step's welcome (signed out): the e-mail step opens, as the welcome's own does.
 */
class StateCallback(val step: MutableState<*>, val kind: Int) : () -> Unit, (ExperienceType) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private fun go(target: OnboardingStep) {
        (step as MutableState<OnboardingStep>).value = target
    }

    override fun invoke() {
        go(
            when (kind) {
                18 -> OnboardingStep.ActivationEmail
                20 -> OnboardingStep.OnboardingWelcome
                // The home's Account: the account step (the welcome with its sign-ins while signed out).
                25 -> OnboardingStep.OnboardingLicense
                21 -> OnboardingStep.OnboardingAppearance
                22, 28 -> OnboardingStep.Cinema
                else -> OnboardingStep.Home
            },
        )
    }

    override fun invoke(type: ExperienceType) = go(experienceStep(type))
}

/** A text field's setter (kinds 6 to 13): the state holds what was typed or chosen. */
class StateSetter(val state: MutableState<*>, val kind: Int) : (String) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: String) {
        (state as MutableState<String>).value = value
    }
}

/**
 * The television menu, opened by Back on an experience: the signed-in name, one entry a
 * experience, Settings, and Close. An entry selects its experience and opens it.
 */
class DialogContent(
    val label: String,
    val context: Context,
    val experience: MutableState<*>,
    val visible: MutableState<*>,
    val step: MutableState<*>,
) {
    @Suppress("UNCHECKED_CAST")
    private fun open(type: ExperienceType) {
        (experience as MutableState<ExperienceType>).value = type
        (visible as MutableState<Boolean>).value = false
        (step as MutableState<OnboardingStep>).value = experienceStep(type)
    }

    @Composable
    operator fun invoke() {
        val first = remember { FocusRequester() }
        Surface(shape = RoundedCornerShape(24.dp), color = Color(0xFF191919), contentColor = Color.White) {
            Column(Modifier.width(420.dp).padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(label, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, color = Color.White)
                ExperienceType.entries.forEachIndexed { index, type ->
                    TvButton(
                        // InvokeWithArgAction2 hands the entry's experience to open.
                        onClick = InvokeWithArgAction2({ picked: ExperienceType -> open(picked) }, type, 0)::invoke,
                        modifier = if (index == 0) Modifier.focusRequester(first) else Modifier,
                    ) {
                        Text(translate(type.title), Modifier.padding(horizontal = 16.dp, vertical = 10.dp), color = Color.White)
                    }
                }
                // The way into the settings on television.
                TvButton(onClick = {
                    (visible as MutableState<Boolean>).value = false
                    (step as MutableState<OnboardingStep>).value = OnboardingStep.Settings
                }) {
                    Text(translate("Settings"), Modifier.padding(horizontal = 16.dp, vertical = 10.dp), color = Color.White)
                }
                // NavigationLambda case 9 sets the menu's visibility to false.
                TvButton(onClick = NavigationLambda(visible as MutableState<Any?>, 9)::invoke) {
                    Text(translate("Close"), Modifier.padding(horizontal = 16.dp, vertical = 10.dp), color = Color.White)
                }
            }
        }
        LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
    }
}
