/*
 * Runnable whose branch field picks one of three jobs over the same six object slots. Branch 0
 * waits for a camera provider and binds a preview and a video capture use case for the chosen lens
 * to a lifecycle. Its failures become a message in a Compose state instead of being thrown. Branch
 * 1 calls CameraX's private DualSurfaceProcessorNode.createAndSendSurfaceOutput by reflection. Any
 * other branch measures text inside a nested mutable Compose snapshot within a trace section.
 * Anything thrown outside branch 0's own catch leaves run unchanged through rethrow.
 */
package app.media2;

import android.os.Trace;

import androidx.camera.view.PreviewView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.VideoCapture;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.core.util.Preconditions;
import androidx.lifecycle.LifecycleOwner;
import kotlin.Result;

public final class CameraBindTask implements Runnable {
    /**
     * 0 binds the camera, 1 sends surface output, and any other value measures text.
     */
    public final int branch;
    /**
     * The six slots are named for branch 0. The other branches store different types here and cast
     * them back in run.
     */
    public final Object cameraProviderFuture;
    public final Object lifecycleOwner;
    public final Object useCase;
    public final Object previewView;
    public final Object cameraSelector;
    public final Object errorState;

    /**
     * Always builds a branch 0 task from typed camera arguments.
     */
    public CameraBindTask(DisposableEffectScope effectScope, com.google.common.util.concurrent.ListenableFuture cameraProviderFuture, LifecycleOwner lifecycleOwner, VideoCapture useCase, PreviewView previewView, MutableIntState cameraSelector, MutableState errorState) {
        this.branch = 0;
        this.cameraProviderFuture = cameraProviderFuture;
        this.lifecycleOwner = lifecycleOwner;
        this.useCase = useCase;
        this.previewView = previewView;
        this.cameraSelector = cameraSelector;
        this.errorState = errorState;
    }

    /**
     * Works for any branch. The caller must put each object in the slot whose cast in run matches
     * b, or run fails with ClassCastException.
     */
    public CameraBindTask(Object o0, Object o1, Object o2, Object o3, Object o4, Object o5, int b) {
        this.branch = b;
        this.cameraProviderFuture = o0;
        this.lifecycleOwner = o1;
        this.useCase = o2;
        this.previewView = o3;
        this.cameraSelector = o4;
        this.errorState = o5;
    }

