package app.media2

// Remote key assignment: the actions a remote key can be assigned to, and the names under which
// the screens and key handlers use the assignments (SeatKeyIndex) and a handler's result
// (RemoteDispatch).

/** Where an assigned key acts. */
enum class KeyAction { ChannelList, Player }

/**
 * An action a remote key can be assigned to, with the key it has until the user changes it.
 * The order matters: handlers match the list actions by ordinal (2 previous, 3 next).
 */
enum class KeyBinding(val title: String, val context: KeyAction, val defaultKey: Int?) {
    NextChannel("Next channel", KeyAction.Player, 166),
    PreviousChannel("Previous channel", KeyAction.Player, 167),
    ListPrevious("Previous channel", KeyAction.ChannelList, 92),
    ListNext("Next channel", KeyAction.ChannelList, 93),
    SeekBack("Seek back", KeyAction.Player, 89),
    SeekForward("Seek forward", KeyAction.Player, 90);

    val label: String get() = title
    val action: KeyAction get() = context
}

typealias RemoteAction = KeyBinding
typealias KeyCommand = KeyBinding
typealias RemoteKeyBindings = SeatKeyIndex
typealias KeyMapping = SeatKeyIndex
typealias KeyMap = SeatKeyIndex
typealias KeyHandling = RemoteDispatch

val SeatKeyIndex.keys: Map<KeyBinding, Int> get() = map
val SeatKeyIndex.assignments: Map<KeyBinding, Int> get() = map
fun SeatKeyIndex.copy(keys: Map<KeyBinding, Int> = map): SeatKeyIndex = SeatKeyIndex(keys)
fun SeatKeyIndex.commandFor(keyCode: Int): KeyBinding? = findKeyByValue(keyCode)

val RemoteDispatch.consume: Boolean get() = consumed
val RemoteDispatch.command: KeyBinding? get() = action

/** The names of the remote keys that can be assigned, by key code. */
@Suppress("UNCHECKED_CAST")
val KEY_NAMES: Map<Int, String> get() = KeyCodeNames.KEY_NAMES as Map<Int, String>

object KeyNames {
    val labels: Map<Int, String> get() = KEY_NAMES
}

/**
 * ActionDispatcher5 kind 21's check of a key before it is bound (after the unknown codes are refused,
 * before the other bindings of the key are dropped).
 */
// Reading: the check the refusal's text names: a reserved or unsupported key (not one of KEY_NAMES) is refused.
fun SeatKeyIndex.validateKey(keyCode: Int): Int {
    require(KeyCodeNames.KEY_NAMES.containsKey(keyCode)) { "Reserved or unsupported remote key" }
    return keyCode
}
