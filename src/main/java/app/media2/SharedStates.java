package app.media2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * Process-wide observable states, created once when the class is initialized. The flag starts
 * false and the three values start null, so readers must handle null before the first write.
 */
public abstract class SharedStates {
    public static final MutableState flagState;
    public static final MutableState firstValue;
    public static final MutableState secondValue;
    public static final MutableState thirdValue;

    static {
        flagState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        firstValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        secondValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        thirdValue = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    }

    /** The screen recorder's names for the values above: recording, its status message, the saved file's path. */
    public static final MutableState screenCaptureRecording = flagState;
    public static final MutableState errorState = firstValue;
    public static final MutableState screenCaptureMessage = firstValue;
    public static final MutableState screenCaptureFilePath = secondValue;
}
