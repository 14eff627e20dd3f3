/*
 * Builds the main screen as a chain of ScreenContent levels that switchIndex selects. invoke() at
 * level 4 wraps the next level in AppTheme, level 3 in AppScaffold, level 2 in ScreenTracking with
 * two launched effects and level 1 in a full-size Surface, while level 0 draws the body through
 * RenderContent. Each level builds the next ScreenContent and calls it at once, and the types of
 * the first constructor arguments decide which constructor runs and so which switchIndex the next
 * level gets. The same MutableState holders pass through every level, but their order shifts, so
 * one holder can have a different field name at each level. At level 0 the value in userState
 * picks the screen, and remembered action objects receive the holders themselves, not their
 * values. The many casts of those holders to typed MutableState are unchecked, which is why that
 * warning is suppressed for the whole file.
 */
@file:Suppress("UNCHECKED_CAST")

package app.media2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.media2.SelectionCallback
import app.events.SelectionHandler
import app.handlers.ServerAccountHandler
import app.shared.DialogContent
import app.shared.StateCallback
import app.shared.StateSetter
import kotlinx.coroutines.CoroutineScope
// The names this tree gives the root's values (see RootHost): the client, the session, the
// licence details, the language list, the queue line, the selected experience, a nearby device's
// request, the device, the profile settings and the profile.
import app.media2.RayApiClient as PairingServer
import app.media2.RayActivationSession as Account
import app.media2.LicenseDetails as Subscription
import app.media2.LanguageListState as ChannelList
import app.media2.InstallationReportState as ConnectionInfo
import app.media2.ExperienceType as ProfileDetails
import app.media2.NearbyDevice as Offer
import app.media2.DeviceInfo as ApiClient
import app.media2.ProfileSettings as UiConfig
import kotlin.CharSequence as AccountStateOwner

/**
 * One level of the main screen tree. [switchIndex] selects the level, from the theme (4)
 * through scaffold, tracking and surface down to the screen body (0). The state fields are
 * passed on in a different order at each level.
 */
