/*
 * Acts as a one-argument callback whose behaviour is fixed by the constructor that built it. Each
 * constructor sets `branch`, puts its int in `step` and its five objects in the generic slots, and
 * `invoke` casts them back the same way. Branch 0 continues a step-by-step collection through
 * `AppUtils.collectDistinctSequentially`, or reports the first failure. Branch 1 takes an
 * `SQLiteDatabase` and swaps a group's custom position with its neighbour. It records the move and
 * may journal an encrypted request. Branch 2 forwards its state and a `LazyListScope` to `c`.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
import app.dispatch2.SwitchingInvoker
import app.dispatch2.NoArgDispatcher
import io.intercom.android.sdk.ui.preview.ui.c
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class DistinctContinuation : (Any?) -> Any? {
  /**
   * The meaning of these slots depends on `branch`, and `invoke` must cast each one to the type
   * that the matching constructor stored.
   */
  val first: Any?
  val second: Any?
  val third: Any?
  val fourth: Any?
  val fifth: Any?
  val step: Int
  val branch: Int

  constructor(index: Int, channel: SwitchingInvoker, dispatcher: LambdaDispatcher2, items: ArrayList<*>, vs: List<*>, callback: (Any?) -> Any?) {
    branch = 0
    this.step = index
    this.first = channel
    this.second = dispatcher
    this.third = items
    this.fourth = vs
    this.fifth = callback
  }

  constructor(direction: Int, block: () -> Unit, owner: GroupOrderStore, catalogue: String, expectedProjectionHash: String?, host: String) {
    branch = 1
    this.step = direction
    this.first = block
    this.second = owner
    this.third = catalogue
    this.fourth = expectedProjectionHash
    this.fifth = host
  }

  constructor(all: List<*>, projected: MutableState<Any?>, emptyProjectionHash: Int, projectionScope: CoroutineScope, upcomingIndices: (Any?) -> Any?, prefetchLoader: LazyListState) {
    branch = 2
    this.step = emptyProjectionHash
    this.first = all
    this.second = projected
    this.third = projectionScope
    this.fourth = upcomingIndices
    this.fifth = prefetchLoader
  }

  /**
   * Branch 0 yields `Unit`, branch 1 yields the new zero-based index as a `Long` or null, and
   * branch 2 yields whatever `c` returns.
   */
  override fun invoke(argument: Any?): Any? = when (branch) {
		0 -> {
			val items = this.third as ArrayList<Any?>
			val callback = this.fifth as (Any?) -> Any?
			val vs = this.fourth as List<Any?>
			val dispatcher = this.second as LambdaDispatcher2
			val channel = this.first as SwitchingInvoker
			val rs = argument as Result<List<Any?>>
			val cause = rs.exceptionOrNull()
			if (cause == null) {
				items.addAll(rs.getOrNull() as List<*>)
				// The same `items` list is passed on, so results pile up across steps, and the
				// next call runs with `step + 1`.
				AppUtils.collectDistinctSequentially(step + 1, channel, dispatcher, items, vs, callback)
			} else {
				// A failure stops the chain at once; results already added to `items` stay there
				// but are not delivered.
				callback(Result.failure<List<Any?>>(cause))
			}
			Unit
		}

		1 -> {
			val block = this.first as () -> Unit
			val owner = this.second as GroupOrderStore
			val catalogue = this.third as String
			val expectedProjectionHash = this.fourth as String?
			val host = this.fifth as String
			val db = argument as SQLiteDatabase
			// Only -1 and 1 are accepted; for example, 0 throws `IllegalArgumentException`.
			val direction = when (step) {
				-1 -> -1
				1 -> 1
				else -> throw IllegalArgumentException("Failed requirement.")
			}
			// `block` runs once before any read and once more after the writes, just before the
			// counter bump.
			block()
			val stage = owner.readCatalogueStage(catalogue) { NoArgDispatcher(8)() }.first
			val durableOwner = db.rawQuery(
				"SELECT order_owner FROM catalogues WHERE id=?",
				arrayOf(catalogue),
			).use { query ->
				query.moveToFirst()
				query.getString(0)
			}
			// With no request id, an owner made of exactly 24 lowercase hex characters fails this
			// check with `IllegalStateException`.
			if (expectedProjectionHash == null)
				check(!Regex("[0-9a-f]{24}").matches(durableOwner)) { "A signed-in channel move requires a durable intent." }
			val rememberKey = BillingUtils.normalizeKeywords(host)
			val from = rememberKey
			// Finds the smallest rank of the moving group in this catalogue stage; if the group
			// has no rows, the call returns null and writes nothing.
			val movingRank = db.rawQuery(
				"SELECT MIN(rank) FROM rows WHERE catalogue=? AND stage=? AND group_token=?",
				arrayOf(catalogue, stage.toString(), from),
			).use { query -> if (query.moveToFirst() && !query.isNull(0)) query.getLong(0) else null }
			if (movingRank != null) {
				// For direction -1 this picks the group with the next lower minimum rank, and for
				// 1 the next higher. With the moving group at 5 and others at 2, 4 and 7, the pick
				// is 4 or 7. At either edge nothing is found, so the result is null.
				val neighbor = db.rawQuery(
					"SELECT group_token,MIN(rank) FROM rows WHERE catalogue=? AND stage=? GROUP BY group_token HAVING MIN(rank)${if (direction < 0) "<" else ">"}CAST(? AS INTEGER) ORDER BY MIN(rank) ${if (direction < 0) "DESC" else "ASC"} LIMIT 1",
					arrayOf(catalogue, stage.toString(), movingRank.toString()),
				).use { query -> if (query.moveToFirst()) query.getString(0) to query.getLong(1) else null }
				if (neighbor != null) {
					// Gets the first free position for this owner, which is 0 when it has no rows
					// and 4 when its largest position is 3.
					val ordered = db.rawQuery(
						"SELECT COALESCE(MAX(position),-1)+1 FROM custom_order WHERE owner=?",
						arrayOf(durableOwner),
					).use { query ->
						query.moveToFirst()
						query.getLong(0)
					}
					// Seeds every group of the stage at `ordered` plus its minimum rank; `INSERT
					// OR IGNORE` keeps existing entries, so only unseen groups land after them.
					db.execSQL(
						"INSERT OR IGNORE INTO custom_order SELECT ?,group_token,?+MIN(rank) FROM rows WHERE catalogue=? AND stage=? GROUP BY group_token",
						arrayOf(durableOwner, ordered, catalogue, stage),
					)
					// Both positions are read before either update runs, so the two updates swap
					// them.
					val moving = GroupOrderStore.readCustomPosition(db, durableOwner, from)
					val adjacent = GroupOrderStore.readCustomPosition(db, durableOwner, neighbor.first)
					db.execSQL(
						"UPDATE custom_order SET position=? WHERE owner=? AND token=?",
						arrayOf(adjacent, durableOwner, from)
					)
					db.execSQL(
						"UPDATE custom_order SET position=? WHERE owner=? AND token=?",
						arrayOf(moving, durableOwner, neighbor.first)
					)
					// Counts entries below the position the moved group now holds, which gives its
					// zero-based index.
					val index = db.rawQuery(
						"SELECT COUNT(*) FROM custom_order WHERE owner=? AND position<?",
						arrayOf(durableOwner, adjacent.toString()),
					).use { query ->
						query.moveToFirst()
						query.getLong(0)
					}
					// `INSERT OR REPLACE` keeps one move row per key, with the latest index
					// winning.
					db.execSQL("INSERT OR REPLACE INTO local_moves VALUES(?,?,?)", arrayOf(durableOwner, from, index))
					db.execSQL("INSERT OR IGNORE INTO disk_order_owners VALUES(?)", arrayOf(durableOwner))
					expectedProjectionHash?.let { requestId ->
						check(Regex("[0-9a-f]{24}").matches(durableOwner))
						// `order` is one-based, so index 2 becomes 3; `addExact` and `toIntExact`
						// throw `ArithmeticException` if the value overflows.
						val payload = MediaUtils.serializeQueuedRequests(listOf(
							ChannelPreferenceMutation(
								requestId = requestId,
								scope = "group",
								groupKey = MediaUtils.toGroupKey(host),
								order = Math.toIntExact(Math.addExact(index, 1L)),
							)
						))
						val queued = db.rawQuery("SELECT COUNT(*) FROM move_journal WHERE owner=?", arrayOf(durableOwner)).use { query ->
							query.moveToFirst()
							query.getLong(0)
						}
						// Caps the journal at 500 rows per owner: with 499 queued the insert goes
						// ahead, and with 500 it throws `IllegalStateException`.
						check(queued < 500L) { "Channel settings queue is full. Reconnect and retry." }
						// The payload is encrypted under a label made of "group-move", the move
						// epoch, the owner and the request id, joined by NUL characters.
						db.execSQL(
							"INSERT INTO move_journal(owner,request_id,payload) VALUES(?,?,?)",
							arrayOf(
								durableOwner,
								requestId,
								owner.encryptLabel(
									"group-move\u0000" + owner.readMoveEpoch() + "\u0000" + durableOwner + "\u0000" + requestId,
									payload,
								)
							)
						)
					}
					block()
					// Each successful swap bumps the "order" counter in metadata by one.
					db.execSQL("UPDATE metadata SET value=value+1 WHERE name=?", arrayOf("order"))
					index
				} else null
			} else null
		}

		else -> {
			val all = this.first as List<Any?>
			val projected = this.second as MutableState<Any?>
			val emptyProjectionHash = this.step
			val projectionScope = this.third as CoroutineScope
			val upcomingIndices = this.fourth as (Any?) -> Any?
			val prefetchLoader = this.fifth as LazyListState
			// The argument must be a `LazyListScope`; it is passed last, after the stored values.
			val dynamicContent = argument as LazyListScope
			all.c(projected,
				emptyProjectionHash,
				projectionScope,
				upcomingIndices,
				prefetchLoader,
				dynamicContent)
		}
  }

}
