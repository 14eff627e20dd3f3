package androidx.camera.camera2.internal;

/**
 * A public face of camera2's package-private {@code ZoomControl.ZoomImpl}, so that the app's merged
 * {@code TaggedHandler} (whose R8 name for it was {@code r.a1_2}) can implement it from another
 * package. It adds nothing.
 */
public interface ZoomImplFace extends ZoomControl.ZoomImpl {
}
