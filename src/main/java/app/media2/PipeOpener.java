/*
 * Action over an asset-backed media data source. Kind 0 opens a fresh readable stream on a
 * duplicate of its file descriptor and wraps it in a StreamHandle; any other kind cancels the
 * source's coroutine scope. Every throwable leaves invoke unchanged through sneakyThrow, so
 * checked ones such as IOException need no declaration.
 */
package app.media2;

import android.os.ParcelFileDescriptor;

public final class PipeOpener implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public final AssetMediaDataSource source;

    public PipeOpener(AssetMediaDataSource assetMediaDataSource, int i10) {
        this.kind = i10;
        this.source = assetMediaDataSource;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    {
                        AssetMediaDataSource assetMediaDataSource = this.source;
                        // The stream gets its own duplicate descriptor, so closing the stream
                        // leaves the source's descriptor open.
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.dup(assetMediaDataSource.descriptor.getFileDescriptor());
                        try {
                            ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
                            return new StreamHandle(new app.ui.compose.IndexedAction(14, stream, assetMediaDataSource), new app.dispatch2.MergedProducer(25, stream));
                        } catch (Throwable e) {
                            // If building the stream or handle fails, the duplicate is closed
                            // before the error propagates, so it does not stay open.
                            descriptor.close();
                            throw e;
                        }
                    }
                default:
                    kotlinx.coroutines.JobKt.cancel(this.source.scope, (java.util.concurrent.CancellationException) null);
                    return kotlin.Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
