/*
 * Saves key bindings to a named private SharedPreferences file as one int per KeyBinding name, and
 * rebuilds them on load with defaults for unsaved names.
 */
package app.media2

import android.content.Context

class FilterPreferences(context: Context,name: String) {
    @JvmField internal val prefs = context.applicationContext
        .getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Every binding is written, with unbound ones stored as -1, so after any save loadState never
     * falls back to defaultKey.
     */
    fun saveState(state: SeatKeyIndex) {
        val editor = prefs.edit()
        for (key in KeyBinding.entries) {
            editor.putInt(key.name,state.map[key]?:-1)
        }
        editor.apply()
    }

    fun loadState(): SeatKeyIndex {
        val saved = KeyBinding.entries.filter { prefs.contains(it.name) }
            .associate { it.name to  (prefs.all[it.name] as? Int)?.takeIf{it>=0} }
        val build = LinkedHashMap<KeyBinding, Int>()
        for (key in KeyBinding.entries) {
            // A stored -1 gives null and leaves the binding unbound. Because entries are walked in
            // order, the earlier binding wins a duplicate code.
            val n = if (saved.containsKey(key.name)) saved[key.name] else key.defaultKey
            // Skip unknown key codes and codes already taken by an earlier binding
            if( n != null && KeyCodeNames.KEY_NAMES.containsKey(n) && !build.values.contains(n))
                build[key] = n
        }
        return SeatKeyIndex(build)
    }
}
