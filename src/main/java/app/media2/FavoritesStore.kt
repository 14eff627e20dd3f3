/*
 * Stores favourite ids in app-private shared preferences and flips one id at a time, returning the
 * resulting set.
 */
package app.media2

import android.content.Context

class FavoritesStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("ray.cinema.favorites", Context.MODE_PRIVATE)

    fun getFavoriteIds(): Set<String> = prefs.getStringSet(KEY_IDS, emptySet())?.toSet().orEmpty()

    fun toggleFavorite(id: String): Set<String> {
        val next = getFavoriteIds().toMutableSet()
        // add returns false when the id is already present, so a second toggle of the same id
        // removes it.
        if (!next.add(id)) next.remove(id)
        prefs.edit().putStringSet(KEY_IDS, next).apply()
        return next
    }

    companion object {
        private const val KEY_IDS = "ray.cinema.favorite_ids"
    }
}
