package app.media2

import q3.GestureIcon

data class TvProvider(
    val id: String,
    val label: String,
    val icon: GestureIcon,
) {
    /**
     * Prints the name RayTvProvider, not the class name.
     */
    override fun toString(): String = "RayTvProvider(id=$id, label=$label, icon=$icon)"
}
