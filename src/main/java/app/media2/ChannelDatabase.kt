/*
 * Stores channel records in SQLite, keyed by scope and identity. Each payload is a JSON object
 * encrypted with AES-GCM under a key hashed from the whole SharedPreferences content, with scope
 * and identity bound as associated data. Writes run on a worker thread inside one transaction.
 * Each reads SQLite's total_changes() before and after its work and bumps the single
 * catalogue_revision row when the count moved, so getRevision shows whether anything changed.
 * Inserts go through insertChannels, which encrypts each row and fills the source,
 * import_generation, content_type and group_key columns that the delete and query methods filter
 * on. Paged queries combine up to two scopes, hide the second scope's duplicate identities and
 * list rows lacking a content type or group key after exact matches, while source_memberships lets
 * a row also count for extra sources.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import androidx.core.database.sqlite.transaction
import org.json.JSONObject
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Opens schema version 7 through SQLiteOpenHelper on the application context, so holding this
 * object does not keep an Activity alive. onCreate builds the full schema directly, while
 * onUpgrade replays only the steps an older file lacks.
 */
internal class ChannelDatabase(
    context: Context,
    internal val preferences: SharedPreferences,
) : SQLiteOpenHelper(context.applicationContext, "ray-channels-v2.db", null, 7) {
    /**
     * Derives the AES key on first use. Entries are sorted by key, which makes the map's iteration
     * order irrelevant, then written as key:value, joined with NUL, UTF-8 encoded and hashed with
     * SHA-256, giving 32 bytes and so an AES-256 key. Preference changes after first use are not
     * seen by this instance. A different preference set yields a different key, and rows written
     * under the other key then fail GCM authentication in decrypt.
     */
    private val secretKey = lazy {
        val raw = preferences.all.entries
            .sortedBy { it.key }
            .joinToString("\u0000") { "${it.key}:${it.value}" }
            .toByteArray(Charsets.UTF_8)
            .let { MessageDigest.getInstance("SHA-256").digest(it) }
        SecretKeySpec(raw, "AES")
    }

    init {
        // Write-ahead logging lets the readableDatabase queries run alongside a writer transaction
        // on another thread.
        setWriteAheadLoggingEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // The primary key (scope, identity) is what INSERT OR REPLACE in insertChannels overwrites
        // on; payload holds the IV plus ciphertext produced by encrypt.
        db.execSQL("CREATE TABLE channels(scope TEXT NOT NULL, identity TEXT NOT NULL, source TEXT, payload BLOB NOT NULL, import_generation TEXT, content_type TEXT, group_key TEXT, PRIMARY KEY(scope,identity))")
        db.execSQL("CREATE INDEX channels_source ON channels(scope,source)")
        db.execSQL("CREATE INDEX channels_source_kind_group ON channels(scope,source,content_type,group_key)")
        // Expression index over the last 64 characters of identity, for lookups by identity suffix
        // within a scope.
        db.execSQL("CREATE INDEX channels_address_suffix ON channels(scope,substr(identity,-64))")
        db.execSQL("CREATE INDEX channels_kind_group ON channels(scope,content_type,group_key)")
        db.execSQL("CREATE INDEX channels_kind_order ON channels(scope,content_type)")
        db.execSQL("CREATE INDEX channels_scope_order ON channels(scope)")
        // migrations gets one row per scope that replaceScopeChannels has filled;
        // catalogue_revision holds the single counter row with id 1, which getRevision reads.
        db.execSQL("CREATE TABLE migrations(scope TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE catalogue_revision(id INTEGER PRIMARY KEY,value INTEGER NOT NULL)")
        db.execSQL("INSERT INTO catalogue_revision VALUES(1,0)")
        // source_memberships lists extra (source, identity) pairs; the identity index serves
        // withSourceMemberships and the membership subqueries in buildCandidateQueries.
        db.execSQL("CREATE TABLE source_memberships(scope TEXT NOT NULL, source TEXT NOT NULL, identity TEXT NOT NULL, PRIMARY KEY(scope,source,identity))")
        db.execSQL("CREATE INDEX source_memberships_identity ON source_memberships(scope,identity)")
    }

    /**
     * Steps run in order from the file's old version, so a version 1 file passes through every
     * block. The blocks from version 3 on use IF NOT EXISTS because the version 2 step already
     * creates those indexes for files that started below 2.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE channels ADD COLUMN import_generation TEXT")
            db.execSQL("ALTER TABLE channels ADD COLUMN content_type TEXT")
            db.execSQL("ALTER TABLE channels ADD COLUMN group_key TEXT")
            db.execSQL("CREATE INDEX channels_kind_group ON channels(scope,content_type,group_key)")
            db.execSQL("CREATE INDEX channels_kind_order ON channels(scope,content_type)")
            db.execSQL("CREATE INDEX channels_scope_order ON channels(scope)")
        }
        if (oldVersion < 3) {
            db.execSQL("CREATE INDEX IF NOT EXISTS channels_kind_order ON channels(scope,content_type)")
            db.execSQL("CREATE INDEX IF NOT EXISTS channels_scope_order ON channels(scope)")
            // Backfills the content type of older rows whose source begins with local-stalker-, so
            // they match a live filter in the exact queries rather than only in the fallback
            // queries.
            db.execSQL("UPDATE channels SET content_type='live' WHERE content_type IS NULL AND source LIKE 'local-stalker-%'")
        }
        if (oldVersion < 4) {
            // Creates the counter row, starting at 0, that the write methods bump.
            db.execSQL("CREATE TABLE catalogue_revision(id INTEGER PRIMARY KEY,value INTEGER NOT NULL)")
            db.execSQL("INSERT INTO catalogue_revision VALUES(1,0)")
        }
        if (oldVersion < 5) {
            db.execSQL("CREATE INDEX IF NOT EXISTS channels_source_kind_group ON channels(scope,source,content_type,group_key)")
        }
        if (oldVersion < 6) {
            db.execSQL("CREATE TABLE source_memberships(scope TEXT NOT NULL, source TEXT NOT NULL, identity TEXT NOT NULL, PRIMARY KEY(scope,source,identity))")
            db.execSQL("CREATE INDEX source_memberships_identity ON source_memberships(scope,identity)")
        }
        if (oldVersion < 7) {
            db.execSQL("CREATE INDEX IF NOT EXISTS channels_address_suffix ON channels(scope,substr(identity,-64))")
        }
    }

    /**
     * Replaces a whole scope: deletes its rows, inserts the new sequence and records the scope in
     * migrations. One transaction covers all three, so readers never see the scope half replaced
     * and a failure restores the old rows. An empty sequence leaves the scope empty but still
     * recorded.
     */
    internal fun replaceScopeChannels(
        scope: String,
        channels: Sequence<RayChannel>,
        encoder: (RayChannel) -> JSONObject,
    ) {
        ensureNotMainThread()
        writableDatabase.transaction {
            // total_changes() counts the rows changed on this connection so far, so comparing it
            // after the work tells whether anything was written. Example: deleting 3 rows and
            // inserting 2 moves it by 5, and the revision goes up by one. An empty scope, no input
            // and an already listed scope leave it unchanged.
            val beforeChanges = onRevisionBoundary()
            delete("channels", "scope=?", arrayOf(scope))
            insertChannels(scope, channels, encoder)
            // OR IGNORE keeps a repeated replacement of the same scope from failing on the
            // migrations primary key.
            execSQL("INSERT OR IGNORE INTO migrations(scope) VALUES(?)", arrayOf(scope))
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Upserts at most MAX_CATALOG_PAGE_SIZE channels into the custom catalogue scope under
     * [generation]. It returns how many identities had no row stored for that generation yet, so
     * writing the same page twice reports 0 the second time.
     */
    internal fun upsertCustomChannels(
        channels: List<RayChannel>,
        generation: String,
        encoder: (RayChannel) -> JSONObject,
    ): Int {
        require(channels.size <= MAX_CATALOG_PAGE_SIZE)
        ensureNotMainThread()
        return writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            insertChannels(CATALOG_SCOPE, channels.asSequence(), encoder, generation).also {
                if (totalChanges() != beforeChanges) {
                    execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
                }
            }
        }
    }

    /**
     * Upserts one playlist page for a file or large-URL playlist source, with each identity
     * prefixed by the source id, so the same cacheKey under two playlists gives two rows. Example:
     * source local-playlist-file-a with cacheKey k stores identity local-playlist-file-a:k. Rows
     * of earlier generations are not removed here; deleteStaleChannels deletes those.
     */
    internal fun replacePlaylistChannels(
        scope: String,
        sourceId: String,
        channels: ArrayList<RayChannel>,
        generation: String,
        encoder: (RayChannel) -> JSONObject,
    ): Int {
        // Other source prefixes, pages over MAX_PLAYLIST_CHANNELS and any channel of another
        // source throw IllegalArgumentException before the thread check or any write.
        require(
            (sourceId.startsWith("local-playlist-file-") || sourceId.startsWith("local-playlist-url-large-")) &&
                channels.size <= MAX_PLAYLIST_CHANNELS &&
                channels.all { it.sourceId == sourceId },
        )
        ensureNotMainThread()
        return writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            insertChannels(
                scope = scope,
                channels = channels.asSequence(),
                encoder = encoder,
                generation = generation,
                identity = { "$sourceId:${it.cacheKey}" },
            ).also {
                if (totalChanges() != beforeChanges) {
                    execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
                }
            }
        }
    }

    /**
     * Deletes custom-scope rows by exact identity, one statement per key inside a single
     * transaction; unknown keys delete nothing and leave the revision as it was.
     */
    internal fun deleteCustomChannels(cacheKeys: Set<String>) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            cacheKeys.forEach { cacheKey ->
                delete("channels", "scope=? AND identity=?", arrayOf(CATALOG_SCOPE, cacheKey))
            }
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Removes every custom-scope row whose source column equals sourceId; pairs listed for that
     * source only in source_memberships are not touched.
     */
    internal fun deleteCustomSource(sourceId: String) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            delete("channels", "scope=? AND source=?", arrayOf(CATALOG_SCOPE, sourceId))
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /** Drops one content type's rows of a source that the import under [generation] saved. */
    internal fun deleteSourceItems(sourceId: String, generation: String, contentType: String) {
        // Rows with a NULL import_generation or content_type never match, since = against NULL is
        // not true in SQL; rows of the same source and type from other generations are kept.
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            delete(
                "channels",
                "scope=? AND source=? AND import_generation=? AND content_type=?",
                arrayOf(CATALOG_SCOPE, sourceId, generation, contentType),
            )
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Deletes only rows without a source, whether NULL or an empty string, so an identity owned by
     * a source survives even when it is listed here.
     */
    internal fun deleteIdentities(scope: String, identities: Set<String>) {
        // An empty set returns before the thread check and opens no transaction.
        if (identities.isEmpty()) return
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            identities.forEach { cacheKey ->
                delete(
                    "channels",
                    "scope=? AND identity=? AND (source IS NULL OR source='')",
                    arrayOf(scope, cacheKey),
                )
            }
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Removes the source's rows in this scope left by any other import. The explicit IS NULL test
     * is needed because NULL<>? is not true in SQL, so rows written without a generation would
     * otherwise remain. Example: with generation g2, rows stamped g1 or NULL are deleted and rows
     * stamped g2 stay.
     */
    internal fun deleteStaleChannels(
        scope: String,
        sourceId: String,
        generation: String,
    ) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            delete(
                "channels",
                "scope=? AND source=? AND (import_generation IS NULL OR import_generation<>?)",
                arrayOf(scope, sourceId, generation),
            )
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Moves rows of sourceId to new sources. replacements maps an identity to its new source id,
     * and each listed row keeps its identity while its source column and the payload's source_id
     * are rewritten. Rows of sourceId still left afterwards are deleted. One transaction covers
     * everything, so a failed check or decryption rolls back every move.
     */
    internal fun rewriteSourcePayloads(
        scope: String,
        sourceId: String,
        replacements: LinkedHashMap<String, String>,
        isStopped: () -> Boolean,
    ) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            // One cipher instance serves every row of this call; decrypt and encrypt re-initialise
            // it before each use.
            val codec = Cipher.getInstance("AES/GCM/NoPadding")

            // Moves a single row to the replacement source, keeping its identity.
            fun rewriteSourceId(identity: String, replacement: String) {
                isStopped()
                // A row that is missing or already under another source yields null and is skipped
                // without error.
                val payload = rawQuery(
                    "SELECT payload FROM channels WHERE scope=? AND identity=? AND source=?",
                    arrayOf(scope, identity, sourceId),
                ).use { rows ->
                    if (rows.moveToFirst()) decrypt(codec, scope, identity, rows.getBlob(0)) else null
                } ?: return
                // Scope and identity are unchanged, so the re-encrypted payload still
                // authenticates under the same associated data.
                payload.put("source_id", replacement)
                val values = ContentValues().apply {
                    put("source", replacement)
                    put("payload", encrypt(codec, scope, identity, payload.toString()))
                }
                // Since (scope, identity) is the primary key, exactly one row must change;
                // otherwise IllegalStateException aborts the transaction.
                check(
                    update(
                        "channels",
                        values,
                        "scope=? AND identity=? AND source=?",
                        arrayOf(scope, identity, sourceId),
                    ) == 1,
                )
            }

            // Small maps are applied key by key. Larger ones walk the rows actually stored under
            // the source, so only identities present in the table are looked up.
            if (replacements.size <= MAX_DIRECT_SOURCE_REWRITES) {
                replacements.forEach { (oldIdentity, replacement) ->
                    rewriteSourceId(oldIdentity, replacement)
                }
                isStopped()
                delete("channels", "scope=? AND source=?", arrayOf(scope, sourceId))
            } else {
                // Keyset paging by rowid: each batch reads up to SOURCE_REWRITE_BATCH_SIZE rows
                // past the last rowid seen. Rewritten rows drop out of the source filter, but the
                // cursor still moves past them, so no row is read twice. Example: if a batch ends
                // at rowid 204, the next one asks for rowid>204.
                var after = 0L
                while (replacements.isNotEmpty()) {
                    isStopped()
                    val identities = rawQuery(
                        "SELECT rowid,identity FROM channels WHERE scope=? AND source=? AND rowid>? " +
                            "ORDER BY rowid LIMIT $SOURCE_REWRITE_BATCH_SIZE",
                        arrayOf(scope, sourceId, after.toString()),
                    ).use { rows ->
                        buildList {
                            while (rows.moveToNext()) {
                                add(rows.getLong(0) to rows.getString(1))
                            }
                        }
                    }
                    identities.forEach { (_, oldIdentity) ->
                        replacements[oldIdentity]?.let { replacement ->
                            rewriteSourceId(oldIdentity, replacement)
                        }
                    }
                    // The map is never emptied in this branch, so the walk ends only here, when an
                    // empty batch makes lastOrNull return null.
                    after = identities.lastOrNull()?.first ?: break
                }
                isStopped()
                // Rows of sourceId that had no entry in replacements are removed here.
                delete("channels", "scope=? AND source=?", arrayOf(scope, sourceId))
            }
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Writes each channel as one encrypted row with INSERT OR REPLACE, overwriting any stored row
     * with the same (scope, identity); identity defaults to the channel's cacheKey. It returns the
     * number of distinct identities that had no row for this generation, or 0 when generation is
     * null. Example: generation g2 and input a, b, a, with a already stored under g2, returns 1,
     * counting only b.
     */
    private fun SQLiteDatabase.insertChannels(
        scope: String,
        channels: Sequence<RayChannel>,
        encoder: (RayChannel) -> JSONObject,
        generation: String? = null,
        identity: (RayChannel) -> String = { it.cacheKey },
    ): Int {
        val codec = Cipher.getInstance("AES/GCM/NoPadding")
        // Only the first channel with a given identity is written; later ones in the same call are
        // dropped.
        val seen = HashSet<String>()
        val duplicate = generation?.let {
            // The count runs before each insert, so it sees the table as it was before this call.
            compileStatement("SELECT COUNT(*) FROM channels WHERE scope=? AND identity=? AND import_generation=?")
        }
        // Counts identities that were not yet stored for this import generation.
        var newRows = 0
        try {
            compileStatement(
                "INSERT OR REPLACE INTO channels(scope,identity,source,payload,import_generation,content_type,group_key) " +
                    "VALUES(?,?,?,?,?,?,?)",
            ).use { insert ->
                channels.forEach { channel ->
                    val cacheKey = identity(channel)
                    if (!seen.add(cacheKey)) return@forEach
                    duplicate?.apply {
                        bindString(1, scope)
                        bindString(2, cacheKey)
                        bindString(3, generation!!)
                        if (simpleQueryForLong() == 0L) newRows++
                    }
                    // The statement is reused for every row, so its bindings are cleared first; an
                    // absent source or generation is bound as an explicit NULL.
                    insert.clearBindings()
                    insert.bindString(1, scope)
                    insert.bindString(2, cacheKey)
                    val source = channel.sourceId
                    if (source != null) insert.bindString(3, source) else insert.bindNull(3)
                    // The associated data ties the ciphertext to this scope and identity, so
                    // reading it back needs the same pair.
                    insert.bindBlob(4, encrypt(codec, scope, cacheKey, encoder(channel).toString()))
                    if (generation != null) insert.bindString(5, generation) else insert.bindNull(5)
                    insert.bindString(6, channel.contentType)
                    // Stored group keys come from ChannelGroupKeys.groupKey, the same function
                    // buildCandidateQueries applies to group filters, so filters compare like with
                    // like.
                    insert.bindString(7, ChannelGroupKeys.groupKey(channel.genre))
                    // executeInsert returns -1 on failure; the check turns that into an exception
                    // that rolls back the caller's transaction.
                    check(insert.executeInsert() != -1L)
                }
            }
        } finally {
            // Closed in finally so that a failing encoder or check does not leave the count
            // statement open; the insert statement is closed by use.
            duplicate?.close()
        }
        return newRows
    }

    /**
     * Runs the same query as totalChanges; it is read at the start of a write transaction.
     */
    private fun SQLiteDatabase.onRevisionBoundary(): Long =
        rawQuery("SELECT total_changes()", null).use { rows -> rows.moveToFirst(); rows.getLong(0) }

    private fun SQLiteDatabase.totalChanges(): Long =
        rawQuery("SELECT total_changes()", null).use { rows -> rows.moveToFirst(); rows.getLong(0) }

    /**
     * Upserts the channels into the scope without deleting any existing row and without a
     * generation, so import_generation becomes NULL on every row written.
     */
    internal fun replaceChannels(
        scope: String,
        channels: Sequence<RayChannel>,
        encoder: (RayChannel) -> JSONObject,
    ) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            insertChannels(scope, channels, encoder)
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Rebuilds a scope's memberships: all its pairs are deleted, then each address key of each
     * membership is inserted under that membership's source. OR IGNORE drops repeated (source,
     * identity) pairs instead of failing.
     */
    internal fun replaceMemberships(
        scope: String,
        memberships: List<RayLocalSourceMembership>,
    ) {
        ensureNotMainThread()
        writableDatabase.transaction {
            val beforeChanges = onRevisionBoundary()
            delete("source_memberships", "scope=?", arrayOf(scope))
            compileStatement(
                "INSERT OR IGNORE INTO source_memberships(scope,source,identity) VALUES(?,?,?)",
            ).use { insert ->
                memberships.forEach { membership ->
                    membership.addressKeys.forEach { identity ->
                        insert.bindString(1, scope)
                        // All three parameters are rebound for every row, so no stale binding
                        // carries over.
                        insert.bindString(2, membership.sourceId)
                        insert.bindString(3, identity)
                        insert.executeInsert()
                    }
                }
            }
            if (totalChanges() != beforeChanges) {
                execSQL("UPDATE catalogue_revision SET value=value+1 WHERE id=1")
            }
        }
    }

    /**
     * Reads a whole scope in rowid order. Rows the decoder maps to null are skipped, and a payload
     * that fails GCM authentication throws and ends the load.
     */
    internal fun loadChannels(
        scope: String,
        decode: (JSONObject) -> RayChannel?,
    ): ArrayList<RayChannel> {
        ensureNotMainThread()
        val channels = ArrayList<RayChannel>()
        val codec = Cipher.getInstance("AES/GCM/NoPadding")
        readableDatabase.rawQuery(
            "SELECT identity,payload FROM channels WHERE scope=? ORDER BY rowid",
            arrayOf(scope),
        ).use { rows ->
            while (rows.moveToNext()) {
                decode(decrypt(codec, scope, rows.getString(0), rows.getBlob(1)))?.let(channels::add)
            }
        }
        return channels
    }

    /**
     * Sums COUNT(*) over each candidate query. The exact and fallback queries of one scope split
     * on whether a filtered column is NULL, and the second scope drops identities the first one
     * holds, so no row is counted twice.
     */
    internal fun countChannels(
        scopes: List<String>,
        contentType: String?,
        groupFilters: List<String>,
        sourceIds: List<String>,
    ): Int {
        ensureNotMainThread()
        return buildCandidateQueries(scopes, contentType, groupFilters, sourceIds).sumOf { query ->
            readableDatabase.rawQuery("SELECT COUNT(*) FROM (${query.first})", query.second).use { rows ->
                rows.moveToFirst()
                rows.getInt(0)
            }
        }
    }

    /**
     * Pages through the candidate queries, exact matches of each scope first, then fallbacks, as
     * one list. A query whose whole count fits inside the remaining offset is skipped using only
     * its COUNT(*). Example: with counts 30 and 50, offset 40 and limit 20, the first query is
     * skipped leaving offset 10, and the second returns its rows 11 to 30.
     */
    internal fun queryChannelPage(
        scopes: List<String>,
        offset: Int,
        limit: Int,
        contentType: String?,
        groupFilters: List<String>,
        decode: (JSONObject) -> RayChannel?,
        sourceIds: List<String>,
    ): DecodedChannelPage {
        ensureNotMainThread()
        require(offset >= 0 && limit in 1..MAX_CATALOG_PAGE_SIZE)
        val codec = Cipher.getInstance("AES/GCM/NoPadding")
        val channels = ArrayList<RayChannel>()
        val rowNumbers = ArrayList<Int>()
        var remainingOffset = offset
        var returned = 0
        buildCandidateQueries(scopes, contentType, groupFilters, sourceIds).forEach { (query, arguments) ->
            if (returned >= limit) return@forEach
            if (remainingOffset > 0) {
                val count = readableDatabase.rawQuery("SELECT COUNT(*) FROM ($query)", arguments).use { rows ->
                    rows.moveToFirst()
                    rows.getInt(0)
                }
                // An offset equal to the count also skips, since such a query has no row past the
                // offset.
                if (remainingOffset >= count) {
                    remainingOffset -= count
                    return@forEach
                }
            }
            readableDatabase.rawQuery(
                "$query ORDER BY row_order LIMIT ? OFFSET ?",
                arguments + arrayOf((limit - returned).toString(), remainingOffset.toString()),
            ).use { rows ->
                while (rows.moveToNext()) {
                    // returned counts every row read, including rows the decoder rejects, so the
                    // caller's next offset moves past them, while rowNumbers holds the 1-based
                    // position of each kept channel. Example: three rows where the second decodes
                    // to null give two channels, rowNumbers 1 and 3, and returned 3.
                    returned += 1
                    // The row's own scope column supplies the associated data and the membership
                    // lookup, because a page can mix two scopes.
                    decode(decrypt(codec, rows.getString(0), rows.getString(1), rows.getBlob(2)))?.let {
                        channels += it.withSourceMemberships(rows.getString(0))
                        rowNumbers += returned
                    }
                }
            }
            // Only the first query actually read needs an offset; later ones start at their first
            // row.
            remainingOffset = 0
        }
        return DecodedChannelPage(channels, rowNumbers, returned)
    }

    /**
     * Attaches the sources listed for this identity in source_memberships, sorted by source; with
     * none, the channel comes back unchanged rather than with an empty list.
     */
    private fun RayChannel.withSourceMemberships(scope: String): RayChannel {
        val ids = readableDatabase.rawQuery(
            "SELECT source FROM source_memberships WHERE scope=? AND identity=? ORDER BY source",
            arrayOf(scope, cacheKey),
        ).use { rows -> buildList { while (rows.moveToNext()) add(rows.getString(0)) } }
        return if (ids.isEmpty()) this else copy(backendSourceIds = ids)
    }

    /**
     * Builds one SELECT per scope for exact matches and, when a content type or group filter is
     * set, one more per scope for rows missing those columns. Each query comes paired with its
     * arguments in placeholder order and returns scope, identity, payload and rowid as row_order
     * for sorting.
     */
    private fun buildCandidateQueries(
        scopes: List<String>,
        contentType: String?,
        groupFilters: List<String>,
        sourceIds: List<String>,
    ): List<Pair<String, Array<String>>> {
        // At most two scopes are allowed: the first is preferred, and the second only supplies
        // identities the first lacks.
        require(scopes.size in 1..2 && sourceIds.size <= MAX_CATALOG_SOURCE_IDS)
        // With no source ids the filter is the constant 1, which matches everything and binds
        // nothing. If the scope has no membership rows for those sources, a plain source IN list
        // is used; otherwise an identity matches when it is stored under, or listed for, one of
        // the sources. Example: sources a and b with memberships bind scope, a, b, scope, a, b.
        fun sourceFilter(alias: String, scope: String): SourceFilter {
            if (sourceIds.isEmpty()) return SourceFilter("1", emptyList())
            val placeholders = sourceIds.joinToString(",") { "?" }
            val membership = readableDatabase.rawQuery(
                "SELECT 1 FROM source_memberships WHERE scope=? AND source IN ($placeholders) LIMIT 1",
                (listOf(scope) + sourceIds).toTypedArray(),
            ).use { it.moveToFirst() }
            if (!membership) return SourceFilter("$alias.source IN ($placeholders)", sourceIds)
            val predicate = "$alias.identity IN (" +
                "SELECT identity FROM channels WHERE scope=? AND source IN ($placeholders) " +
                "UNION SELECT identity FROM source_memberships WHERE scope=? AND source IN ($placeholders))"
            val arguments = listOf(scope) + sourceIds + scope + sourceIds
            return SourceFilter(predicate, arguments)
        }
        // Later scopes skip identities that the first scope already provides.
        val sourceFilters = scopes.mapIndexed { index, scope ->
            sourceFilter("candidate", scope) to if (index > 0) sourceFilter("preferred", scopes[0]) else null
        }
        // Arguments are appended in the same order as their clauses, so each ? lines up with its
        // value.
        val queries = scopes.mapIndexed { index, scope ->
            val candidateSourceArguments = ArrayList<String>()
            val (candidateSource, preferredSource) = sourceFilters[index]
            val candidateArguments = candidateSource.args
            val candidatePredicate = candidateSource.predicate
            val where = ArrayList<String>().apply {
                add("candidate.scope=?")
                candidateSourceArguments += scope
                if (sourceIds.isNotEmpty()) {
                    add(candidatePredicate)
                    candidateSourceArguments.addAll(candidateArguments)
                }
                contentType?.let {
                    // A series filter also matches episode rows.
                    add(if (it == "series") "candidate.content_type IN (?, 'episode')" else "candidate.content_type=?")
                    candidateSourceArguments += it
                }
                if (groupFilters.isNotEmpty()) {
                    add("candidate.group_key IN (${groupFilters.joinToString(",") { "?" }})")
                    // Filter names go through groupKey so they compare with the keys
                    // insertChannels stored.
                    candidateSourceArguments += groupFilters.map { ChannelGroupKeys.groupKey(it) }
                }
                // For the second scope, an identity the first scope holds under the same source
                // filter is left out, whatever that row's type or group.
                if (index > 0) {
                    add(
                        "NOT EXISTS (SELECT 1 FROM channels preferred " +
                            "WHERE preferred.scope=? AND preferred.identity=candidate.identity AND ${preferredSource!!.predicate})",
                    )
                    candidateSourceArguments += scopes[0]
                    candidateSourceArguments.addAll(preferredSource.args)
                }
            }
            val query = "SELECT scope,identity,payload,rowid AS row_order FROM channels candidate WHERE ${where.joinToString(" AND ")}"
            query to candidateSourceArguments.toTypedArray()
        }
        // Rows without a content type or group key are offered after the exact matches.
        val fallbackQueries = if (contentType != null || groupFilters.isNotEmpty()) {
            // The first added clause needs at least one filtered column to be NULL, which keeps
            // these rows out of the exact query; the later clauses let each filtered column either
            // match or be NULL. Example: type movie with group x accepts a NULL type with x's key,
            // or movie with a NULL group, but not a NULL type with group y's key.
            scopes.mapIndexed { index, scope ->
                val fallbackSourceArguments = ArrayList<String>()
                val (fallbackSource, preferredSource) = sourceFilters[index]
                val fallbackArguments = fallbackSource.args
                val fallbackPredicate = fallbackSource.predicate
                fallbackSourceArguments += scope
                val where = mutableListOf("candidate.scope=?")
                if (sourceIds.isNotEmpty()) {
                    where += fallbackPredicate
                    fallbackSourceArguments += fallbackArguments
                }
                where += buildList {
                    if (contentType != null) add("candidate.content_type IS NULL")
                    if (groupFilters.isNotEmpty()) add("candidate.group_key IS NULL")
                }.joinToString(" OR ", prefix = "(", postfix = ")")
                contentType?.let {
                    where += if (it == "series") {
                        "(candidate.content_type IN (?, 'episode') OR candidate.content_type IS NULL)"
                    } else {
                        "(candidate.content_type=? OR candidate.content_type IS NULL)"
                    }
                    fallbackSourceArguments += it
                }
                if (groupFilters.isNotEmpty()) {
                    where += "(candidate.group_key IN (${groupFilters.joinToString(",") { "?" }}) OR candidate.group_key IS NULL)"
                    fallbackSourceArguments += groupFilters.map { ChannelGroupKeys.groupKey(it) }
                }
                if (index > 0) {
                    where += "NOT EXISTS (SELECT 1 FROM channels preferred WHERE preferred.scope=? AND preferred.identity=candidate.identity AND ${preferredSource!!.predicate})"
                    fallbackSourceArguments += scopes[0]
                    fallbackSourceArguments += preferredSource.args
                }
                "SELECT scope,identity,payload,rowid AS row_order FROM channels candidate WHERE ${where.joinToString(" AND ")}" to fallbackSourceArguments.toTypedArray()
            }
        } else {
            emptyList()
        }
        // Exact queries come first, so paging returns every exact match before any fallback row.
        return queries + fallbackQueries
    }

    /**
     * Reads the counter that writes bump whenever they changed rows; two readings that differ mean
     * the catalogue changed in between.
     */
    internal fun getRevision(): Long {
        ensureNotMainThread()
        return readableDatabase.rawQuery("SELECT value FROM catalogue_revision WHERE id=1", null).use { rows ->
            rows.moveToFirst()
            rows.getLong(0)
        }
    }

    // Payloads are the GCM nonce followed by the ciphertext; scope and identity are bound as AAD.
    private fun decrypt(
        codec: Cipher,
        scope: String,
        identity: String,
        payload: ByteArray,
    ): JSONObject {
        // The first CIPHER_NONCE_BYTES bytes are the IV written by encrypt; the GCM tag is
        // CIPHER_TAG_BITS long.
        codec.init(
            Cipher.DECRYPT_MODE,
            secretKey.value,
            GCMParameterSpec(CIPHER_TAG_BITS, payload.copyOfRange(0, CIPHER_NONCE_BYTES)),
        )
        // A payload moved to another scope or identity fails authentication, and doFinal throws
        // instead of returning data.
        codec.updateAAD("$scope\u0000$identity".toByteArray(Charsets.UTF_8))
        return JSONObject(
            codec.doFinal(
                payload,
                CIPHER_NONCE_BYTES,
                payload.size - CIPHER_NONCE_BYTES,
            ).toString(Charsets.UTF_8),
        )
    }

    /** A payload decrypted with its scope and identity (ChannelLoadCoroutine reads its own pages so). */
    internal fun decryptPayload(codec: Cipher, scope: String, identity: String, payload: ByteArray): JSONObject =
        decrypt(codec, scope, identity, payload)

    private fun encrypt(
        codec: Cipher,
        scope: String,
        identity: String,
        payload: String,
    ): ByteArray {
        // Initialising without parameters lets the provider choose a fresh IV on each call;
        // decrypt expects that IV to be CIPHER_NONCE_BYTES long.
        codec.init(Cipher.ENCRYPT_MODE, secretKey.value)
        codec.updateAAD("$scope\u0000$identity".toByteArray(Charsets.UTF_8))
        // The output is the IV followed by the ciphertext with its tag, the layout decrypt splits
        // apart.
        return codec.iv + codec.doFinal(payload.toByteArray(Charsets.UTF_8))
    }

    internal companion object {
        val LOCK = Any()

        private const val CATALOG_SCOPE = "ray.channels.custom.v1"
        /**
         * Upper bound for one page in queryChannelPage and for one upsertCustomChannels call.
         */
        private const val MAX_CATALOG_PAGE_SIZE = 1000
        private const val MAX_PLAYLIST_CHANNELS = 200
        /**
         * Caps the IN lists in buildCandidateQueries, where a membership filter binds each source
         * id twice.
         */
        private const val MAX_CATALOG_SOURCE_IDS = 50
        /**
         * Up to this many replacements are applied directly; above it, rewriteSourcePayloads pages
         * through the rows in batches of SOURCE_REWRITE_BATCH_SIZE.
         */
        private const val MAX_DIRECT_SOURCE_REWRITES = 64
        private const val SOURCE_REWRITE_BATCH_SIZE = 200
        private const val CIPHER_TAG_BITS = 128
        private const val CIPHER_NONCE_BYTES = 12

        /**
         * Throws IllegalStateException on the main thread; threads without a Looper pass, because
         * myLooper returns null for them.
         */
        fun ensureNotMainThread() =
            check(Looper.myLooper() != Looper.getMainLooper()) {
                "Channel storage must run on a worker thread"
            }
    }
}
