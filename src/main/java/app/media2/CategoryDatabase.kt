/*
 * Keeps channel groups, categories, custom orders and sorted catalogues in a WAL-mode SQLite
 * database, with row labels sealed by AES-GCM under a key kept in the given preferences. Every
 * path through writableDatabase asserts a worker thread and shares one cached connection.
 * runGroupRankWrite runs writes as a transaction inside the write gate. Catalogue rows are written
 * in sorted runs, read only once their catalogue has state 1, and paged by rank in readPage, which
 * can also build and cache the match list for a text query. The metadata counters 'categories' and
 * 'order' go up when categories are dropped or an order changes.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Looper
import android.util.Base64
import kotlin.jvm.internal.Ref
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Schema version 3; onCreate builds the full current schema and onUpgrade brings versions 1 and 2
 * up to it.
 */
class CategoryDatabase(context: Context, val secrets: SharedPreferences) :
    SQLiteOpenHelper(context.applicationContext, "ray-channel-groups-v1.db", null, 3) {
    /**
     * Resolved on first use, so the gate is only looked up once a read or write needs it.
     */
    val writeGateHolder = lazy { writeGates.forPath(context, "ray-channel-groups-v1.db") }
    val writeGate get() = writeGateHolder.value
    /**
     * Volatile so a connection opened on one worker thread is seen by the others without extra
     * locking.
     */
    @Volatile
    var cachedDatabase: SQLiteDatabase? = null
    /** The last merged row list's fingerprint (OrderStoreLambda kind 0). */
    @Volatile
    var fingerprintCache: FingerprintCache? = null
    /**
     * Reuses the saved key only when it decodes to exactly 32 bytes, giving AES-256. Otherwise it
     * draws 32 fresh random bytes and commits them synchronously before first use. A replaced key
     * cannot decrypt labels sealed under the old one.
     */
    val keyHolder = lazy {
        val saved = secrets.getString("group-database-key", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
        SecretKeySpec(if (saved != null && saved.size == 32) saved else ByteArray(32).also {
            SecureRandom().nextBytes(it)
            secrets.edit().putString("group-database-key", Base64.encodeToString(it, Base64.NO_WRAP)).commit()
        }, "AES")
    }
    init {
        // Write-ahead logging lets readers use the connection while a write transaction is open.
        setWriteAheadLoggingEnabled(true)
    }

    override fun onCreate(database: SQLiteDatabase) {
        // Each row holds a named counter, seeded at 0 for 'categories' and 'order' and read by
        // readMetadata.
        database.execSQL("CREATE TABLE metadata(name TEXT PRIMARY KEY,value INTEGER NOT NULL)")
        database.execSQL("INSERT INTO metadata VALUES('categories',0),('order',0)")
        // Stores one generation per (scope, source, kind), the same triple that categoryKey joins.
        database.execSQL("CREATE TABLE category_sets(scope TEXT NOT NULL,source TEXT NOT NULL,kind TEXT NOT NULL,generation TEXT NOT NULL,PRIMARY KEY(scope,source,kind))")
        database.execSQL("CREATE TABLE categories(scope TEXT NOT NULL,source TEXT NOT NULL,kind TEXT NOT NULL,identity TEXT NOT NULL,payload BLOB NOT NULL,PRIMARY KEY(scope,source,kind,identity))")
        database.execSQL("CREATE TABLE custom_order(owner TEXT NOT NULL,token TEXT NOT NULL,position INTEGER NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE TABLE order_state(owner TEXT PRIMARY KEY,fingerprint TEXT NOT NULL)")
        database.execSQL("CREATE TABLE local_moves(owner TEXT NOT NULL,token TEXT NOT NULL,position INTEGER NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE TABLE disk_order_owners(owner TEXT PRIMARY KEY)")
        database.execSQL("CREATE TABLE remote_orders(owner TEXT NOT NULL,token TEXT NOT NULL,position INTEGER NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE TABLE remote_order_state(owner TEXT PRIMARY KEY,fingerprint TEXT NOT NULL)")
        database.execSQL("CREATE TABLE order_merge(owner TEXT NOT NULL,token TEXT NOT NULL,position INTEGER NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE TABLE catalogues(id TEXT PRIMARY KEY,owner TEXT NOT NULL,order_owner TEXT NOT NULL,signature TEXT NOT NULL,state INTEGER NOT NULL,stage INTEGER NOT NULL DEFAULT 0,total INTEGER NOT NULL DEFAULT 0,created INTEGER NOT NULL)")
        database.execSQL("CREATE INDEX catalogue_owner ON catalogues(owner,signature,state)")
        // Within a catalogue, a row is keyed by stage, run and rank, and a token may appear only
        // once per run. The payload holds the encrypted label and position may be null.
        database.execSQL("CREATE TABLE rows(catalogue TEXT NOT NULL,stage INTEGER NOT NULL,run INTEGER NOT NULL,rank INTEGER NOT NULL,token TEXT NOT NULL,group_token TEXT NOT NULL,payload BLOB NOT NULL,position INTEGER,PRIMARY KEY(catalogue,stage,run,rank),UNIQUE(catalogue,stage,run,token))")
        // Serves the catalogue-and-token lookups that readLabel uses to fetch oversized payloads.
        database.execSQL("CREATE INDEX rows_payload ON rows(catalogue,token)")
        database.execSQL("CREATE TABLE searches(catalogue TEXT NOT NULL,query TEXT NOT NULL,total INTEGER NOT NULL,created INTEGER NOT NULL,PRIMARY KEY(catalogue,query))")
        // A search's rank counts its matches from 0, and source_rank points back to the matching
        // row's rank.
        database.execSQL("CREATE TABLE matches(catalogue TEXT NOT NULL,query TEXT NOT NULL,rank INTEGER NOT NULL,source_rank INTEGER NOT NULL,PRIMARY KEY(catalogue,query,rank))")
        // Shared with onUpgrade so fresh installs and upgrades from version 1 get the same journal
        // tables.
        createMoveJournal(database)
        database.execSQL("CREATE TABLE group_order_aliases(owner TEXT NOT NULL,token TEXT NOT NULL,canonical TEXT NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE INDEX group_order_canonical ON group_order_aliases(owner,canonical)")
        database.execSQL("CREATE TABLE group_order_alias_state(owner TEXT PRIMARY KEY,backfilled INTEGER NOT NULL DEFAULT 0,dirty INTEGER NOT NULL DEFAULT 0)")
        // Added last so onCreate and onUpgrade leave the catalogues table with the same indexes.
        database.execSQL("CREATE INDEX catalogue_order_owner ON catalogues(order_owner,state)")
    }

    override fun onUpgrade(
        database: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Any other version pair fails with IllegalStateException, so an unexpected downgrade or
        // skip stops the open.
        check(oldVersion in 1..2 && newVersion == 3)
        // Version 2 already has the move journal, so only version 1 creates it; both then get the
        // alias tables.
        if (oldVersion == 1) createMoveJournal(database)
        database.execSQL("CREATE TABLE group_order_aliases(owner TEXT NOT NULL,token TEXT NOT NULL,canonical TEXT NOT NULL,PRIMARY KEY(owner,token))")
        database.execSQL("CREATE INDEX group_order_canonical ON group_order_aliases(owner,canonical)")
        database.execSQL("CREATE TABLE group_order_alias_state(owner TEXT PRIMARY KEY,backfilled INTEGER NOT NULL DEFAULT 0,dirty INTEGER NOT NULL DEFAULT 0)")
        database.execSQL("CREATE INDEX catalogue_order_owner ON catalogues(order_owner,state)")
    }

    /**
     * NUL separators keep adjacent fields from running together, so ("a","bc") and ("ab","c") give
     * different keys.
     */
    fun categoryKey(scope: String, source: String, kind: String) =
        "category\u0000ray.channels.custom.v1\u0000$scope\u0000$source\u0000$kind"

    fun assertWorkerThread() {
        // Throws IllegalStateException on the main thread; called by every method that touches the
        // connection.
        check(Looper.myLooper() != Looper.getMainLooper()) { "Group storage must run on a worker thread" }
    }

    /**
     * Each token is followed by a zero byte before hashing. ["ab","c"] and ["a","bc"] therefore
     * give different digests. An empty list hashes no input at all.
     */
    fun fingerprint(order: List<String>): String {
        val digest = MessageDigest.getInstance("SHA-256")
        order.forEach {
            digest.update(it.toByteArray())
            digest.update(0)
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
    }

    /**
     * The moveToFirst result is ignored, so a name with no row makes getLong fail on the empty
     * cursor.
     */
    fun readMetadata(name: String): Long {
        assertWorkerThread()
        return writableDatabase({}).rawQuery("SELECT value FROM metadata WHERE name=?", arrayOf(name))
            .use { it.moveToFirst(); it.getLong(0) }
    }

    /**
     * The dispatcher is passed to the gate only when a connection must be opened. A cached open
     * connection returns at once.
     */
    fun writableDatabase(dispatcher: () -> Any?): SQLiteDatabase {
        assertWorkerThread()
        cachedDatabase?.takeIf { it.isOpen }?.let { return it }
        // The open database, or a new one kept (ChannelStoreProvider kind 1).
        @Suppress("UNCHECKED_CAST")
        return writeGate.write(dispatcher, ChannelStoreProvider(this, 1) as () -> SQLiteDatabase)
    }

    fun finishPendingCatalogues(dispatcher: () -> Unit) {
        // A cheap probe outside any transaction returns early when every catalogue is finished,
        // avoiding the write gate.
        writableDatabase(dispatcher).rawQuery("SELECT 1 FROM catalogues WHERE state<>1 LIMIT 1", null).use { if (!it.moveToFirst()) return }
        // Unfinished catalogues are dropped so they can be built again.
        runGroupRankWrite(dispatcher) { database ->
            val ids = database.rawQuery("SELECT id FROM catalogues WHERE state<>1", null).use {
                // The dispatcher runs before each cursor step, so a long scan can be cut off
                // between rows.
                generateSequence {
                    dispatcher(); if (it.moveToNext()) it.getString(0) else null
                }.toList()
            }
            // Ids are collected into a list before any deletes, so the delete loop never runs over
            // a cursor on the same table.
            ids.forEach { clearCatalogue(database, it) }
        }
    }

    fun ensureAliasesBackfilled(
        owner: String,
        dispatcher: () -> Unit,
        requireClean: Boolean
    ) {
        dispatcher()
        // Backfill is done when backfilled is 1. When requireClean is set, dirty must also be 0. A
        // missing state row counts as not ready.
        val ready = writableDatabase(dispatcher).rawQuery(
            "SELECT backfilled,dirty FROM group_order_alias_state WHERE owner=?",
            arrayOf(owner)
        ).use { it.moveToFirst() && it.getInt(0) == 1 && (!requireClean || it.getInt(1) == 0) }
        // Aliases are added for every token in both the local and remote orders of this owner. The
        // state row is then written as backfilled and clean. This also clears the dirty flag that
        // insertAlias may have set during the loop.
        if (!ready) runGroupRankWrite(dispatcher) { db ->
            val tokens = db.rawQuery(
                "SELECT DISTINCT token FROM custom_order WHERE owner=? UNION " +
                        "SELECT DISTINCT token FROM remote_orders WHERE owner=?", arrayOf(owner, owner)
            ).use {
                generateSequence {
                    dispatcher(); if (it.moveToNext()) it.getString(0) else null
                }.toList()
            }
            tokens.forEach { insertAlias(db, owner, it) }
            db.execSQL("INSERT OR REPLACE INTO group_order_alias_state VALUES(?,1,0)", arrayOf(owner))
        }
    }

    /**
     * Expects the cursor columns to be token, group, inline payload and position. Column 2 may be
     * null when the payload was too large to return inline.
     */
    fun readRow(owner: String, cursor: Cursor, dispatcher: () -> Unit): SortRow {
        val token = cursor.getString(0)
        val payload = readLabel(cursor, "rows", "catalogue=? AND token=?", arrayOf(owner, token), dispatcher)
        val group = cursor.getString(1)
        // The label is authenticated against catalogueKey(owner, token), so a payload stored under
        // another owner or token fails to decrypt.
        val label = decrypt(catalogueKey(owner, token), payload)
        val position = if (cursor.isNull(3)) null else cursor.getLong(3)
        return SortRow(token, group, payload, label, position)
    }

    fun dropCategories(
        source: String,
        scope: String,
        dispatcher: () -> Unit,
        checkActive: () -> Unit,
        notify: Boolean
    ) {
        // checkActive is what the write gate is given, while dispatcher runs inside the
        // transaction before any delete.
        runGroupRankWrite(checkActive) { database ->
            dispatcher()
            database.delete("category_sets", "scope=? AND source=?", arrayOf(scope, source))
            database.delete("categories", "scope=? AND source=?", arrayOf(scope, source))
            // The counter is bumped in the same transaction as the deletes, so a reader never sees
            // the new count without the deletes.
            if (notify) database.execSQL("UPDATE metadata SET value=value+1 WHERE name='categories'")
        }
    }

    fun storeOrder(owner: String, order: List<String>, dispatcher: () -> Unit) {
        dispatcher()
        // The first backfill tolerates dirty aliases because it only has to make the fingerprint
        // check possible.
        ensureAliasesBackfilled(owner, dispatcher, false)
        val value = fingerprint(order)
        // An unchanged fingerprint skips the rewrite and leaves the 'order' counter untouched.
        if (writableDatabase(dispatcher).rawQuery("SELECT fingerprint FROM order_state WHERE owner=?", arrayOf(owner))
                .use { it.moveToFirst() && it.getString(0) == value }
        ) return
        ensureAliasesBackfilled(owner, dispatcher, true)
        runGroupRankWrite(dispatcher) { database ->
            database.delete("custom_order", "owner=?", arrayOf(owner))
            // Positions are list indexes. A duplicate token keeps its last index, so ["a","b","a"]
            // stores a at 2 and b at 1.
            order.forEachIndexed { index, token ->
                database.execSQL("INSERT OR REPLACE INTO custom_order VALUES(?,?,?)", arrayOf<Any>(owner, token, index.toLong()))
                insertAlias(database, owner, token)
            }
            // The fingerprint and the counter bump commit together with the new rows, so a later
            // identical order is skipped.
            database.execSQL("INSERT OR REPLACE INTO order_state VALUES(?,?)", arrayOf(owner, value))
            database.execSQL("UPDATE metadata SET value=value+1 WHERE name='order'")
        }
    }

    /**
     * The CHECK(id=1) constraint allows a single epoch row, holding a random UUID written when the
     * journal tables were created.
     */
    fun readMoveEpoch() = writableDatabase({}).rawQuery(
        "SELECT value FROM move_journal_epoch WHERE id=1",
        null
    ).use { moved -> moved.moveToFirst().let { check(it) }; moved.getString(0) }

    /**
     * Returns null only when a query has no cached search and buildSearch is false. Otherwise it
     * returns up to limit labels ranked after or before the cursor.
     */
    fun readPage(
        catalogue: String,
        request: PageRequest,
        checkActive: ActiveCheck,
        dispatcher: () -> Unit,
        buildSearch: Boolean
    ): Page? {
        assertWorkerThread()
        val limit = request.limit
        val position = request.cursor
        // Limits outside 1 to 200 throw IllegalArgumentException before any database work.
        require(limit in 1..200)
        val query = request.query.trim()
        val queryKey = hashKey("query:$query")
        // A cursor from another catalogue or query, or with a negative rank, throws
        // ReloadGroupsException so the caller reloads.
        if (position != null && (position.catalogue != catalogue || position.query != queryKey || position.rank < 0L)) {
            throw ReloadGroupsException()
        }
        // Only catalogues with state 1 are paged; a missing or unfinished one throws
        // ReloadGroupsException.
        val (stage, catalogueTotal) = readCatalogueStage(catalogue, checkActive)
        var total = catalogueTotal
        checkActive()
        dispatcher()
        if (query.isNotEmpty()) {
            val saved = writableDatabase(checkActive)
                .rawQuery("SELECT total FROM searches WHERE catalogue=? AND query=?", arrayOf(catalogue, queryKey))
                .use { if (it.moveToFirst()) it.getLong(0) else null }
            if (saved == null && !buildSearch) return null
            // The search table is queried again inside the transaction. If another writer built
            // this search in the meantime, its total is reused instead of inserting duplicate
            // matches.
            total = saved ?: runGroupRankWrite(checkActive) { database ->
                database.rawQuery("SELECT total FROM searches WHERE catalogue=? AND query=?", arrayOf(catalogue, queryKey))
                    .use { if (it.moveToFirst()) it.getLong(0) else null }
                    ?.let { return@runGroupRankWrite it }
                // count is both the next match rank and the final total, so match ranks run from 0
                // to total-1 with no gaps.
                var count = 0L
                database.rawQuery(
                    "SELECT rank,token,CASE WHEN length(payload)<=262144 THEN payload ELSE NULL END FROM rows WHERE catalogue=? AND stage=? AND run=0 ORDER BY rank",
                    arrayOf(catalogue, stage.toString())
                ).use { rows ->
                    while (rows.moveToNext()) {
                        checkActive()
                        val token = rows.getString(1)
                        val payload = readLabel(rows, "rows", "catalogue=? AND token=?", arrayOf(catalogue, token), checkActive)
                        // Matching is a case-insensitive substring test on the decrypted label, so
                        // every row in run 0 is decrypted once.
                        if (decrypt(catalogueKey(catalogue, token), payload).contains(query, ignoreCase = true)) {
                            database.execSQL(
                                "INSERT INTO matches VALUES(?,?,?,?)",
                                arrayOf<Any>(catalogue, queryKey, count, rows.getLong(0))
                            )
                            count++
                        }
                    }
                }
                dispatcher()
                database.execSQL(
                    "INSERT OR REPLACE INTO searches VALUES(?,?,?,?)",
                    arrayOf<Any>(catalogue, queryKey, count, System.currentTimeMillis())
                )
                count
            }
        }
        val backwards = position != null && position.backwards
        // With no cursor, after is -1, so the forward query starts at rank 0.
        val after = position?.rank ?: -1L
        // Going backwards selects ranks below the cursor in descending order. The list is reversed
        // afterwards so the page is still in ascending order.
        val comparison = if (backwards) "<" else ">"
        val direction = if (backwards) "DESC" else "ASC"
        // Labels longer than 262144 bytes come back as NULL here and are fetched in chunks by
        // readLabel.
        val sql = if (query.isEmpty())
            "SELECT rank,token,CASE WHEN length(payload)<=262144 THEN payload ELSE NULL END FROM rows WHERE catalogue=? AND stage=? AND run=0 AND rank$comparison? ORDER BY rank $direction LIMIT ?"
        else
            "SELECT m.rank,r.token,CASE WHEN length(r.payload)<=262144 THEN r.payload ELSE NULL END FROM matches m JOIN rows r ON r.catalogue=m.catalogue AND r.stage=? AND r.run=0 AND r.rank=m.source_rank WHERE m.catalogue=? AND m.query=? AND m.rank$comparison? ORDER BY m.rank $direction LIMIT ?"
        // The argument order follows the placeholders: a plain page binds catalogue first, a
        // search page binds stage first for the join.
        val arguments = if (query.isEmpty())
            arrayOf(catalogue, stage.toString(), after.toString(), limit.toString())
        else
            arrayOf(stage.toString(), catalogue, queryKey, after.toString(), limit.toString())
        val entries = writableDatabase(checkActive).rawQuery(sql, arguments).use { cursor ->
            buildList {
                var size = 0L
                while (cursor.moveToNext()) {
                    checkActive()
                    val token = cursor.getString(1)
                    val key = catalogueKey(catalogue, token)
                    val payload = readLabel(cursor, "rows", "catalogue=? AND token=?", arrayOf(catalogue, token), checkActive)
                    val label = decrypt(key, payload)
                    // Rough in-memory size of the page; always keep at least one entry.
                    val cost = label.length * 2L + 64L
                    // With 10000-character labels each costs 20064. After 26 entries the size is
                    // 521664, and the 27th would pass 524288, so the page stops at 26.
                    if (!isEmpty() && size + cost > 524288L) break
                    add(cursor.getLong(0) to label)
                    size += cost
                }
            }
        }
        val ordered = if (backwards) entries.reversed() else entries
        dispatcher()
        val labels = ordered.map { it.second }
        // A previous cursor exists only when the first rank is above 0. The next cursor exists
        // only when ranks remain below total. With ranks 0 to 49 and total 120, previous is null
        // and next holds rank 49.
        val previous = ordered.firstOrNull()?.first?.takeIf { it > 0L }
            ?.let { PageCursor(catalogue, queryKey, it, true) }
        val next = ordered.lastOrNull()?.first?.takeIf { it + 1L < total }
            ?.let { PageCursor(catalogue, queryKey, it, false) }
        return Page(labels, total, previous, next)
    }

    /**
     * Returns the stage and total of a finished catalogue. A missing or unfinished catalogue
     * throws ReloadGroupsException.
     */
    fun readCatalogueStage(id: String, dispatcher: () -> Unit): Pair<Int, Long> =
        writableDatabase(dispatcher).rawQuery("SELECT stage,total FROM catalogues WHERE id=? AND state=1", arrayOf(id)).use {
            if (!it.moveToFirst()) throw ReloadGroupsException()
            it.getInt(0) to it.getLong(1)
        }

    /**
     * A fresh IV is drawn on each call and prepended to the ciphertext and tag. The key string is
     * bound as associated data.
     */
    fun encrypt(key: String, text: String): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keyHolder.value)
        cipher.updateAAD(key.toByteArray())
        return cipher.iv + cipher.doFinal(text.toByteArray())
    }

    fun decrypt(key: String, value: ByteArray): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The first 12 bytes are read as the IV and a 128-bit tag is expected. A wrong key string
        // or altered bytes make doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, keyHolder.value, GCMParameterSpec(128, value.copyOfRange(0, 12)))
        cipher.updateAAD(key.toByteArray())
        return String(cipher.doFinal(value, 12, value.size - 12))
    }

    fun <T> runGroupRankWrite(
        dispatcher: () -> Unit = {},
        tryLock: Boolean = false,
        body: (SQLiteDatabase) -> T
    ): T {
        assertWorkerThread()
        // The transaction commits only if body returns. An exception rolls it back and then
        // propagates.
        val action = {
            val database = writableDatabase({})
            database.beginTransaction()
            try {
                body(database).also { database.setTransactionSuccessful() }
            } finally {
                database.endTransaction()
            }
        }
        val gate = writeGate
        // The try-lock path bypasses the gate's dispatcher and waits at most 250 ms for the gate's
        // lock.
        if (tryLock) {
            val lock = gate.lock
            val acquired = try {
                lock.tryLock(250L, TimeUnit.MILLISECONDS)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                // The interrupt flag is restored before the exception, so callers further up still
                // see the interruption.
                throw CancellationException("Group rank cleanup interrupted").apply { initCause(e) }
            }
            // A lock not obtained in time throws instead of waiting, so the caller can try again
            // later.
            if (!acquired) throw IllegalStateException("Group rank cleanup deferred")
            try {
                return action()
            } finally {
                lock.unlock()
            }
        }
        return gate.write(dispatcher, action)
    }

    /**
     * Only a finished catalogue (state 1) with this owner and signature matches; otherwise null is
     * returned.
     */
    fun findCatalogueId(owner: String, signature: String, dispatcher: () -> Unit) =
        writableDatabase(dispatcher).rawQuery("SELECT id FROM catalogues WHERE owner=? AND signature=? AND state=1", arrayOf(owner, signature)).use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    fun readLabel(
        cursor: Cursor,
        table: String,
        where: String,
        arguments: Array<String>,
        dispatcher: () -> Unit
    ): ByteArray {
        dispatcher()
        // Column 2 of the cursor carries the payload inline only when it is no longer than 262144
        // bytes.
        if (!cursor.isNull(2)) return cursor.getBlob(2)
        val length = writableDatabase(dispatcher).rawQuery("SELECT length(payload) FROM $table WHERE $where LIMIT 1", arguments)
            .use { it.moveToFirst(); it.getLong(0) }
        // A length that does not fit an Int array throws IllegalStateException.
        check(length in 0..Int.MAX_VALUE.toLong()) { "The saved group label is too large to decode." }
        return ByteArray(length.toInt()).also { output ->
            var copied = 0
            // For example, a 600000-byte payload is read as substr(1,262144), then
            // (262145,262144), then (524289,262144), which returns the last 75712 bytes.
            while (copied < output.size) {
                dispatcher()
                // Large labels are read in chunks; SQLite's substr is one-based.
                val next = writableDatabase(dispatcher).rawQuery(
                    "SELECT substr(payload,?,?) FROM $table WHERE $where LIMIT 1", arrayOf(
                        (copied + 1).toString(),
                        "262144"
                    ) + arguments
                ).use { it.moveToFirst(); it.getBlob(0) }
                // An empty chunk before the buffer is full means the stored payload shrank between
                // queries, so reading stops with an error.
                check(next.isNotEmpty()) { "The saved group changed while reading its label." }
                next.copyInto(output, copied)
                copied += next.size
            }
        }
    }

    companion object {
        @JvmField
        val LOCK = Any()

        fun createMoveJournal(database: SQLiteDatabase) {
            // CHECK(id=1) allows the single epoch row that readMoveEpoch requires.
            database.execSQL("CREATE TABLE move_journal_epoch(id INTEGER PRIMARY KEY CHECK(id=1),value TEXT NOT NULL)")
            database.execSQL("INSERT INTO move_journal_epoch VALUES(1,?)", arrayOf(UUID.randomUUID().toString()))
            // UNIQUE(owner,request_id) rejects a second entry for the same request. AUTOINCREMENT
            // keeps sequence values from being reused.
            database.execSQL("CREATE TABLE move_journal(sequence INTEGER PRIMARY KEY AUTOINCREMENT,owner TEXT NOT NULL,request_id TEXT NOT NULL,payload BLOB NOT NULL,UNIQUE(owner,request_id))")
            database.execSQL("CREATE INDEX move_journal_owner ON move_journal(owner,sequence)")
        }

        fun clearCatalogue(database: SQLiteDatabase, id: String) {
            // Dependent tables are cleared before the catalogue row, and all of it runs in the
            // caller's transaction.
            listOf("rows", "matches", "searches").forEach {
                database.delete(it, "catalogue=?", arrayOf(id))
            }
            database.delete("catalogues", "id=?", arrayOf(id))
        }

        fun insertAlias(database: SQLiteDatabase, owner: String, raw: String) {
            val token = GroupKey.groupKey(raw)
            val canonical = raw.toGroupKey()
            // INSERT OR IGNORE keeps an existing alias, and executeInsert returns -1 when the row
            // was ignored.
            val row = database.compileStatement("INSERT OR IGNORE INTO group_order_aliases VALUES(?,?,?)").use {
                it.bindString(1, owner); it.bindString(2, token); it.bindString(3, canonical)
                it.executeInsert() != -1L
            }
            // Only a newly added alias whose token differs from its canonical form marks the owner
            // dirty. An owner without a state row is left untouched by this UPDATE.
            if (row && token != canonical) database.execSQL(
                "UPDATE group_order_alias_state SET dirty=1 WHERE owner=?",
                arrayOf(owner)
            )
        }

        /**
         * Runs one lookup per token and keeps input order. A token with no alias row is returned
         * unchanged.
         */
        fun loadAliasedTokens(
            database: SQLiteDatabase,
            owner: String,
            tokens: List<String>,
            dispatcher: () -> Unit
        ) = tokens.map { token ->
            var canonical = token
            dispatcher()
            database.rawQuery(
                "SELECT canonical FROM group_order_aliases WHERE owner=? AND token=?",
                arrayOf(owner, token)
            ).use { if (it.moveToFirst()) canonical = it.getString(0) }
            canonical
        }.toList()

        fun catalogueKey(owner: String, token: String) =
            "catalogue\u0000$owner\u0000$token"

        fun readCustomPosition(database: SQLiteDatabase, owner: String, token: String) =
            database.rawQuery("SELECT position FROM custom_order WHERE owner=? AND token=?", arrayOf(owner, token)).use {
                // A token missing from the custom order throws IllegalStateException rather than
                // returning a default.
                check(it.moveToFirst())
                it.getLong(0)
            }

        /**
         * Sorts the buffered rows and writes them as one stage-0 run with ranks from 0. It then
         * advances nextRun, empties the buffer and resets the caller's rank counter. Two flushes
         * of three rows give run 0 and run 1, each ranked 0 to 2.
         */
        fun flushRows(
            rows: ArrayList<SortRow>,
            comparator: FileEntryComparator,
            nextRun: Ref.IntRef,
            rank: Ref.LongRef,
            database: SQLiteDatabase,
            id: String
        ) {
            // An empty buffer writes nothing and does not use up a run number.
            if (rows.isEmpty()) return
            rows.sortWith(comparator)
            rows.forEachIndexed { index, row -> insertRow(database, id, 0, nextRun.element, index.toLong(), row) }
            nextRun.element++
            rows.clear()
            rank.element = 0
        }

        fun insertRow(
            database: SQLiteDatabase,
            id: String,
            stage: Int,
            run: Int,
            rank: Long,
            row: SortRow
        ) {
            // The values follow the rows table's column order: catalogue, stage, run, rank, token,
            // group token, payload, position.
            database.execSQL(
                "INSERT INTO rows VALUES(?,?,?,?,?,?,?,?)",
                arrayOf<Any?>(id, stage, run, rank, row.token, row.group, row.payload, row.position)
            )
        }
    }
}
