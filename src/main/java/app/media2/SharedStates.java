package app.media2;

import runtime.ComposeHelpers;
import runtime.SnapshotMutableState;

/**
 * Process-wide observable states, created once when the class is initialized. The flag starts
 * false and the three values start null, so readers must handle null before the first write.
 */
public abstract class SharedStates {
    public static final SnapshotMutableState flagState;
    public static final SnapshotMutableState firstValue;
    public static final SnapshotMutableState secondValue;
    public static final SnapshotMutableState thirdValue;

    static {
        flagState = ComposeHelpers.mutableStateOf(Boolean.FALSE);
        firstValue = ComposeHelpers.mutableStateOf(null);
        secondValue = ComposeHelpers.mutableStateOf(null);
        thirdValue = ComposeHelpers.mutableStateOf(null);
    }
}
