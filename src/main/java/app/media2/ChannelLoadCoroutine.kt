/*
 * Runs one of three jobs chosen by mode: building channel filter options from stored channels,
 * clearing a stale selection for the current account, or fetching and storing license details. The
 * load path picks one or two storage scopes from the account's email and license key. It reads up
 * to 5000 decrypted channels, merges them with the account's own channels, and derives group, tag
 * and source options from the result. The refresh path needs a session key first, and stores
 * details only through the store's locked update for that same account and key.
 */
package app.media2

import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ChannelLoadCoroutine(
    private val repo: RayApiClient,
    private val account: RayActivationSession?,
    private val mode: Int
) : suspend (CoroutineScope) -> Any {
    /**
     * Mode 0 loads filters and mode 1 syncs. Every other value refreshes the license, so an
     * unknown mode falls through to the refresh path.
     */
    override suspend fun invoke(scope: CoroutineScope): Any =
        when (mode) {
            0 -> loadChannels()
            1 -> {
                syncChannels()
            }

            else -> {
                refreshLicense()
            }
        }

    private fun loadChannels(): RayChannelFilters {
        val store = repo.store
        val email = account?.emailAddress
        val key = account?.licenseKey
        // Without both an email and a license key, only the custom scope is read. Otherwise the
        // account-local scope comes first, so it takes precedence over custom entries.
        val scopes = if (email.isNullOrBlank() || key.isNullOrBlank()) {
            listOf("ray.channels.custom.v1")
        } else {
            listOf(
                "ray.channels.account-local.v1." + accountScopeId(email, key),
                "ray.channels.custom.v1"
            )
        }
        scopes.forEach(store::ensureScope)

        // First page of stored channels; with two scopes the first one wins for equal identities
        val database = store.channelDatabase()
        val limit = 5000.coerceIn(1, 10000)
        val parseChannel = store::parseStoredChannel
        ChannelDatabase.checkReady()
        require(scopes.size in 1..2 && limit in 1..10000)
        val page = if (scopes.size == 1) {
            val scope = scopes[0]
            ChannelDatabase.checkReady()
            require(limit in 1..10000)
            // One cipher instance is reused for every row of this cursor.
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            database.readableDatabase.rawQuery(
                "SELECT identity,payload FROM channels WHERE scope=? ORDER BY rowid LIMIT ? OFFSET ?",
                arrayOf(scope, limit.toString(), 0.toString())
            ).use { cursor ->
                val positions = ArrayList<Int>()
                // rowCount counts every row read, including rows that fail to parse, so positions
                // holds the 1-based row number of each kept channel. For example, if row 2 fails
                // to parse, positions is [1, 3] and rowCount is 3.
                var rowCount = 0
                val channels = buildList<RayChannel> {
                    while (cursor.moveToNext()) {
                        rowCount++
                        val identity = cursor.getString(0)
                        val payload = cursor.getBlob(1)
                        val channel = parseChannel(database.decryptPayload(cipher, scope, identity, payload))
                        if (channel != null) {
                            add(channel)
                            positions.add(rowCount)
                        }
                    }
                }
                DecodedChannelPage(channels, positions, rowCount)
            }
        } else {
            val preferredScope = scopes[0]
            val fallbackScope = scopes[1]
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // Preferred rows get priority 0 and fallback rows priority 1. Ordering by priority,
            // then rowid, lists all preferred rows before any fallback row, and the limit applies
            // to the merged list, so preferred rows can fill the whole page.
            database.readableDatabase.rawQuery(
                "SELECT scope,identity,payload,priority,row_order FROM (\n    SELECT scope,identity,payload,0 AS priority,rowid AS row_order\n      FROM channels WHERE scope=?\n    UNION ALL\n    SELECT scope,identity,payload,1 AS priority,rowid AS row_order\n      FROM channels AS candidate WHERE scope=?\n       AND NOT EXISTS (\n           SELECT 1 FROM channels AS preferred\n            WHERE preferred.scope=? AND preferred.identity=candidate.identity\n       )\n) ORDER BY priority,row_order LIMIT ? OFFSET ?",
                arrayOf(preferredScope, fallbackScope, preferredScope, limit.toString(), 0.toString())
            ).use { cursor ->
                val positions = ArrayList<Int>()
                var rowCount = 0
                val channels = buildList<RayChannel> {
                    while (cursor.moveToNext()) {
                        rowCount++
                        val rowScope = cursor.getString(0)
                        val identity = cursor.getString(1)
                        val payload = cursor.getBlob(2)
                        // Each row is decrypted with its own scope, because the merged result
                        // mixes both scopes.
                        val channel = parseChannel(database.decryptPayload(cipher, rowScope, identity, payload))
                        if (channel != null) {
                            add(channel)
                            positions.add(rowCount)
                        }
                    }
                }
                DecodedChannelPage(channels, positions, rowCount)
            }
        }

        val accountChannels = if (account != null) {
            store.accountChannels(account.emailAddress, account.licenseKey)
        } else {
            emptyList()
        }
        // Stored channels come first, so when an account channel shares a channelKey with a stored
        // one, the stored channel is kept.
        val channels = (page.channels + accountChannels).distinctBy { channelKey(it) }

        // Blank groups and the group named Custom, in any letter case, are left out; the rest are
        // deduplicated and sorted.
        val groupOptions = channels.map { it.group }
            .filter { it.isNotBlank() && !it.equals("Custom", ignoreCase = true) }
            .distinct()
            .sorted()
            .map { group ->
                // A two-letter leading code becomes the short label
                val code = (group.substringBefore(' ', group).takeIf { it.length == 2 } ?: "")
                    .ifBlank { group }
                // For example, group "US News" yields code "US". Group "News" yields code "News",
                // because it has no space and is not two letters long. The group name fills both
                // remaining fields.
                ChannelGroupOption(code, group, group)
            }

        // Tags are trimmed and deduplicated ignoring case under US locale rules, keeping the first
        // spelling seen, then sorted case-sensitively.
        val tagOptions = channels.flatMap { it.tags }
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase(Locale.US) }
            .sorted()
            .map { ChannelTagOption(it, it, it) }

        val prefs = store.prefs
        val sourceOptions = store.channelSources().filter { source ->
            val sourceId = source.id
            val catalogMode = prefs.getString("ray.channels.xtream.catalog-mode.v1.$sourceId", null)
            val typedCatalog = prefs.getBoolean("ray.channels.stalker.typed-catalog.v1.$sourceId", false)
            // An xtream source is listed unless its stored catalog mode is api or playlist. A
            // stalker source is listed unless it has a typed catalog. Any other source type is
            // never listed.
            val listed = if (source.type == "xtream") {
                catalogMode !in setOf("api", "playlist")
            } else {
                source.type == "stalker" && !typedCatalog
            }
            if (!listed) return@filter false
            if (source.channelCount > 0) return@filter true
            // Sources without a channel count are listed only when custom channels came from them
            store.ensureScope("ray.channels.custom.v1")
            val customDatabase = store.channelDatabase()
            ChannelDatabase.checkReady()
            // moveToFirst returns true only when at least one custom channel row names this
            // source.
            customDatabase.readableDatabase.rawQuery(
                "SELECT 1 FROM channels WHERE scope=? AND source=? LIMIT 1",
                arrayOf("ray.channels.custom.v1", sourceId)
            ).use { it.moveToFirst() }
        }.map { toSourceOption(it) }

        // The loaders capture repo and the same account, so channels and counts are fetched when
        // the lambdas run, not while the filters are built.
        return RayChannelFilters(
            groupOptions,
            tagOptions,
            sourceOptions,
            ChannelLoaders(
                { repo.loadChannels(account) },
                { repo.loadChannelCount(account) }
            ),
            8
        )
    }

    /**
     * Clears a stale selection only while this account is still the repo's current one.
     */
    private fun syncChannels() {
        try {
            if (repo.isCurrentAccount(account))
                RayApiClient.clearStaleSelection(account, repo)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being recorded as a sync
            // failure.
            throw error
        } catch (error: Exception) {
            if (repo.isCurrentAccount(account)) {
                // compareAndSet from null records the failure only when no selection is set,
                // leaving any existing value in place.
                repo.selectedAccount.compareAndSet(
                    null,
                    repo.store.sessionKeyOf(account) to "Sync failed"
                )
            }
        }
    }

    private fun refreshLicense(): RayPlanDetails {
        val store = repo.store
        // The refresh path requires an account; calling it with a null account throws here.
        val activeAccount = account!!
        // A missing session key is treated as an account change, so the refresh fails before any
        // network request.
        val sessionKey = store.sessionKeyFor(activeAccount) ?: error(
            "The signed-in account changed while refreshing."
        )
        val detailsRequest = JSONObject()
            .put("email_address", activeAccount.emailAddress)
            .put("license_key", activeAccount.licenseKey)
        val response = repo.requestPlayerApiJson(
            "${RayApiClient.BASE_URL}/license-detail-requests",
            detailsRequest,
            null
        )
        val details = RayPlanDetails.parse(
            fetchedAt = Instant.now()
                .toString()
                .formatInstantForDisplay(),
            obj = response
        )
        // Details that do not match the session's account are rejected before anything is stored.
        check(details.matchesSession(activeAccount)) {
            "Ray returned details for a different account. Please sign in again."
        }
        // The write counts only if runLocked returns true; any other result, including null, is
        // reported as an account change.
        check(
            store.runLocked(activeAccount, sessionKey) {
                license = details
            } == true
        ) {
            "The signed-in account changed while refreshing."
        }
        return details
    }
}