    @Override
    public final void run() {
        // The outer catch lets checked reflection exceptions leave run, which as a Runnable method
        // cannot declare them.
        try {
            int b = this.branch;
            final Object errorState = this.errorState;
            final Object cameraSelector = this.cameraSelector;
            final Object previewView = this.previewView;
            final Object useCase = this.useCase;
            final Object lifecycleOwner = this.lifecycleOwner;
            final Object cameraProviderFuture = this.cameraProviderFuture;
            if (b == 1) {
                final androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode measurer = (androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode) cameraProviderFuture;
                final androidx.camera.core.impl.CameraInternal lhs = (androidx.camera.core.impl.CameraInternal) lifecycleOwner;
                final androidx.camera.core.impl.CameraInternal rhs = (androidx.camera.core.impl.CameraInternal) useCase;
                final androidx.camera.core.processing.SurfaceEdge c2f = (androidx.camera.core.processing.SurfaceEdge) previewView;
                final androidx.camera.core.processing.SurfaceEdge f = (androidx.camera.core.processing.SurfaceEdge) cameraSelector;
                final Map.Entry entry = (Map.Entry) errorState;
                // CameraX's own lambda: its node's private createAndSendSurfaceOutput.
                java.lang.reflect.Method send = androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode.class.getDeclaredMethod(
                        "createAndSendSurfaceOutput", androidx.camera.core.impl.CameraInternal.class, androidx.camera.core.impl.CameraInternal.class,
                        androidx.camera.core.processing.SurfaceEdge.class, androidx.camera.core.processing.SurfaceEdge.class, Map.Entry.class);
                // The method is private, so invoke would throw IllegalAccessException without this
                // call.
                send.setAccessible(true);
                // An exception thrown by the method itself arrives wrapped in
                // InvocationTargetException and is rethrown as is.
                send.invoke(measurer, lhs, rhs, c2f, f, entry);
                return;
            }
            // Every branch value except 0 and 1 lands here, for example 2 or -1.
            if (b != 0) {
                final androidx.compose.ui.text.TextStyle textStyle = (androidx.compose.ui.text.TextStyle) cameraProviderFuture;
                final androidx.compose.ui.unit.LayoutDirection direction = (androidx.compose.ui.unit.LayoutDirection) lifecycleOwner;
                final List spans = (List) useCase;
                final androidx.compose.ui.text.AnnotatedString text = (androidx.compose.ui.text.AnnotatedString) previewView;
                final androidx.compose.ui.unit.Density density = (androidx.compose.ui.unit.Density) cameraSelector;
                final androidx.compose.ui.text.font.FontFamily.Resolver resolver = (androidx.compose.ui.text.font.FontFamily.Resolver) errorState;
                // The endSection in the finally block closes this section even when snapshot
                // creation or measurement throws.
                Trace.beginSection("BackgroundTextMeasurement");
                try {
                    androidx.compose.runtime.snapshots.Snapshot current = androidx.compose.runtime.snapshots.Snapshot.Companion.getCurrent();
                    androidx.compose.runtime.snapshots.MutableSnapshot mutable = current instanceof androidx.compose.runtime.snapshots.MutableSnapshot ? (androidx.compose.runtime.snapshots.MutableSnapshot) current : null;
                    androidx.compose.runtime.snapshots.MutableSnapshot snapshot;
                    // The nested snapshot can only be taken when the current snapshot is mutable.
                    // A read-only current snapshot, or a null nested snapshot, ends with
                    // IllegalStateException.
                    if (mutable == null || (snapshot = mutable.takeNestedMutableSnapshot(null, null)) == null) {
                        throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                    }
                    try {
                        // makeCurrent returns the snapshot that was current before. The finally
                        // block restores it even if measuring throws.
                        androidx.compose.runtime.snapshots.Snapshot previous = snapshot.makeCurrent();
                        try {
                            // Fills the style's unset attributes, using the layout direction where
                            // it matters, before measuring.
                            androidx.compose.ui.text.TextStyle resolvedStyle = androidx.compose.ui.text.TextStyleKt.resolveDefaults(textStyle, direction);
                            // A null span list is never passed on; the empty list is used in its place.
                            List items = spans == null ? kotlin.collections.CollectionsKt.emptyList() : spans;
                            // Builds paragraph intrinsics from the text, resolved style, spans,
                            // density and font resolver, and computes the widest single-line width
                            // inside the nested snapshot.
                            new androidx.compose.ui.text.MultiParagraphIntrinsics(text, resolvedStyle, items, density, resolver).getMaxIntrinsicWidth();
                        } finally {
                            snapshot.restoreCurrent(previous);
                        }
                    } catch (Throwable t) {
                        // dispose runs on both paths. On success it runs after apply().check(); on
                        // failure it runs before the throwable is rethrown.
                        snapshot.dispose();
                        throw t;
                    }
                    // apply merges the nested snapshot into its parent, and check throws if the
                    // apply result is a failure. Disposal follows.
                    snapshot.apply().check();
                    snapshot.dispose();
                } finally {
                    Trace.endSection();
                }
                return;
            }
            final com.google.common.util.concurrent.ListenableFuture b2 = (com.google.common.util.concurrent.ListenableFuture) cameraProviderFuture;
            final LifecycleOwner owner = (LifecycleOwner) lifecycleOwner;
            final VideoCapture analysis = (VideoCapture) useCase;
            final PreviewView view = (PreviewView) previewView;
            final MutableIntState lensFacingState = (MutableIntState) cameraSelector;
            final MutableState error = (MutableState) errorState;
            Object obj;
            try {
                // Blocks until the provider future completes. A failed or cancelled future throws
                // here and becomes the failure result below.
                final ProcessCameraProvider provider = (ProcessCameraProvider) b2.get();
                final Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(view.getSurfaceProvider());
                // The lens value comes from Compose state, so each run binds whatever lens is
                // current at that moment.
                final int h = lensFacingState.getIntValue();
                // A value of -1 throws IllegalArgumentException. The catch turns it into the
                // message "Camera unavailable: The specified lens facing is invalid."
                Preconditions.checkArgument(h != -1, "The specified lens facing is invalid.");
                final androidx.camera.core.CameraSelector selector = new androidx.camera.core.CameraSelector.Builder().addCameraFilter(new LensFacingCameraFilter(h)).build();
                // Removes all previously bound use cases first, so a rerun with another lens
                // replaces the old binding instead of adding to it.
                provider.unbindAll();
                // The returned camera becomes the success value. Only a failure is inspected
                // afterwards.
                obj = provider.bindToLifecycle(owner, selector, preview, analysis);
            } catch (Throwable t) {
                // Wraps the throwable as a Result.Failure, so one check below covers every failure
                // in the block.
                obj = ResultKt.createFailure(t);
            }
            // A success value is not a Result.Failure, so a3 is null on success.
            final Throwable a3 = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            if (a3 != null) {
                // The message is appended as is. A throwable with no message gives "Camera
                // unavailable: null".
                error.setValue("Camera unavailable: " + a3.getMessage());
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable, checked or not, is thrown
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
