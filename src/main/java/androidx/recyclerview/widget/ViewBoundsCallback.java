package androidx.recyclerview.widget;

/**
 * A public face of recyclerview's package-private {@code ViewBoundsCheck.Callback}, so that the app's
 * merged classes ({@code TaggedHandler}, {@code TaggedDispatcher}, whose R8 name for it was
 * {@code r9.u0_2}) can implement it from another package. It adds nothing.
 */
public interface ViewBoundsCallback extends ViewBoundsCheck.Callback {
}
