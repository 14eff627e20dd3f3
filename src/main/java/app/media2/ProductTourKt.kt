/*
 * Wraps screen content in a product tour. showProductTour creates a controller, loads tours,
 * chooses one to start whenever its inputs or the resume count change, reacts to step changes, and
 * hands the controller to descendants through tourLocals. Each user's progress is stored in
 * SharedPreferences under keys built by tourStateKey from a hashed user key, a tour id and a
 * version number. TakeTourButton and DismissProductTourOnDispose reach the same controller through
 * the composition local, and markStepDone records the outcome of the active tour and then clears
 * it.
 */
@file:JvmName("ProductTourKt")

package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.security.MessageDigest
import java.util.Locale

/**
 * With no provider above it, the default factory returns a new controller that is not connected to
 * any showProductTour, so tour buttons outside that wrapper act on a separate controller.
 */
val tourLocals = staticCompositionLocalOf<ProductTourController> { ProductTourController() }

@Composable
fun showProductTour(
    tourId: String?,
    userKey: String?,
    isExclusive: Boolean,
    includeGeneral: Boolean,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Remembered with no keys, so one controller lasts for this composition's whole lifetime and
    // is shared by all the effects below.
    val controller = remember { ProductTourController() }
    val prefs = remember { context.getSharedPreferences("ray_product_tours", Context.MODE_PRIVATE) }
    // SHA-256 hex of the trimmed, lower-cased user key; "guest" when there is none
    val userHash = remember(userKey) {
        // For example, " Alice " and "alice" give the same hash. A null or blank key gives
        // "guest", so every signed-out user shares one set of tour records.
        if (userKey != null && !userKey.isBlank()) {
            val digest = MessageDigest.getInstance("SHA-256")
            val normalized = userKey.trim().lowercase(Locale.ROOT)
            // Each digest byte becomes two lowercase hex digits, so the hash is always 64
            // characters long.
            digest.digest(normalized.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        } else {
            "guest"
        }
    }
    // The version is part of every state key, so records written under a different version are not
    // read back.
    val versionState = remember { mutableIntStateOf(1) }
    val toursState = remember { mutableStateOf<List<ProductTour>>(emptyList()) }
    val repository = remember(context) { TourRepository(context.applicationContext) }
    val profileState = remember { mutableStateOf<TourProfile?>(null) }
    val resumeCount = remember { mutableIntStateOf(0) }
    val dismissCount = remember { mutableIntStateOf(0) }

    // Tours are reloaded only when includeGeneral changes, not on every recomposition.
    LaunchedEffect(includeGeneral) {
        loadTours(controller, repository, context, profileState, versionState, includeGeneral, toursState)
    }

    // The keys include the loaded list and the profile, so this effect runs again after loadTours
    // fills them in. It also runs after each resume, because resumeCount is a key.
    LaunchedEffect(tourId, userHash, toursState.value, profileState.value, isExclusive, resumeCount.intValue) {
        startDueTour(
            controller,
            tourId,
            isExclusive,
            lifecycle,
            repository,
            profileState,
            prefs,
            userHash,
            versionState,
            toursState
        )
    }

    // Runs again each time the controller's step index changes.
    LaunchedEffect(controller.stepIndex.intValue, isExclusive) {
        followTourStep(controller, isExclusive)
    }

    // Counts resumes so the tour check above runs again after returning to the screen
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Changing this counter changes a key of the tour-start effect, which makes it run
                // again.
                resumeCount.intValue++
            }
        }
        lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves, or when the lifecycle changes, stops a
        // stale lifecycle from holding this observer.
        onDispose { lifecycle.removeObserver(observer) }
    }

    CompositionLocalProvider(tourLocals provides controller) {
        ProductTourOverlay(
            content,
            isExclusive,
            controller,
            includeGeneral,
            repository,
            prefs,
            userHash,
            profileState,
            versionState,
            dismissCount,
            toursState
        )
    }
}

/**
 * For example, "guest", "overview" and version 1 give "guest/overview/v1".
 */
fun tourStateKey(userHash: String, versionState: MutableIntState, tourId: String): String {
    return userHash + "/" + tourId + "/v" + versionState.intValue
}

