package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The composables DispatchFunction22's restart kinds re-run, which no file held, written from
// each kind's typed values (kinds 1, 5-9, 12-16). Each opens its restart group, draws its body and
// registers DispatchFunction22 of its kind, with the values in the order that kind casts them.

/** A request to import one stream (RayApiClient.importStream's): its name, address and consent. */
typealias ImportRequest = StreamRequest

@Suppress("UNCHECKED_CAST")
private fun restartable(composer: Composer, key: Int, again: DispatchFunction22, body: @Composable () -> Unit) {
    val restart = composer.startRestartGroup(key)
    ComposerCalls.run(restart, body)
    restart.endRestartGroup()?.updateScope(again as (Composer, Int) -> Unit)
}

/** Kind 1: a plan's two session meters under [title]. */
// Reading: PlanScreens' Video meters (long and short sessions, each an allowanceUsage) under a heading.
@Suppress("UNUSED_PARAMETER")
fun SettingsScreens.drawSessionSection(title: String, long: SessionAllowance, short: SessionAllowance, composer: Composer, changed: Int) =
    restartable(composer, 1_052_731_801, DispatchFunction22(1, title, long, short)) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            allowanceUsage(translate("Long sessions"), long, Modifier.fillMaxWidth())
            allowanceUsage(translate("Short sessions"), short, Modifier.fillMaxWidth())
        }
    }

/** Kind 5 (ImportCounts.renderCounts of a title, a list and a callback): a titled list whose rows can each be taken out. */
// Reading: one row per entry (its text) with a Remove button handing the entry to [onRemove].
@Suppress("UNUSED_PARAMETER")
internal fun renderRemovableList(title: String, entries: ArrayList<*>, onRemove: kotlin.jvm.functions.Function1<Any?, Any?>, composer: Composer, changed: Int) =
    restartable(composer, -1_546_227_302, DispatchFunction22(5, title, entries, onRemove)) {
        Column(Modifier.fillMaxWidth()) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            for (entry in entries) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(entry.toString(), Modifier.weight(1f))
                    IconButton(onClick = { onRemove.invoke(entry) }) { Icon(Icons.Filled.Close, contentDescription = translate("Remove")) }
                }
            }
        }
    }

/** Kind 6: a source's address, edited. */
// Reading: a field holding the source's address; Save hands the source and the text to [onSave], Cancel runs [onCancel].
@Suppress("UNUSED_PARAMETER")
fun MediaUtils.UrlInputField(source: ChannelSource, onCancel: () -> Any?, onSave: (Any?, Any?) -> Any?, composer: Composer, changed: Int) =
    restartable(composer, 574_120_993, DispatchFunction22(6, source, onCancel, onSave)) {
        var text by remember(source.id) { mutableStateOf(source.url.orEmpty()) }
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = { Text(translate("Address")) }, singleLine = true)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { onCancel() }) { Text(translate("Cancel")) }
                Button(onClick = { onSave(source, text.trim()) }, enabled = text.isNotBlank()) { Text(translate("Save")) }
            }
        }
    }

/** Kind 7: a channel's card with a line under its name. */
// Reading: the channel's name and [line]; a click runs [onClick].
@Suppress("UNUSED_PARAMETER")
fun MediaUtils.featuredCard(channel: Channel, line: String, onClick: () -> Any?, composer: Composer, changed: Int) =
    restartable(composer, -1_318_642_021, DispatchFunction22(7, line, onClick, channel)) {
        Column(Modifier.fillMaxWidth().clickable { onClick() }.padding(12.dp)) {
            Text(channel.name, style = MaterialTheme.typography.titleSmall, maxLines = 1)
            Text(line, style = MaterialTheme.typography.bodySmall, maxLines = 2)
        }
    }

/** Kind 8: a source's panel. */
// Reading: the source's name (else its address) and status line; a click runs [onClick].
@Suppress("UNUSED_PARAMETER")
fun BrowseScreen.ChannelPanel(source: ChannelSource, modifier: Modifier?, onClick: () -> Any?, composer: Composer, changed: Int) =
    restartable(composer, 1_779_310_446, DispatchFunction22(8, source, onClick, modifier ?: Modifier)) {
        Column((modifier ?: Modifier).fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(source.name ?: source.url.orEmpty(), style = MaterialTheme.typography.titleSmall)
            Text(source.status, style = MaterialTheme.typography.bodySmall)
        }
    }

