/*
 * Runs as a callback that receives a SQLiteDatabase and updates the catalogues table. It sets this
 * catalogue to state 1 with the current stage and total, moves the owner's other catalogues to
 * state 2, and caps the number of state-1 rows. onStart and onEnd run, in that order, both before
 * and after the three updates.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
class CatalogueStateUpdate(
    private val onStart: Function0<Any?>,
    private val onEnd: CatalogueRefresh,
    private val stageRef: kotlin.jvm.internal.Ref.IntRef,
    private val total: Long,
    private val catalogueId: String,
    private val owner: String,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val database = value as SQLiteDatabase
        onStart.invoke()
        onEnd.invoke()
        // stageRef.element is read at this moment, so any change made to it by the calls above is
        // what gets stored.
        database.execSQL("UPDATE catalogues SET state=1,stage=?,total=? WHERE id=?", arrayOf(stageRef.element, total, catalogueId))
        database.execSQL("UPDATE catalogues SET state=2 WHERE owner=? AND id<>?", arrayOf(owner, catalogueId))
        // Keeps only the 15 newest active catalogues besides this one.
        database.execSQL(
            "UPDATE catalogues SET state=2 WHERE id IN (SELECT id FROM catalogues WHERE state=1 AND id<>? ORDER BY created DESC,id DESC LIMIT -1 OFFSET 15)",
            arrayOf(catalogueId),
        )
        onStart.invoke()
        onEnd.invoke()
        return Unit
    }
}
