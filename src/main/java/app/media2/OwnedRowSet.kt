/*
 * Holds a list of rows together with the owner and revision they belong to.
 */
package app.media2

class OwnedRowSet(
    val owner: Any,
    val revision: Any,
    val rows: List<Any>,
)
