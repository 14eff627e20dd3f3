package androidx.camera.view;

/**
 * A public face of camera-view's package-private {@code PreviewViewImplementation.OnSurfaceNotInUseListener},
 * so that the app's {@code app.compat.SurfaceListener} (whose R8 name was {@code a0.x0_2}) can implement it
 * from another package. It adds nothing.
 */
public interface SurfaceNotInUseFace extends PreviewViewImplementation.OnSurfaceNotInUseListener {
}
