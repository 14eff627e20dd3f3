package retrofit2;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A public face of retrofit 3's package-private {@code Platform} (its callback executor and built-in
 * factories), so that the app's merged {@code CameraDelegate} kind 9 (Retrofit.Builder.build, which R8
 * merged into it) reaches them from another package. It adds nothing.
 */
public final class Platforms {
    public static final Executor callbackExecutor = Platform.callbackExecutor;
    public static final Platforms platform = new Platforms();

    private Platforms() {
    }

    public List<? extends CallAdapter.Factory> callAdapterFactories(Executor callbackExecutor) {
        return Platform.builtInFactories.createDefaultCallAdapterFactories(callbackExecutor);
    }

    public List<? extends Converter.Factory> converterFactories() {
        return Platform.builtInFactories.createDefaultConverterFactories();
    }
}