@Composable
fun TakeTourButton(primary: Boolean = false, tourId: String? = null) {
    val controller = tourLocals.current
    // A null tourId is passed to startTour unchanged.
    TourButton("Take a tour", primary, onClick = { controller.startTour(tourId) })
}

@Composable
fun DismissProductTourOnDispose() {
    val controller = tourLocals.current
    DisposableEffect(controller) {
        // Clears the active tour when this composable leaves the composition.
        onDispose { controller.activeTour.value = null }
    }
}

@Composable
fun TourButton(
    text: String,
    primary: Boolean,
    modifier: Modifier = Modifier.fillMaxWidth(),
    highlighted: Boolean = false,
    glass: Boolean = false,
    onClick: () -> Unit
) {
    val glassState = rememberGlassState()
    if (primary) {
        // A highlighted primary button has a white border on a blue fill; otherwise the border is
        // blue.
        val borderColor = if (highlighted) Color.White else Color(0xFF107EF2)
        GlassButton(
            onClick = onClick,
            modifier = modifier.then(if (glass) Modifier.glassEffect(glassState) else Modifier),
            color = if (highlighted) Color(0xFF107EF2) else if (AppTheme.isDark) Color(0xFF191919) else Color(0xFFFFFFFF),
            pressedColor = if (highlighted) Color(0xFF107EF2) else if (AppTheme.isDark) Color(0xFF191919) else Color(0xFFFFFFFF),
            borderWidth = 1.dp,
            borderColor = borderColor
        ) {
            Text(text, color = if (highlighted) Color.White else Color.Unspecified)
        }
    } else {
        // The non-primary branch ignores the glass flag and uses a flat Material button.
        Button(
            onClick = onClick,
            modifier = modifier.heightIn(min = 52.dp),
            shape = RoundedCornerShape(14),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (highlighted) Color(0xFF107EF2)
                else (if (AppTheme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.07f),
                contentColor = if (highlighted) Color.White
                else if (AppTheme.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
            )
        ) {
            Text(text)
        }
    }
}

/** TourButton in its compiled form, restarted by the Java lambda ContentInvoker (id 0). */
@Suppress("UNCHECKED_CAST")
fun tourActionButton(
    changed: Int,
    defaults: Int,
    modifier: Modifier,
    text: String,
    composer: androidx.compose.runtime.Composer,
    onClick: () -> Unit,
    primary: Boolean,
    highlighted: Boolean,
    glass: Boolean,
) {
    val restart = composer.startRestartGroup(-1180491337)
    ComposerCalls.run(restart) { TourButton(text, primary, modifier, highlighted, glass, onClick) }
    // endRestartGroup returns null when nothing restartable was read. Otherwise the registered
    // lambda lets recomposition call the button again with the same arguments.
    restart.endRestartGroup()?.updateScope(
        ContentInvoker(text, primary, modifier, highlighted, glass, onClick, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit
    )
}

fun isAutoTourEnabled(prefs: SharedPreferences, userHash: String): Boolean {
    // Automatic tours are on by default until the user turns them off.
    return prefs.getBoolean("$userHash/automatic", true)
}

fun markStepDone(
    controller: ProductTourController,
    prefs: SharedPreferences,
    userHash: String,
    versionState: MutableIntState,
    dismissCount: MutableIntState,
    completed: Boolean
) {
    // Does nothing when no tour is active.
    val tour = controller.activeTour.value ?: return
    val id = tour.id
    val editor = prefs.edit()
    val key = tourStateKey(userHash, versionState, id)
    // The previous value is read before writing. Completed gives "completed"; skipped after an
    // earlier completion stays "completed"; any other skip gives "skipped".
    val previous = prefs.getString(tourStateKey(userHash, versionState, id), null)
    // A tour once completed stays completed even if skipped later
    editor.putString(key, if (!completed && previous != "completed") "skipped" else "completed").apply()
    // Skipping the overview tour turns off automatic tours for this user.
    if (!completed && id == "overview") {
        prefs.edit().putBoolean("$userHash/automatic", false).apply()
    }
    controller.activeTour.value = null
    // The counter goes up once per finished or skipped tour and is passed to the overlay through
    // dismissCount.
    dismissCount.intValue += 1
}