class ScreenContent(
    val isDark: Boolean,
    val viewModel: PairingServer,
    val navController: ApiClient,
    val themeMode: MutableState<*>,
    val callbacks: ProductSelection,
    val scope: CoroutineScope,
    val currentPage: MutableState<*>,
    val sourceState: MutableState<*>,
    val uiConfig: UiConfig,
    val playerState: MutableState<*>,
    val eventHandler: ContentLanguageStore,
    val accountState: AccountStateOwner,
    val context: Context,
    val userState: MutableState<*>,
    val listState: MutableState<*>,
    val searchState: MutableState<*>,
    val filterState: MutableState<*>,
    val downloadState: MutableState<*>,
    val favoriteState: MutableState<*>,
    val alertState: MutableState<*>,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val progressState: MutableState<*>,
    val sortState: MutableState<*>,
    val titleState: MutableState<*>,
    val subtitleState: MutableState<*>,
    val ratingState: MutableState<*>,
    val nameState: MutableState<*>,
    val avatarState: MutableState<*>,
    val bannerState: MutableState<*>,
    val descriptionState: MutableState<*>,
    val qualityState: MutableState<*>,
    val trailerState: MutableState<*>,
    val castState: MutableState<*>,
    val genreState: MutableState<*>,
    val yearState: MutableState<*>,
    val durationState: MutableState<*>,
    val languageState: MutableState<*>,
    val countState: MutableState<*>,
    val pageCountState: MutableState<*>,
    val cursorState: MutableState<*>,
    val offsetState: MutableState<*>,
    val linkState: MutableState<*>,
    val tagState: MutableState<*>,
    val menuState: MutableState<*>,
    val dialogState: MutableState<*>,
    val toastState: MutableState<*>,
    val focusState: MutableState<*>,
    val hoverState: MutableState<*>,
    val selectionState: MutableState<*>,
    val pinState: MutableState<*>,
    val lockState: MutableState<*>,
    val visibilityState: MutableState<*>,
    val sizeState: MutableState<*>,
    val label: String,
    val switchIndex: Int
) {
    // Builds level 3, the scaffold level, and passes switchIndex 3. Overload resolution picks this
    // constructor because the first two arguments are a PairingServer and then a Boolean. Each
    // parameter goes to the field of the same name, so the third argument lands in themeMode and
    // the fifth in currentPage. Level 4 passes its currentPage third and its sourceState fifth, so
    // level 3's themeMode is level 4's currentPage and level 3's currentPage is level 4's
    // sourceState.
    constructor(
        viewModel: PairingServer,
        isDark: Boolean,
        themeMode: MutableState<*>,
        callbacks: ProductSelection,
        currentPage: MutableState<*>,
        sourceState: MutableState<*>,
        playerState: MutableState<*>,
        navController: ApiClient,
        scope: CoroutineScope,
        userState: MutableState<*>,
        listState: MutableState<*>,
        uiConfig: UiConfig,
        searchState: MutableState<*>,
        eventHandler: ContentLanguageStore,
        accountState: AccountStateOwner,
        context: Context,
        filterState: MutableState<*>,
        downloadState: MutableState<*>,
        favoriteState: MutableState<*>,
        alertState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        progressState: MutableState<*>,
        sortState: MutableState<*>,
        titleState: MutableState<*>,
        subtitleState: MutableState<*>,
        ratingState: MutableState<*>,
        nameState: MutableState<*>,
        avatarState: MutableState<*>,
        bannerState: MutableState<*>,
        descriptionState: MutableState<*>,
        qualityState: MutableState<*>,
        trailerState: MutableState<*>,
        castState: MutableState<*>,
        genreState: MutableState<*>,
        yearState: MutableState<*>,
        durationState: MutableState<*>,
        languageState: MutableState<*>,
        countState: MutableState<*>,
        pageCountState: MutableState<*>,
        cursorState: MutableState<*>,
        offsetState: MutableState<*>,
        linkState: MutableState<*>,
        tagState: MutableState<*>,
        menuState: MutableState<*>,
        dialogState: MutableState<*>,
        toastState: MutableState<*>,
        focusState: MutableState<*>,
        hoverState: MutableState<*>,
        selectionState: MutableState<*>,
        pinState: MutableState<*>,
        lockState: MutableState<*>,
        visibilityState: MutableState<*>,
        sizeState: MutableState<*>,
        label: String
    ) : this(
        isDark, viewModel, navController, themeMode, callbacks, scope, currentPage, sourceState, uiConfig,
        playerState, eventHandler, accountState, context, userState, listState, searchState, filterState,
        downloadState, favoriteState, alertState, loadingState, errorState, progressState, sortState, titleState,
        subtitleState, ratingState, nameState, avatarState, bannerState, descriptionState, qualityState,
        trailerState, castState, genreState, yearState, durationState, languageState, countState, pageCountState,
        cursorState, offsetState, linkState, tagState, menuState, dialogState, toastState, focusState, hoverState,
        selectionState, pinState, lockState, visibilityState, sizeState, label, 3
    )

    // Builds level 2, the tracking level, and passes switchIndex 2; a leading ProductSelection
    // selects this constructor. Level 3 passes currentPage, sourceState and themeMode in the third
    // to fifth places, where this constructor expects themeMode, currentPage and sourceState. So
    // level 2's themeMode is level 3's currentPage, its currentPage is level 3's sourceState and
    // its sourceState is level 3's themeMode. Every other holder keeps its name between these two
    // levels.
    constructor(
        callbacks: ProductSelection,
        isDark: Boolean,
        themeMode: MutableState<*>,
        currentPage: MutableState<*>,
        sourceState: MutableState<*>,
        playerState: MutableState<*>,
        viewModel: PairingServer,
        navController: ApiClient,
        scope: CoroutineScope,
        userState: MutableState<*>,
        listState: MutableState<*>,
        uiConfig: UiConfig,
        searchState: MutableState<*>,
        eventHandler: ContentLanguageStore,
        accountState: AccountStateOwner,
        context: Context,
        filterState: MutableState<*>,
        downloadState: MutableState<*>,
        favoriteState: MutableState<*>,
        alertState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        progressState: MutableState<*>,
        sortState: MutableState<*>,
        titleState: MutableState<*>,
        subtitleState: MutableState<*>,
        ratingState: MutableState<*>,
        nameState: MutableState<*>,
        avatarState: MutableState<*>,
        bannerState: MutableState<*>,
        descriptionState: MutableState<*>,
        qualityState: MutableState<*>,
        trailerState: MutableState<*>,
        castState: MutableState<*>,
        genreState: MutableState<*>,
        yearState: MutableState<*>,
        durationState: MutableState<*>,
        languageState: MutableState<*>,
        countState: MutableState<*>,
        pageCountState: MutableState<*>,
        cursorState: MutableState<*>,
        offsetState: MutableState<*>,
        linkState: MutableState<*>,
        tagState: MutableState<*>,
        menuState: MutableState<*>,
        dialogState: MutableState<*>,
        toastState: MutableState<*>,
        focusState: MutableState<*>,
        hoverState: MutableState<*>,
        selectionState: MutableState<*>,
        pinState: MutableState<*>,
        lockState: MutableState<*>,
        visibilityState: MutableState<*>,
        sizeState: MutableState<*>,
        label: String
    ) : this(
        isDark, viewModel, navController, themeMode, callbacks, scope, currentPage, sourceState, uiConfig,
        playerState, eventHandler, accountState, context, userState, listState, searchState, filterState,
        downloadState, favoriteState, alertState, loadingState, errorState, progressState, sortState, titleState,
        subtitleState, ratingState, nameState, avatarState, bannerState, descriptionState, qualityState,
        trailerState, castState, genreState, yearState, durationState, languageState, countState, pageCountState,
        cursorState, offsetState, linkState, tagState, menuState, dialogState, toastState, focusState, hoverState,
        selectionState, pinState, lockState, visibilityState, sizeState, label, 2
    )

    // Builds level 4, the outermost theme level, and passes switchIndex 4. Overload resolution
    // picks it because the arguments start with a Boolean and then a MutableState. Level 4 then
    // passes its holders on to level 3 in the order that the PairingServer-first constructor
    // expects.
    constructor(
        isDark: Boolean,
        themeMode: MutableState<*>,
        viewModel: PairingServer,
        currentPage: MutableState<*>,
        callbacks: ProductSelection,
        sourceState: MutableState<*>,
        playerState: MutableState<*>,
        userState: MutableState<*>,
        navController: ApiClient,
        scope: CoroutineScope,
        listState: MutableState<*>,
        searchState: MutableState<*>,
        uiConfig: UiConfig,
        filterState: MutableState<*>,
        eventHandler: ContentLanguageStore,
        accountState: AccountStateOwner,
        context: Context,
        downloadState: MutableState<*>,
        favoriteState: MutableState<*>,
        alertState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        progressState: MutableState<*>,
        sortState: MutableState<*>,
        titleState: MutableState<*>,
        subtitleState: MutableState<*>,
        ratingState: MutableState<*>,
        nameState: MutableState<*>,
        avatarState: MutableState<*>,
        bannerState: MutableState<*>,
        descriptionState: MutableState<*>,
        qualityState: MutableState<*>,
        trailerState: MutableState<*>,
        castState: MutableState<*>,
        genreState: MutableState<*>,
        yearState: MutableState<*>,
        durationState: MutableState<*>,
        languageState: MutableState<*>,
        countState: MutableState<*>,
        pageCountState: MutableState<*>,
        cursorState: MutableState<*>,
        offsetState: MutableState<*>,
        linkState: MutableState<*>,
        tagState: MutableState<*>,
        menuState: MutableState<*>,
        dialogState: MutableState<*>,
        toastState: MutableState<*>,
        focusState: MutableState<*>,
        hoverState: MutableState<*>,
        selectionState: MutableState<*>,
        pinState: MutableState<*>,
        lockState: MutableState<*>,
        visibilityState: MutableState<*>,
        sizeState: MutableState<*>,
        label: String
    ) : this(
        isDark, viewModel, navController, themeMode, callbacks, scope, currentPage, sourceState, uiConfig,
        playerState, eventHandler, accountState, context, userState, listState, searchState, filterState,
        downloadState, favoriteState, alertState, loadingState, errorState, progressState, sortState, titleState,
        subtitleState, ratingState, nameState, avatarState, bannerState, descriptionState, qualityState,
        trailerState, castState, genreState, yearState, durationState, languageState, countState, pageCountState,
        cursorState, offsetState, linkState, tagState, menuState, dialogState, toastState, focusState, hoverState,
        selectionState, pinState, lockState, visibilityState, sizeState, label, 4
    )

    // Draws level 0: the body screen chosen from userState, followed by up to three overlays in
    // the same Box. A remember with keys builds a new object whenever any key stops being equal to
    // its last value. A remember without keys keeps its object for as long as this call site stays
    // in composition. Each when branch is its own composition group, so leaving a screen drops the
    // objects remembered in it, and coming back builds new ones.
    @Composable
    fun RenderContent() {
        // The padding keeps the body and the overlays placed in this Box clear of the status and
        // navigation bars' insets.
        Box(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars)) {
            // The screen is the ordinal of the Screen value in userState. Branches cover ordinals
            // 0 to 15, and any other ordinal throws NoWhenBranchMatchedException. The cast throws
            // if userState holds null or a value that is not a Screen. For example, a Screen whose
            // ordinal is 7 shows ConfirmationScreen.
            when ((userState.value as Screen).ordinal) {
                // Ordinal 0 depends on isDark. LandingScreen receives the whole viewModel.
                // HomeScreen receives its title and values read from several holders during
                // composition, so a change to any of those values recomposes this branch.
                0 ->
                    if (isDark) {
                        // TvModeAction is keyed on isDark and is rebuilt when it flips. Its
                        // holders are cast to MutableState of Int and of Boolean. The type
                        // argument is erased at runtime, so these casts never check what the
                        // holders contain.
                        LandingScreen(
                            viewModel,
                            remember { StateCallback(userState, 28) },
                            remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 2) }
                        )
                    } else {
                        // themeMode and currentPage may be empty because they are cast to nullable
                        // types. sourceState and filterState are cast to non-null types, so
                        // HomeScreen can only be shown once they are filled.
                        HomeScreen(
                            viewModel.title,
                            isDark,
                            themeMode.value as Account?,
                            currentPage.value as Subscription?,
                            navController,
                            searchState.value as ConnectionInfo?,
                            sourceState.value as ChannelList,
                            filterState.value as Boolean,
                            remember { StateCallback(userState, 19) },
                            remember { StateTripleHandler(0, downloadState, listState, userState) },
                            remember { StateCallback(userState, 25) },
                            remember { StateTripleAction(1, favoriteState, alertState, userState) },
                            remember { StateAction(userState, 2) }
                        )
                    }
                // Ordinal 1 shows AccessScreen whatever isDark is. Its TvModeAction is built over
                // downloadState instead of listState, as is the one on the settings screen.
                1 ->
                    AccessScreen(
                        isDark,
                        navController,
                        currentPage.value as Subscription?,
                        remember { StateTripleHandler(1, downloadState, listState, userState) },
                        remember { StateTripleAction(4, favoriteState, alertState, userState) },
                        remember { StateAction(userState, 4) },
                        remember(isDark) { TvModeAction(isDark, downloadState as MutableState<Int>, userState as MutableState<Boolean>, 0) }
                    )
                // Ordinal 2 also depends on isDark. One branch gives PairingScreen a single action
                // over ten holders, plus a fixed false and null. The other gives
                // PairingPromptScreen three actions.
                2 ->
                    if (isDark) {
                        PairingScreen(
                            viewModel,
                            remember(themeMode, viewModel, isDark) {
                                // Rebuilt when themeMode, viewModel or isDark changes. The
                                // remembered object holds the same holder objects, so it needs no
                                // rebuild when only their values change.
                                ServerStatesAction(
                                    viewModel, themeMode, isDark, loadingState, errorState, progressState,
                                    sortState, titleState, subtitleState, userState
                                )
                            },
                            false,
                            null
                        )
                    } else {
                        PairingPromptScreen(
                            viewModel.title,
                            remember { StatePairAction(1, ratingState, userState) },
                            remember(callbacks, viewModel, themeMode) {
                                // SelectionServerAction is built with kind 1 here and kind 0 at
                                // ordinal 3's prompt. callbacks is one of its keys, so passing a
                                // different ProductSelection object rebuilds it.
                                SelectionServerAction(callbacks, viewModel, themeMode, userState, 1)
                            },
                            remember(viewModel, isDark) {
                                // ServerFlagAction is built over the same eight holders at
                                // ordinals 2, 3 and 5, with kinds 0 to 4, one per call site, and
                                // is always keyed on viewModel and isDark.
                                ServerFlagAction(
                                    viewModel, isDark, loadingState, errorState, progressState, sortState,
                                    titleState, subtitleState, userState, 3
                                )
                            }
                        )
                    }
                // Ordinal 3 depends on whether themeMode holds an Account. With one, AccountScreen
                // is shown. Without one, this branch shows the same prompt as ordinal 2's
                // non-isDark path, with a StateCallback and kind-0 actions.
                3 -> {
                    val account = themeMode.value as Account?
                    if (account != null) {
                        val subscription = currentPage.value as Subscription?
                        val planName =
                            if (subscription != null) subscription.planName else account.planName ?: "Nova Free"
                        AccountScreen(
                            account,
                            planName,
                            remember { StateAction(userState, 3) },
                            remember(viewModel, isDark) {
                                ServerFlagAction(
                                    viewModel, isDark, loadingState, errorState, progressState, sortState,
                                    titleState, subtitleState, userState, 4
                                )
                            },
                            remember { StateAction(userState, 5) }
                        )
                    } else {
                        // The account check happens on every composition, so once themeMode gets
                        // an Account this branch switches to AccountScreen without any change to
                        // userState.
                        PairingPromptScreen(
                            viewModel.title,
                            remember { StateCallback(userState, 18) },
                            remember(callbacks, viewModel, themeMode) {
                                SelectionServerAction(callbacks, viewModel, themeMode, userState, 0)
                            },
                            remember(viewModel, isDark) {
                                ServerFlagAction(
                                    viewModel, isDark, loadingState, errorState, progressState, sortState,
                                    titleState, subtitleState, userState, 0
                                )
                            }
                        )
                    }
                }
                // Ordinal 4 edits loadingState, which must hold a non-null String, and StateSetter
                // kind 6 writes edits back to it. Through the constructor orderings, this is the
                // same holder that level 4 reads as the theme name.
                4 ->
                    TextEntryScreen(
                        loadingState.value as String,
                        remember { StateSetter(loadingState, 6) },
                        remember { StateCallback(userState, 20) },
                        remember(themeMode) { StatePairAction(0, themeMode, userState) }
                    )
                // Ordinal 5 edits sortState and titleState through StateSetter kinds 7 and 8. Both
                // must hold non-null Strings, as they must at ordinals 10 and 11.
                5 ->
                    CredentialsScreen(
                        sortState.value as String,
                        titleState.value as String,
                        themeMode.value as Account?,
                        remember { StateSetter(sortState, 7) },
                        remember { StateSetter(titleState, 8) },
                        remember(viewModel, isDark) {
                            ServerFlagAction(
                                viewModel, isDark, loadingState, errorState, progressState, sortState,
                                titleState, subtitleState, userState, 1
                            )
                        },
                        remember(viewModel, isDark) {
                            ServerFlagAction(
                                viewModel, isDark, loadingState, errorState, progressState, sortState,
                                titleState, subtitleState, userState, 2
                            )
                        },
                        remember { StateCallback(userState, 21) }
                    )
                // Ordinal 6 reads nameState and ratingState as Strings and avatarState as a
                // Boolean. StateUpdater4 needs the four holders typed as MutableState of Any?, and
                // the unchecked casts give that without changing the objects.
                6 ->
                    VerificationScreen(
                        viewModel.title,
                        nameState.value as String,
                        ratingState.value as String,
                        avatarState.value as Boolean,
                        remember { StateUpdater4(bannerState as MutableState<Any?>, avatarState as MutableState<Any?>, nameState as MutableState<Any?>, ratingState as MutableState<Any?>, 0) },
                        remember(scope, viewModel) {
                            // This ScopedServerAction takes the scope first and nine different
                            // arguments from the one built on the settings screen, so the two
                            // calls go to different constructors. It is rebuilt only when scope or
                            // viewModel changes.
                            ScopedServerAction(
                                scope, nameState, ratingState, viewModel, bannerState, avatarState,
                                descriptionState, qualityState, userState
                            )
                        },
                        remember(callbacks, viewModel, themeMode) {
                            SelectionStatesAction(
                                callbacks, viewModel, bannerState, avatarState, themeMode, subtitleState, userState, 0
                            )
                        },
                        remember { StateQuadAction(bannerState, avatarState, subtitleState, userState, 0) }
                    )
                // Ordinal 7 reads qualityState as a nullable Int and trailerState as a non-null
                // Boolean. The remembers without keys keep one object each for as long as ordinal
                // 7 stays shown.
                7 ->
                    ConfirmationScreen(
                        viewModel.title,
                        nameState.value as String,
                        descriptionState.value as String,
                        qualityState.value as Int?,
                        ratingState.value as String,
                        trailerState.value as Boolean,
                        remember { StatePairHandler(0, descriptionState, ratingState) },
                        remember(scope, viewModel, themeMode, currentPage, sourceState) {
                            // PinFlowAction receives fifteen holders, among them the account,
                            // licence and language-list holders. It is rebuilt when scope,
                            // viewModel, themeMode, currentPage or sourceState changes.
                            PinFlowAction(
                                scope, descriptionState, ratingState, bannerState, trailerState, viewModel,
                                nameState, themeMode, searchState, castState, currentPage, filterState,
                                sourceState, subtitleState, userState
                            )
                        },
                        remember {
                            SessionResetAction(bannerState, trailerState, descriptionState, ratingState, userState, 0)
                        },
                        remember { StateTripleAction(0, bannerState, trailerState, userState) }
                    )
                // Ordinal 8 passes the ProductSelection through. SelectionHandler kind 2 and
                // CompositeAction kind 0 are rebuilt only when callbacks changes. CompositeAction
                // is also built with other argument lists for the settings screen and the offer
                // dialog.
                8 ->
                    ProductSelectionScreen(
                        callbacks,
                        remember(callbacks) { SelectionHandler(2, callbacks) },
                        remember(callbacks) { CompositeAction(0, callbacks, subtitleState, userState) }
                    )
                // Ordinal 9 shows LandingScreen when isDark is set, as ordinal 0 does, but with
                // StateCallback kind 22 and TvModeAction kind 3. Otherwise it shows CinemaScreen.
                9 ->
                    if (isDark) {
                        LandingScreen(
                            viewModel,
                            remember { StateCallback(userState, 22) },
                            remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 3) }
                        )
                    } else {
                        // Unlike ordinal 3, there is no fallback name here. planName is null when
                        // there is no Subscription and either no Account or an Account whose
                        // planName is null.
                        val subscription = currentPage.value as Subscription?
                        val planName =
                            if (subscription != null) subscription.planName
                            else (themeMode.value as Account?)?.planName
                        CinemaScreen(
                            isDark,
                            viewModel,
                            planName,
                            remember { StateCallback(userState, 23) },
                            remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 4) }
                        )
                    }
                // Ordinal 10 reads the language list from sourceState three times for items,
                // selectedIndex and total. Like the endpoint, these are read during composition,
                // so changes to them recompose this branch.
                10 ->
                    StudioScreen(
                        isDark,
                        viewModel,
                        navController,
                        (sourceState.value as ChannelList).items,
                        (sourceState.value as ChannelList).selectedIndex,
                        (sourceState.value as ChannelList).total,
                        sortState.value as String,
                        titleState.value as String,
                        themeMode.value as Account?,
                        viewModel.client.endpoint,
                        remember(viewModel) { ServerStateHandler(viewModel, sortState, 1) },
                        remember { StateCallback(userState, 24) },
                        remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 5) }
                    )
                // Ordinal 11 takes the same inputs as ordinal 10 except the language list and the
                // ServerStateHandler, with its own StateCallback and TvModeAction kinds.
                11 ->
                    CaptureScreen(
                        viewModel,
                        isDark,
                        navController,
                        sortState.value as String,
                        titleState.value as String,
                        themeMode.value as Account?,
                        viewModel.client.endpoint,
                        remember { StateCallback(userState, 26) },
                        remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 6) }
                    )
                // Ordinal 12 needs only isDark, a StateCallback of kind 27 and a TvModeAction of
                // kind 7.
                12 ->
                    InfoScreen(
                        isDark,
                        remember { StateCallback(userState, 27) },
                        remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 7) }
                    )
                // Ordinal 13 builds one of two grid screens of the same shape from ServerState
                // objects keyed on viewModel and themeMode. The kind numbers carry on from one
                // branch to the other: for example, ServerStateValueTask uses kinds 0 to 6 here
                // and 7 to 13 in the other branch, so no two call sites share a kind.
                13 ->
                    if (isDark) {
                        // accountLabel is called on every composition of this branch, not
                        // remembered, so it always reflects the Account currently in themeMode.
                        val accountText = viewModel.client.accountLabel(themeMode.value as Account?)
                        // ServerEventHandler is keyed on viewModel only, with kind 0 here and kind
                        // 1 in the other branch.
                        val serverEvents = remember(viewModel) { ServerEventHandler(0, viewModel) }
                        ChannelGridScreen(
                            viewModel,
                            remember(viewModel, themeMode) { ServerStateTask(viewModel, themeMode, null, 0) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 0) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 1) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 2) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 3) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 4) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 5) },
                            serverEvents,
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 0) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 2) },
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 1) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 3) },
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 2) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 4) },
                            remember(viewModel, themeMode) { ServerStateTask(viewModel, themeMode, null, 1) },
                            remember(viewModel, themeMode) { ServerStatePairTask(viewModel, themeMode, null, 0) },
                            remember(viewModel, themeMode) { ServerStateTripleTask(viewModel, themeMode, null, 0) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 6) },
                            uiConfig,
                            remember { StateCallback(userState, 29) },
                            remember(isDark) { TvModeAction(isDark, listState as MutableState<Int>, userState as MutableState<Boolean>, 8) },
                            null,
                            accountText
                        )
                    } else {
                        // The non-isDark branch ends with two StateActions, kinds 0 and 1. The
                        // isDark branch instead ends with uiConfig, a StateCallback, a
                        // TvModeAction and null.
                        val accountText = viewModel.client.accountLabel(themeMode.value as Account?)
                        val serverEvents = remember(viewModel) { ServerEventHandler(1, viewModel) }
                        ChannelsScreen(
                            isDark,
                            viewModel,
                            remember(viewModel, themeMode) { ServerStateTask(viewModel, themeMode, null, 2) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 7) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 8) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 9) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 10) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 11) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 12) },
                            serverEvents,
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 3) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 5) },
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 4) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 6) },
                            remember(viewModel, themeMode) { ServerStateAction(viewModel, themeMode, 5) },
                            remember(viewModel, themeMode) { ServerStateHandler(viewModel, themeMode, 7) },
                            remember(viewModel, themeMode) { ServerStateTask(viewModel, themeMode, null, 3) },
                            remember(viewModel, themeMode) { ServerStatePairTask(viewModel, themeMode, null, 1) },
                            remember(viewModel, themeMode) { ServerStateTripleTask(viewModel, themeMode, null, 1) },
                            remember(viewModel, themeMode) { ServerStateValueTask(viewModel, themeMode, null, 13) },
                            remember { StateAction(userState, 0) },
                            remember { StateAction(userState, 1) },
                            accountText
                        )
                    }
                // key restarts the whole SettingsScreen subtree whenever genreState's value
                // changes by equals. Every remember inside is discarded and rebuilt, and
                // SettingsScreen's own remembered state starts over, even if no other input
                // changed.
                14 ->
                    key(genreState.value) {
                        // The Boolean and String casts are non-null, so every holder read that way
                        // must be filled before ordinal 14 is shown. countState may hold any
                        // Number and is converted with toInt, so a Double 3.9 becomes 3.
                        SettingsScreen(
                            viewModel.title,
                            viewModel.subtitle,
                            isDark,
                            downloadState.value as ProfileDetails?,
                            themeMode.value as Account?,
                            currentPage.value as Subscription?,
                            navController,
                            searchState.value as ConnectionInfo?,
                            sourceState.value as ChannelList,
                            filterState.value as Boolean,
                            castState.value as Boolean,
                            yearState.value as Boolean,
                            durationState.value as Boolean,
                            languageState.value as Boolean,
                            (countState.value as Number).toInt(),
                            pageCountState.value as Boolean,
                            cursorState.value as Boolean,
                            offsetState.value as Boolean,
                            linkState.value as String,
                            tagState.value as String,
                            menuState.value as String,
                            dialogState.value as String,
                            toastState.value as String,
                            focusState.value as String,
                            hoverState.value as Boolean,
                            // The account's message (fi's accountError): the sign-out clears it with null.
                            selectionState.value as String?,
                            loadingState.value as String,
                            sortState.value as String,
                            titleState.value as String,
                            pinState.value as Boolean,
                            lockState.value as LanguageSelection,
                            uiConfig,
                            visibilityState.value as UpdateState,
                            remember { StateSetter(tagState, 9) },
                            remember { StateSetter(menuState, 10) },
                            remember { StateSetter(dialogState, 11) },
                            remember { StateSetter(toastState, 12) },
                            remember(themeMode, viewModel, scope, currentPage) {
                                // selectionState, the account message holder, goes to each Scoped
                                // action from here through the third ScopedStatesAction below.
                                // tagState, menuState, dialogState and toastState are edited by
                                // StateSetter kinds 9 to 12 and also passed to several of those
                                // actions.
                                ScopedServerAction(
                                    viewModel, scope, themeMode, languageState, selectionState, tagState,
                                    menuState, countState, currentPage
                                )
                            },
                            remember(themeMode, viewModel, scope) {
                                // The three ScopedStatesAction calls use different argument lists
                                // and keys, so each keeps its own object. This one is rebuilt when
                                // themeMode, viewModel or scope changes.
                                ScopedStatesAction(viewModel, scope, themeMode, languageState, selectionState, dialogState)
                            },
                            remember(themeMode, viewModel, scope, currentPage) {
                                ScopedStatesUpdateAction(
                                    viewModel, scope, themeMode, languageState, selectionState, dialogState,
                                    toastState, currentPage
                                )
                            },
                            remember(scope, viewModel, themeMode, currentPage, sourceState) {
                                // Kind 0 of ScopedSettingsAction. The update dialog builds kind 1
                                // over the same holders, but each remember is its own slot, so the
                                // two are separate objects.
                                ScopedSettingsAction(
                                    scope, viewModel, pageCountState, selectionState, themeMode, currentPage,
                                    tagState, menuState, dialogState, toastState, focusState, hoverState,
                                    searchState, sourceState, 0
                                )
                            },
                            remember { StateSetter(focusState, 13) },
                            remember(themeMode, scope, viewModel) {
                                ScopedStatesAction(scope, themeMode, viewModel, cursorState, selectionState, hoverState)
                            },
                            remember(themeMode, viewModel, scope, currentPage, sourceState) {
                                ScopedStatesCommitAction(
                                    viewModel, scope, offsetState, themeMode, selectionState, focusState,
                                    currentPage, tagState, menuState, dialogState, toastState, hoverState, sourceState
                                )
                            },
                            remember(isDark) { OnboardingStateAction2(isDark, subtitleState as MutableState<Any?>, userState as MutableState<Any?>, 1) },
                            remember(themeMode, scope, viewModel, currentPage) {
                                ScopedStatesAction(scope, themeMode, castState, selectionState, viewModel, currentPage)
                            },
                            remember(scope, sourceState, viewModel, playerState) {
                                // ScopedServerStatesAction kind 0. Ordinal 15 builds kind 1 over
                                // the same five arguments.
                                ScopedServerStatesAction(scope, viewModel, filterState, sourceState, playerState, 0)
                            },
                            remember(scope, viewModel) { CompositeAction(scope, viewModel, sizeState, 1) },
                            remember { StateTripleAction(2, favoriteState, alertState, userState) },
                            remember(viewModel) { ServerStateHandler(viewModel, loadingState, 8) },
                            remember(viewModel) { ServerStateHandler(viewModel, sortState, 9) },
                            remember(viewModel, scope, sourceState) {
                                ScopedSourceHandler(viewModel, scope, titleState, sourceState)
                            },
                            remember(eventHandler) { LanguageStateHandler(0, eventHandler, pinState) },
                            remember { StateTripleAction(3, favoriteState, alertState, userState) },
                            remember(viewModel, accountState) {
                                // This handler and the four account objects below are keyed on
                                // viewModel and accountState. All of them receive sizeState, which
                                // CompositeAction kind 1 above also holds.
                                ServerAccountHandler(2, viewModel, accountState, sizeState)
                            },
                            remember(viewModel, accountState) {
                                AccountServerHandler(viewModel, accountState, sizeState, 0)
                            },
                            remember(viewModel, accountState) {
                                AccountServerHandler(viewModel, accountState, sizeState, 1)
                            },
                            remember(viewModel, accountState) {
                                AccountServerHandler(viewModel, accountState, sizeState, 2)
                            },
                            remember(viewModel, accountState) {
                                AccountServerCallback(viewModel, accountState, sizeState)
                            },
                            remember(scope, viewModel) { ScopedServerCallback(scope, viewModel, 0) },
                            remember(scope, viewModel) { ScopedServerHandler(scope, viewModel, 0) },
                            remember(scope, viewModel) { ScopedServerHandler(scope, viewModel, 1) },
                            remember(isDark, scope, context, viewModel, themeMode, currentPage) {
                                // ScopedContextAction is the only action here that is also keyed
                                // on context, so a new Context rebuilds it. It shares linkState
                                // with the ScopedFlagHandler that follows.
                                ScopedContextAction(
                                    isDark, scope, context, viewModel, yearState, linkState, themeMode,
                                    currentPage, 0
                                )
                            },
                            remember(isDark, scope, currentPage, themeMode, viewModel) {
                                // ScopedFlagHandler receives downloadState, the same holder this
                                // screen reads as the ProfileDetails value.
                                ScopedFlagHandler(
                                    isDark, scope, viewModel, durationState, linkState, currentPage, themeMode,
                                    downloadState
                                )
                            },
                            remember(isDark) { TvModeAction(isDark, downloadState as MutableState<Int>, userState as MutableState<Boolean>, 1) }
                        )
                    }
                // Ordinal 15 reads its inputs once per composition. alertState decides both the
                // preselected code and whether a language handler exists.
                15 -> {
                    val channels = sourceState.value as ChannelList
                    val enabled = filterState.value as Boolean
                    val title = titleState.value as String
                    // code is read from lockState even when alertState is false, so lockState must
                    // hold a LanguageSelection either way.
                    val code = (lockState.value as LanguageSelection).code
                    // For example, with alertState true and lockState's code C, selectedCode is C
                    // and a handler is passed. With alertState false, both are null.
                    val selectedCode = if (alertState.value as Boolean) code else null
                    val onLanguageSelected =
                        if (alertState.value as Boolean) {
                            // This remember sits inside the if, so the handler is created when
                            // alertState turns true and dropped when it turns false.
                            remember(eventHandler) {
                                LanguageStatesHandler(eventHandler, lockState, alertState, favoriteState, userState, 0)
                            }
                        } else {
                            null
                        }
                    ChannelSetupScreen(
                        channels,
                        enabled,
                        isDark,
                        title,
                        selectedCode,
                        onLanguageSelected,
                        remember(scope, sourceState, viewModel, playerState) {
                            // Keyed like the settings screen's kind-0 instance, but it stays a
                            // separate object because each call site has its own slot.
                            ScopedServerStatesAction(scope, viewModel, filterState, sourceState, playerState, 1)
                        },
                        remember { StateTripleAction(5, alertState, favoriteState, userState) }
                    )
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // The && stops before listState is read when isDark is false. When isDark is true,
            // listState must hold a Boolean or the cast throws.
            if (isDark && listState.value as Boolean) {
                // Closing the dialog calls a ContextStateAction over listState, which is rebuilt
                // if context changes. Turning off the platform default width lets the content
                // choose its own width.
                Dialog(
                    onDismissRequest = remember(context) { ContextStateAction(context, listState, 0) },
                    properties = DialogProperties(usePlatformDefaultWidth = false)
                ) {
                    // A new DialogContent is built on each composition of the dialog and invoked
                    // at once, as the ScreenContent levels are.
                    DialogContent(label, context, downloadState, listState, userState)()
                }
            }

            // The offer dialog needs both a pending offer from the ProductSelection and an Account
            // in themeMode. Because pendingOffer and isProcessing are read here, changes to either
            // recompose this part.
            val offer = callbacks.pendingOffer.value as Offer?
            val account = themeMode.value as Account?
            if (offer != null && account != null) {
                // OfferDialog receives the current composer and a change-flag value of 0 directly.
                // Its CompositeAction kind 2 is rebuilt when callbacks, viewModel or the account
                // object changes.
                OfferDialog(
                    offer,
                    callbacks.isProcessing.value as Boolean,
                    callbacks.priceLabel,
                    remember(callbacks, viewModel, account) { CompositeAction(2, callbacks, viewModel, account) },
                    remember(callbacks) { SelectionCallback(callbacks) },
                    androidx.compose.runtime.currentComposer, 0,
                )
            }

            // The update dialog needs an UpdateState reporting isAvailable and an Account. The
            // UpdateState cast runs first, so visibilityState must hold a non-null UpdateState
            // even when no dialog appears.
            if ((visibilityState.value as UpdateState).isAvailable && (themeMode.value as Account?) != null) {
                UpdateDialog(
                    visibilityState.value as UpdateState,
                    isDark,
                    remember(scope, viewModel) { ScopedServerCallback(scope, viewModel, 1) },
                    remember(scope, viewModel) { ScopedServerHandler(scope, viewModel, 2) },
                    remember(scope, viewModel, themeMode, currentPage, sourceState) {
                        // Kind 1 of ScopedSettingsAction, built over the same holders and keys as
                        // the settings screen's kind 0.
                        ScopedSettingsAction(
                            scope, viewModel, pageCountState, selectionState, themeMode, currentPage, tagState,
                            menuState, dialogState, toastState, focusState, hoverState, searchState, sourceState, 1
                        )
                    }
                )
            }
        }
    }

    // Dispatches on switchIndex. 0 draws the body, and 1 to 4 wrap a newly built next level and
    // call it at once. Any value above 4 or below 0 falls to the theme branch, so a switchIndex of
    // 7 behaves as 4. A new ScreenContent object is created on each composition of a level, but
    // the holders inside it are the same objects.
    @Composable
    operator fun invoke() {
        when (switchIndex) {
            0 -> RenderContent()
            // The Surface fills the space and paints one of two fixed colours chosen by
            // useDarkPalette. Level 0 is built with the primary constructor in the same field
            // order, so every holder keeps its name.
            1 ->
                Surface(
                    modifier = Modifier.fillMaxSize(1.0f),
                    color = Color(if (useDarkPalette) 0xFF111111 else 0xFFF6F7FA)
                ) {
                    ScreenContent(
                        isDark, viewModel, navController, themeMode, callbacks, scope, currentPage, sourceState,
                        uiConfig, playerState, eventHandler, accountState, context, userState, listState,
                        searchState, filterState, downloadState, favoriteState, alertState, loadingState,
                        errorState, progressState, sortState, titleState, subtitleState, ratingState, nameState,
                        avatarState, bannerState, descriptionState, qualityState, trailerState, castState,
                        genreState, yearState, durationState, languageState, countState, pageCountState,
                        cursorState, offsetState, linkState, tagState, menuState, dialogState, toastState,
                        focusState, hoverState, selectionState, pinState, lockState, visibilityState, sizeState,
                        label, 0
                    )()
                }
            2 -> {
                // The UI snapshot of the screen shown (currentPage here) and of the television's
                // menu (filterState here, level 0's listState), published on each change.
                LaunchedEffect(currentPage.value, filterState.value) {
                    // A LaunchedEffect runs once when it enters composition and cancels and
                    // restarts its block whenever either key changes. The unchecked casts only
                    // retype the two holders for OnboardingStateAction2.
                    OnboardingStateAction2(isDark, currentPage as MutableState<Any?>, filterState as MutableState<Any?>, 0)()
                }
                // While the app is shown, the television's snapshot is stamped again every 30 s.
                LaunchedEffect(isDark) { PeriodicRefreshLoop(isDark).run() }
                // themeMode is read here as a Boolean; when it is true, no screen name is
                // reported, even for screens that have one. Level 0 receives this holder as
                // subtitleState.
                val hideScreenName = themeMode.value as Boolean
                // Screen name reported for tracking; only some screens have one
                val screenName =
                    if (!hideScreenName) {
                        // At this level currentPage holds the Screen that level 0 reads from
                        // userState. For example, ordinal 13 gives "channels" and ordinal 4 gives
                        // null.
                        when ((currentPage.value as Screen).ordinal) {
                            0 -> "home"
                            13 -> "channels"
                            9 -> "cinema"
                            10 -> "studio"
                            11 -> "capture"
                            else -> null
                        }
                    } else {
                        null
                    }
                // sourceState here is the holder level 0 reads as themeMode, so accountId is the
                // id of the Account that gates level 0's dialogs, or null when there is none.
                val accountId = (sourceState.value as Account?)?.id
                // True when an update is available or an offer is pending. Unlike level 0's
                // dialogs, it does not also check for an Account.
                val overlayVisible =
                    (playerState.value as UpdateState).isAvailable || (callbacks.pendingOffer.value as Offer?) != null
                ScreenTracking(screenName, accountId, overlayVisible, isDark) {
                    // Level 1 uses the primary constructor in a shifted order. This level's
                    // currentPage, filterState, sourceState and playerState become level 1's
                    // userState, listState, themeMode and visibilityState, and themeMode moves to
                    // subtitleState.
                    ScreenContent(
                        isDark, viewModel, navController, sourceState, callbacks, scope, userState, listState,
                        uiConfig, searchState, eventHandler, accountState, context, currentPage, filterState,
                        downloadState, favoriteState, alertState, loadingState, errorState, progressState,
                        sortState, titleState, subtitleState, ratingState, themeMode, nameState, avatarState,
                        bannerState, descriptionState, qualityState, trailerState, castState, genreState,
                        yearState, durationState, languageState, countState, pageCountState, cursorState,
                        offsetState, linkState, tagState, menuState, dialogState, toastState, focusState,
                        hoverState, selectionState, pinState, lockState, visibilityState, playerState, sizeState,
                        label, 1
                    )()
                }
            }
            3 -> {
                // onThemeChange uses a two-argument ServerStateHandler over themeMode and
                // viewModel and is rebuilt when either changes. The inner level comes from the
                // ProductSelection-first constructor, which sets switchIndex 2.
                val onThemeChange = remember(themeMode, viewModel) { ServerStateHandler(themeMode, viewModel) }
                AppScaffold(viewModel, isDark, onThemeChange, callbacks) {
                    ScreenContent(
                        callbacks, isDark, currentPage, sourceState, themeMode, playerState, viewModel,
                        navController, scope, userState, listState, uiConfig, searchState, eventHandler,
                        accountState, context, filterState, downloadState, favoriteState, alertState,
                        loadingState, errorState, progressState, sortState, titleState, subtitleState,
                        ratingState, nameState, avatarState, bannerState, descriptionState, qualityState,
                        trailerState, castState, genreState, yearState, durationState, languageState, countState,
                        pageCountState, cursorState, offsetState, linkState, tagState, menuState, dialogState,
                        toastState, focusState, hoverState, selectionState, pinState, lockState, visibilityState,
                        sizeState, label
                    )()
                }
            }
            else -> {
                // isDark forces the name "dark". Otherwise themeMode must hold a non-null String,
                // or the cast throws.
                val theme = if (isDark) "dark" else themeMode.value as String
                AppTheme(theme) {
                    // The PairingServer-first constructor sets switchIndex 3. It places this
                    // level's currentPage in themeMode and this themeMode in progressState, and
                    // level 0 reads that holder as loadingState.
                    ScreenContent(
                        viewModel, isDark, currentPage, callbacks, sourceState, playerState, userState,
                        navController, scope, listState, searchState, uiConfig, filterState, eventHandler,
                        accountState, context, downloadState, favoriteState, alertState, loadingState,
                        errorState, progressState, themeMode, sortState, titleState, subtitleState, ratingState,
                        nameState, avatarState, bannerState, descriptionState, qualityState, trailerState,
                        castState, genreState, yearState, durationState, languageState, countState,
                        pageCountState, cursorState, offsetState, linkState, tagState, menuState, dialogState,
                        toastState, focusState, hoverState, selectionState, pinState, lockState, visibilityState,
                        sizeState, label
                    )()
                }
            }
        }
    }

    // Content passes every argument unchanged to screenContentOptions, including the composer and
    // changed flags, and returns that function's result. JvmStatic also makes it a static method
    // on ScreenContent for Java callers.
    companion object {
        /** The screen's options step that ComposableRenderer kind 0 restarts (screenContentOptions). */
        @JvmStatic
        fun Content(
            state: ScreenState, options: ScreenOptions, onApply: (Any?) -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit,
            composer: androidx.compose.runtime.Composer, changed: Int,
        ) = screenContentOptions(state, options, onApply, onConfirm, onDismiss, composer, changed)
    }
}
