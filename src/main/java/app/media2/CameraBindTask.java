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

/**
 * The branch chooses the job. 0 binds a camera preview, 1 forwards five values to measurer.s, and
 * any other value measures text in the background.
 */
public final class CameraBindTask implements Runnable {
    public final int branch;
    public final Object cameraProviderFuture;
    public final Object lifecycleOwner;
    public final Object useCase;
    public final Object previewView;
    public final Object cameraSelector;
    public final Object errorState;

    /**
     * The typed constructor always selects branch 0, the camera path.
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
     * What each slot holds depends on b. The casts in run throw if the objects do not match the
     * chosen branch.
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
        try {
            int b = this.branch;
            final Object errorState = this.errorState;
            final Object cameraSelector = this.cameraSelector;
            final Object previewView = this.previewView;
            final Object useCase = this.useCase;
            final Object lifecycleOwner = this.lifecycleOwner;
            final Object cameraProviderFuture = this.cameraProviderFuture;
            if (b == 1) {
                final a0.i_2 measurer = (a0.i_2) cameraProviderFuture;
                final a0.d0_2 lhs = (a0.d0_2) lifecycleOwner;
                final a0.d0_2 rhs = (a0.d0_2) useCase;
                final j0.l_2 c2f = (j0.l_2) previewView;
                final j0.l_2 f = (j0.l_2) cameraSelector;
                final Map.Entry entry = (Map.Entry) errorState;
                measurer.s(lhs, rhs, c2f, f, entry);
                return;
            }
            if (b != 0) {
                final n4.o0_2 textStyle = (n4.o0_2) cameraProviderFuture;
                final z4.m_2 direction = (z4.m_2) lifecycleOwner;
                final List spans = (List) useCase;
                final n4.f_2 text = (n4.f_2) previewView;
                final z4.c_2 density = (z4.c_2) cameraSelector;
                final r4.h_2 resolver = (r4.h_2) errorState;
                // The trace section is always closed in the finally block, even when measuring
                // throws.
                Trace.beginSection("BackgroundTextMeasurement");
                try {
                    b3.h_2 current = b3.p_2.k();
                    b3.d_2 mutable = current instanceof b3.d_2 ? (b3.d_2) current : null;
                    b3.d_2 snapshot;
                    // The work needs its own mutable snapshot. It throws if the current snapshot
                    // is not mutable or if none can be derived from it.
                    if (mutable == null || (snapshot = mutable.C(null, null)) == null) {
                        throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                    }
                    try {
                        b3.h_2 previous = snapshot.j();
                        try {
                            n4.o0_2 resolvedStyle = n4.e0_2.i(textStyle, direction);
                            // A null span list is never passed on; ii.u_2.U is used in its place.
                            List items = spans == null ? ii.u_2.U : spans;
                            new a0.i_2(text, resolvedStyle, items, density, resolver).e();
                        } finally {
                            // The previous snapshot is restored even if measuring throws.
                            b3.h_2.q(previous);
                        }
                    } catch (Throwable t) {
                        // snapshot.c() runs on both paths. On success it runs after w().d(); on
                        // failure it runs before the throwable is rethrown.
                        snapshot.c();
                        throw t;
                    }
                    snapshot.w().d();
                    snapshot.c();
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
                final ProcessCameraProvider provider = (ProcessCameraProvider) b2.get();
                final Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(view.getSurfaceProvider());
                final LinkedHashSet set = new LinkedHashSet<>();
                final int h = lensFacingState.getIntValue();
                // A lens facing of -1 is rejected with this message before the selector is built.
                Preconditions.checkArgument(h != -1, "The specified lens facing is invalid.");
                set.add(new LensFacingCameraFilter(h));
                final y.o_2 selector = new y.o_2(set);
                provider.unbindAll();
                obj = provider.bindToLifecycle(owner, selector, preview, analysis);
            } catch (Throwable t) {
                // Any failure, including one from the provider future's get, is captured into obj
                // instead of escaping. The check below then turns it into the error message.
                obj = ResultKt.createFailure(t);
            }
            final Throwable a3 = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            if (a3 != null) {
                // Only a failure writes errorState; on success it keeps its previous value.
                error.setValue("Camera unavailable: " + a3.getMessage());
            }
        } catch (Throwable t) {
            // Rethrows the same throwable unwrapped, so checked exceptions leave run() unchanged.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
