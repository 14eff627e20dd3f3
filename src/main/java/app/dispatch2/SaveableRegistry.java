/*
 * Declares a registry that checks saveable values, returns and consumes restored state by key, and
 * registers value providers.
 */
package app.dispatch2;

import androidx.compose.runtime.saveable.SaveableStateRegistry.Entry;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public interface SaveableRegistry {
    boolean canBeSaved(Object value);

    Map consumeRestored();

    Object restoredValue(String key);

    Entry registerProvider(String key, Function0 valueProvider);
}
