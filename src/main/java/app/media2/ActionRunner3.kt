/*
 * Packs up to seven captured values into untyped fields plus a taskType selector, and invoke()
 * casts the fields back and runs the branch that taskType picks. Each secondary constructor fixes
 * a taskType (2, 3, 4 or 5) and places its arguments in a set field order, which invoke must read
 * back in that same order; types 0 and 1 come only through the primary constructor. Branch 1
 * returns an existing catalogue id or builds a new catalogue in staged GroupOrderStore writes,
 * removing it again if a step fails before the final write. The other branches update Compose
 * state or pass the state holders on to PlaybackPanels, SyncUtils, a watch function, a pairing
 * server or the camera input helper.
 */
@file:Suppress("UNCHECKED_CAST")

package app.media2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.codec.ItemScope
import io.intercom.android.sdk.m5.conversation.ui.components.composer.CameraInputButtonKt
import io.intercom.android.sdk.m5.conversation.ui.components.composer.CameraInputType
import androidx.activity.result.ActivityResultLauncher
import java.util.UUID
import kotlin.jvm.internal.Ref
import app.dispatch2.DispatchLambda
import androidx.compose.runtime.snapshots.SnapshotStateList

class ActionRunner3(
	val primary: Any?,
	val context: Any?,
	val stateX: Any?,
	val stateY: Any?,
	val stateZ: Any?,
	val stateA3: Any?,
	val stateB0: Any?,
	val taskType: Int
) : () -> Any? {
	/**
	 * Sets taskType 2; the store is stored in stateB0, and that is where branch 2 reads its
	 * WatchHistoryStore from.
	 */
	constructor(
		itemScope: ItemScope,
		item: MediaItem,
		store: WatchHistoryStore,
		stateX: MutableState<Set<String>>,
		stateY: MutableState<Set<String>>,
		stateZ: MutableState<Long?>,
		stateA3: MutableState<Long?>,
	) : this(
		item, itemScope, stateX, stateY, stateZ, stateA3, store, 2
	)

	/**
	 * Sets taskType 3; controls go into primary and counter into context, and branch 3 casts
	 * context back to MutableIntState.
	 */
	constructor(
		controls: Pair<*, *>,
		stateX: MutableState<Long?>,
		stateY: MutableState<String?>,
		stateZ: MutableState<Long?>,
		stateA3: MutableState<String?>,
		stateB0: MutableState<OnboardingStep?>,
		counter: MutableIntState,
	) : this(
		controls, counter, stateX, stateY, stateZ, stateA3, stateB0, 3
	)

	/**
	 * Sets taskType 4; onAction goes into primary and queryState into context, so selected and
	 * itemState shift to stateX and stateY.
	 */
	constructor(
		selected: MutableState<NetworkConnection?>,
		itemState: MutableState<ItemValue?>,
		onAction: () -> Unit,
		stepState: MutableState<Int?>,
		labelState: MutableState<String?>,
		extraState: MutableState<Long?>,
		queryState: MutableState<String>,
	) : this(
		onAction, queryState, selected, itemState, stepState, labelState, extraState, 4
	)

	/**
	 * Sets taskType 5, which no branch names, so it falls to the else branch; visibleState goes
	 * into stateX and launcher into stateY, and the else branch reads them back from those fields.
	 */
	constructor(
		onAction: () -> Unit,
		context: Context,
		launcher: ActivityResultLauncher<Any?>,
		type: CameraInputType,
		text: String,
		secondLauncher: ActivityResultLauncher<Any?>,
		visibleState: MutableState<Boolean>,
	) : this(
		onAction, context, visibleState, launcher, type, text, secondLauncher, 5
	)

	override fun invoke(): Any? {
		// Casts to generic types only check the outer class, so a wrong type argument fails later,
		// where the value is read. Any taskType without its own branch goes to the camera helper,
		// and its result is returned.
		return when (taskType) {
			4 -> {
				val selected = stateX as MutableState<NetworkConnection?>
				val itemState = stateY as MutableState<ItemValue?>
				val onAction = primary as () -> Unit
				val stepState = stateZ as MutableState<Int?>
				val labelState = stateA3 as MutableState<String?>
				val extraState = stateB0 as MutableState<Long?>
				val queryState = context as MutableState<String>
				// A selection with no item value is cleared together with its label, its extra
				// value and the query, which is set to an empty string; every other combination,
				// including nothing selected, goes to SyncUtils.proceed.
				if (selected.value != null && itemState.value == null) {
					selected.value = null
					labelState.value = null
					extraState.value = null
					queryState.value = ""
				} else {
					SyncUtils.proceed(onAction, stepState)
				}
				Unit
			}

			3 -> {
				PlaybackPanels.applyControls(
					primary as Pair<*, *>,
					stateX as MutableState<Long?>,
					stateY as MutableState<String?>,
					stateZ as MutableState<Long?>,
					stateA3 as MutableState<String?>,
					stateB0 as MutableState<OnboardingStep?>,
					context as MutableIntState
				)
				Unit
			}

			2 -> {
				val item = primary as MediaItem
				// CinemaTvScreen's watch (its local function, written as watchItem: WatchItemCallback's).
				watchItem(
					context as SnapshotStateList<MediaItem>,
					item,
					stateB0 as WatchHistoryStore,
					stateX as MutableState<Any?>,
					stateY as MutableState<Any?>,
					stateZ as MutableState<Any?>,
					stateA3 as MutableState<Any?>
				)
				Unit
			}

			1 -> {
				val store = primary as GroupOrderStore
				val name = context as String
				val scope = stateX as String
				val source = stateY as () -> Unit
				val check = stateZ as ChannelGroupCheck
				val owner = stateA3 as String
				val task = stateB0 as ChannelSyncTask
				store.assertWorkerThread()
				source()
				check.invoke()
				store.finishPendingCatalogues(source)
				// When a catalogue with this name and scope already exists, its id is the result
				// and nothing is written.
				val found = store.findCatalogueId(name, scope, source)
				if (found != null) {
					found
				} else {
					// A fresh random UUID names the new catalogue, and every staged write and the
					// cleanup in the catch block use it as the key.
					val catalogueId = UUID.randomUUID().toString()
					// once the final write is handed over, a failure no longer removes the new catalogue
					var committed = false
					// The build is split over several separate runGroupRankWrite calls, so earlier
					// stages may already be stored when a later one throws; the catch removes them
					// by catalogue id.
					try {
						store.runGroupRankWrite(source, body = DispatchLambda8(catalogueId, name, owner, scope, check, task, source, store, 0))
						store.ensureAliasesBackfilled(owner, source, true)
						check.invoke()
						store.runGroupRankWrite(source, body = DispatchLambda(7, owner, catalogueId, check))
						// Whether the owner has any custom_order row decides which comparator the
						// level-building stage receives.
						val hasCustomOrder = store.writableDatabase(source)
							.rawQuery("SELECT 1 FROM custom_order WHERE owner=? LIMIT 1", arrayOf(owner))
							.use { it.moveToFirst() }
						val customOrder = FileEntryComparator(hasCustomOrder)
						// levelSize is passed into the next stage write and read by the loop
						// afterwards; if it stays at 0 or 1, no grouping pass runs.
						val levelSize = Ref.IntRef()
						store.runGroupRankWrite(source, body = DispatchLambda4(catalogueId, source, store, customOrder, levelSize, 1))
						val maxPayload = store.writableDatabase(source)
							.rawQuery(
								"SELECT COALESCE(MAX(length(payload)),0) FROM rows WHERE catalogue=? AND stage=0",
								arrayOf(catalogueId)
							)
							.use {
								it.moveToFirst()
								it.getLong(0)
							}
						val scaled = maxPayload * 3
						// The batch size is 524288 divided by three times the largest stage-0
						// payload, clamped to 2..16. For example, a payload of 10000 gives
						// 524288/30000 = 17, clamped to 16; a payload of 100000 gives 1, raised to
						// 2; no rows gives 0, the divisor becomes 1 and the result is clamped to
						// 16.
						val batchSize = (524288 / (if (scaled < 1L) 1L else scaled)).coerceIn(2L, 16L).toInt()
						val level = Ref.IntRef()
						// each pass groups batchSize entries into one until at most one is left
						while (levelSize.element > 1) {
							// This is a ceiling division: 100 entries with a batch size of 16 give
							// 7, then 1, so two passes run and level ends at 2.
							val nextSize = (levelSize.element + batchSize - 1) / batchSize
							store.runGroupRankWrite(
								source,
								body = CueRowReader(nextSize, catalogueId, level, batchSize, levelSize, source, store, customOrder)
							)
							level.element++
							levelSize.element = nextSize
						}
						// The count covers the catalogue's rows across all stages and goes to the
						// final write together with the level count.
						val rowCount = store.writableDatabase(source)
							.rawQuery("SELECT COUNT(*) FROM rows WHERE catalogue=?", arrayOf(catalogueId))
							.use {
								it.moveToFirst()
								it.getLong(0)
							}
						store.writeGate.write(source, PageLoadAction(store, source, check, level, rowCount, catalogueId, name))
						committed = true
						// An exception from this second finishPendingCatalogues still reaches the
						// catch and is rethrown, but the catalogue is kept.
						store.finishPendingCatalogues(source)
					} catch (e: Throwable) {
						if (!committed) {
							try {
								// The cleanup write is made without source; if it fails, that
								// error is attached as suppressed, so the original error is the
								// one thrown.
								store.runGroupRankWrite(body = { db -> GroupOrderStore.clearCatalogue(db, catalogueId) })
							} catch (cleanupError: Throwable) {
								e.addSuppressed(cleanupError)
							}
						}
						throw e
					}
					catalogueId
				}
			}

			0 -> {
				val server = primary as PairingServer
				val client = context as RayApiClient
				val attemptsState = stateX as MutableState<Int>
				val busyState = stateY as MutableState<Boolean>
				val pairState = stateZ as MutableState<Int?>
				val labelState = stateA3 as MutableState<String?>
				val stepState = stateB0 as MutableState<OnboardingStep?>
				// The step is set to NearbySignIn right after connect is called, without waiting
				// for PairingCallback, which receives the pair, label and step states.
				attemptsState.value = attemptCount(attemptsState) + 1
				busyState.value = false
				server.connect(client, PairingCallback(pairState, client, labelState, stepState))
				stepState.value = OnboardingStep.NearbySignIn
				Unit
			}

			else -> CameraInputButtonKt.h(
				primary as () -> Unit,
				context as Context,
				stateY as ActivityResultLauncher<Any?>,
				stateZ as CameraInputType,
				stateA3 as String,
				stateB0 as ActivityResultLauncher<Any?>,
				stateX as MutableState<Boolean>
			)
		}
	}
}
