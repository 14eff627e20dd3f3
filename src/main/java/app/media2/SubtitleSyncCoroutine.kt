/*
 * Runs as a coroutine body in one of two modes picked by the constructor. Variant 0 loads the
 * language catalog on the IO dispatcher once, and only while Settings or LanguageDirectory is the
 * current screen, raising busy around the load. Variant 1 publishes the stored sync config. If a
 * token exists, it then pulls a sync snapshot, applies it and republishes the config once a minute
 * until cancelled. Results reach the UI only through the shared MutableState fields.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

class SubtitleSyncCoroutine : suspend (CoroutineScope) -> kotlin.Unit {
  val variant: Int
  val viewModel: SubtitleViewModel
  /**
   * Set only by the variant-1 constructor; variant 0 never reads it.
   */
  lateinit var configState: MutableState<UiConfig>
  val loaded: MutableState<Boolean>
  val currentScreen: MutableState<AppScreen>
  val busy: MutableState<Boolean>
  val catalog: MutableState<LanguageListState>

  constructor(viewModel: SubtitleViewModel, configState: MutableState<UiConfig>, loaded: MutableState<Boolean>, currentScreen: MutableState<AppScreen>, busy: MutableState<Boolean>, catalog: MutableState<LanguageListState>) {
    this.variant = 1
    this.viewModel = viewModel
    this.configState = configState
    this.loaded = loaded
    this.currentScreen = currentScreen
    this.busy = busy
    this.catalog = catalog
  }

  constructor(loaded: MutableState<Boolean>, currentScreen: MutableState<AppScreen>, busy: MutableState<Boolean>, viewModel: SubtitleViewModel, catalog: MutableState<LanguageListState>) {
    this.variant = 0
    this.loaded = loaded
    this.currentScreen = currentScreen
    this.busy = busy
    this.viewModel = viewModel
    this.catalog = catalog
  }

  override suspend fun invoke(scope: CoroutineScope) {
    when (variant) {
      0 -> {
        // Loads the language catalog once, when a screen that needs it is shown.
        if (loaded.value || !listOf(AppScreen.Settings, AppScreen.LanguageDirectory).contains(currentScreen.value)) {
          return
        }
        SubtitleScreens.setBusy(busy, true)
        // The finally block clears busy even when the load throws or is cancelled; loaded then
        // stays false, so the next run retries.
        try {
          val result = withContext(Dispatchers.IO, LanguageCatalogLoader(viewModel, null, 1))
          catalog.value = result
          // loaded is set once the list is in, so the guard above stops later runs.
          loaded.value = true
        } finally {
          SubtitleScreens.setBusy(busy, false)
        }
      }
      else -> {
        configState.value = viewModel.syncStore.current()
        // With no token the stored config is shown once and no polling starts.
        if (viewModel.accounts.token() == null) {
          return
        }
        // Polls the sync state every 60 seconds for as long as the coroutine runs.
        while (true) {
          val snapshot = withContext(Dispatchers.IO, androidx.lifecycle.n0_2(viewModel.syncStore, null) as suspend CoroutineScope.() -> AccountSyncedSettings?)
          if (snapshot != null) {
            viewModel.applySnapshot(snapshot.key, SnapshotApplier(snapshot, loaded, currentScreen, busy, catalog, 1))
          }
          val config = viewModel.syncStore.current()
          val account = config.account
          // A config with no account resets the UI to a default UiConfig.
          if (account == null) {
            configState.value = UiConfig()
          } else {
            val accounts = viewModel.accounts
            // Under the lock, the config is published only if its account is still current and
            // still has a token; otherwise the previous value stays on screen.
            synchronized(AccountStore.lock) {
              if (accounts.currentAccount() == account && accounts.token() != null) {
                configState.value = config
              }
            }
          }
          // delay is a cancellation point, so cancelling the scope ends the loop here.
          delay(60000L)
        }
      }
    }
  }
}