/** Kind 9: one stream waiting to be imported. */
// Reading: its name (else address) over its address; a click hands it to [onOpen], Remove runs [onRemove].
@Suppress("UNUSED_PARAMETER")
fun ImportCounts.renderImportItem(request: ImportRequest, onOpen: kotlin.jvm.functions.Function1<Any?, Any?>, onRemove: () -> Any?, composer: Composer, changed: Int) =
    restartable(composer, -702_145_536, DispatchFunction22(9, request, onRemove, onOpen)) {
        Row(Modifier.fillMaxWidth().clickable { onOpen.invoke(request) }.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(request.name ?: request.url, style = MaterialTheme.typography.titleSmall, maxLines = 1)
                Text(request.url, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
            IconButton(onClick = { onRemove() }) { Icon(Icons.Filled.Close, contentDescription = translate("Remove")) }
        }
    }

/** Kind 12: a failed attempt's message, with Retry. */
// Reading: the failure's message, its wait when the service gave one, and Retry unless it was cancelled.
@Suppress("UNUSED_PARAMETER")
fun ImportCounts.renderFailure(failure: PlaybackFailure, onRetry: () -> Any?, modifier: Modifier, composer: Composer, changed: Int) =
    restartable(composer, 1_204_318_067, DispatchFunction22(12, failure, onRetry, modifier)) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(failure.message, color = MaterialTheme.colorScheme.error)
            failure.retryAfterSeconds?.let { Text(translate("Try again in {count} s").replace("{count}", it.toString()), style = MaterialTheme.typography.bodySmall) }
            if (!failure.cancelled) TextButton(onClick = { onRetry() }) { Text(translate("Retry")) }
        }
    }

/**
 * The bodies the Java restart forms (MediaLibraryKt, MediaDialogs) draw for kinds 13-15, in the
 * composer given.
 */
object DispatchFunction22Parts {
    /**
     * Kind 13 (MediaLibraryKt.MediaLibraryScreen of the client and two callbacks): the Cinema
     * library's television home over the client. The first callback is the experiences' tab
     * callback, handed the tab where it takes one (a merged lambda class can be both function
     * types), else run as it is; the second opens the menu of experiences.
     */
    // Reading: TvCinemaHome(client, onTab, onMenu), the Cinema library's one screen of a client and two callbacks.
    @JvmStatic
    fun libraryHome(api: RayApiClient, onTab: () -> Any?, onMenu: () -> Any?, composer: Composer) =
        ComposerCalls.run(composer) {
            TvCinemaHome(api, { tab -> if (onTab is Function1<*, *>) callbackAs<(Any?) -> Any?>(onTab)(tab) else onTab() }, { onMenu() })
        }

    /** Kind 14: the Cinema library's filters. */
    // Reading: the two on/off filters as chips, Clear (the empty filters) and Done; each change hands the new filters on.
    @JvmStatic
    fun filterSheet(filters: CinemaTvFilters, onChange: (Any?) -> Any?, onDone: () -> Any?, composer: Composer) =
        ComposerCalls.run(composer) {
            Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(translate("Filters"), style = MaterialTheme.typography.titleMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(filters.favouritesOnly, { onChange(filters.copy(favouritesOnly = !filters.favouritesOnly)) }, { Text(translate("Favourites")) })
                    FilterChip(filters.watchedOnly, { onChange(filters.copy(watchedOnly = !filters.watchedOnly)) }, { Text(translate("Watched")) })
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { onChange(CinemaTvFilters()) }) { Text(translate("Clear")) }
                    Button(onClick = { onDone() }) { Text(translate("Done")) }
                }
            }
        }

    /** Kind 15: the channel order's choice. */
    // Reading: one radio row per ChannelSort, the current one checked; a row hands its order on, Close runs [onClose].
    @JvmStatic
    fun sortPicker(current: ChannelSort, onSelect: (Any?) -> Any?, onClose: () -> Any?, composer: Composer) =
        ComposerCalls.run(composer) {
            Column(Modifier.fillMaxWidth()) {
                for (order in ChannelSort.entries) {
                    Row(
                        Modifier.fillMaxWidth().selectable(order == current) { onSelect(order) }.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(order == current, null)
                        Text(translate(order.title), Modifier.padding(start = 12.dp))
                    }
                }
                TextButton(onClick = { onClose() }) { Text(translate("Close")) }
            }
        }
}

/** Kind 16: sign in through a nearby device, among those [server] finds. */
// Reading: ProductSelectionScreen, the one composable of (pairing server, device picked, back).
@Suppress("UNUSED_PARAMETER")
fun ImportCounts.renderImportList(server: PairingServer, onDevice: kotlin.jvm.functions.Function1<Any?, Any?>, onBack: () -> Any?, composer: Composer, changed: Int) =
    restartable(composer, 430_575_518, DispatchFunction22(16, server, onBack, onDevice)) {
        ProductSelectionScreen(server, { onDevice.invoke(it) }, { onBack() })
    }
