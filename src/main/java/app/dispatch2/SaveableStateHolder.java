package app.dispatch2;

import androidx.compose.runtime.ProvidedValue;

import app.collections.Bitmasks;
import app.collections.KeyValueStore;

import kotlin.Unit;

import androidx.compose.runtime.saveable.Saver;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.internal.ComposableLambda;

import app.providers.LocalProvider;

import app.runtime.BoundedCache;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ScopeUpdateScope;

import java.util.Map;

/**
 * Keeps saveable state per key for keyed content. entries maps each key currently composed to its
 * RestorableState; restored holds snapshots for keys that are not composed.
 */
public final class SaveableStateHolder implements SaveableProvider {
    public static final Saver DEFAULT_FILTER;
    public SaveableRegistry registry;
    public final Map restored;
    public final KeyValueStore entries;
    public final MultiLambda keyValidator;

    static {
        BiDispatcher biDispatcher = new BiDispatcher(0);
        FilterState unaryDispatcher = new FilterState(0);
        DEFAULT_FILTER = androidx.compose.runtime.saveable.SaverKt.Saver(biDispatcher, unaryDispatcher);
    }

    /**
     * The map is stored as given, and dispose and unregister change it in place.
     */
    public SaveableStateHolder(Map map) {
        this.restored = map;
        long[] emptyMasks = Bitmasks.EMPTY;
        this.entries = new KeyValueStore();
        this.keyValidator = new MultiLambda(0, this);
    }

    @Override
    public final void unregister(Object obj) {
        KeyValueStore keyValueStore = this.entries;
        // A key with a live entry loses only that entry here. Its snapshot in restored is dropped
        // only when no live entry existed.
        if (keyValueStore.remove(obj) == null) {
            this.restored.remove(obj);
        }
    }

    @Override
    public final void content(Object obj, ComposableLambda composableLambda, Composer composer, int i) {
        int i2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startGroup(533563200);
        // Each parameter gets two bits: 4 means changed, 2 unchanged, shifted by 3 for the lambda
        // (32/16) and by 6 for this (256/128). Bits the caller already set are kept.
        if ((i & 6) == 0) {
            i2 = i | (composerImpl.changed(obj) ? 4 : 2);
        } else {
            i2 = i;
        }
        if ((i & 48) == 0) {
            i2 |= composerImpl.changed(composableLambda) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            i2 |= composerImpl.changed(this) ? 256 : 128;
        }
        int i4 = i2;
        // 146 = 2 + 16 + 128. When all three parameters are known unchanged and bit 1 is clear,
        // the body is skipped.
        if (composerImpl.shouldExecute((i4 & 147) != 146, i4 & 1)) {
            // Keying the group by obj ties the remembered state to the key rather than to the call
            // position.
            composerImpl.startKeyedGroup(obj);
            Object objP = composerImpl.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            Object saverAdapter = objP;
            // Runs only on the first composition for this key. The key must pass keyValidator, and
            // its state starts from the snapshot in restored, which is null for a new key.
            if (objP == empty) {
                MultiLambda multiLambda = this.keyValidator;
                if (!((Boolean) multiLambda.invoke(obj)).booleanValue()) {
                    String strS = ("Type of the key " + obj + " is not supported. On Android you can only use types which can be stored inside the Bundle.").toString();
                    throw new IllegalArgumentException(strS);
                }
                Map map = (Map) this.restored.get(obj);
                BoundedCache boundedCache = ProviderHolders.current;
                SaverAdapter saverAdapter3 = new SaverAdapter(map, multiLambda);
                RestorableState restorableState = new RestorableState(saverAdapter3);
                composerImpl.updateRememberedValue(restorableState);
                saverAdapter = restorableState;
            }
            ProvidedValue[] wVarArr = new ProvidedValue[2];
            RestorableState restorableState2 = (RestorableState) saverAdapter;
            wVarArr[0] = ProviderHolders.current.provides(restorableState2);
            wVarArr[1] = LocalProvider.current.provides(restorableState2);
            // Passes only the lambda's bits (112 = 16 + 32 + 64), plus 8.
            androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider(wVarArr, composableLambda, composerImpl, (i4 & 112) | 8);
            boolean zH = composerImpl.changed(this) | composerImpl.changed(obj) | composerImpl.changed(restorableState2);
            Object objP2 = composerImpl.rememberedValue();
            if (zH || objP2 == empty) {
                LazyItemPlacement lazyItemPlacement = new LazyItemPlacement(0, this, obj, restorableState2);
                composerImpl.updateRememberedValue(lazyItemPlacement);
                objP2 = lazyItemPlacement;
            }
            Function1 valueCallback = (Function1) objP2;
            androidx.compose.runtime.EffectsKt.DisposableEffect(Unit.INSTANCE, valueCallback, composerImpl, 0);
            if (composerImpl.reusing && composerImpl.reader.parent == composerImpl.reusingGroup) {
                composerImpl.reusingGroup = -1;
                composerImpl.reusing = false;
            }
            composerImpl.endGroup(false);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdate = composerImpl.endRestartGroup();
        // A restart re-enters content with the same key, lambda and original mask through a type 0
        // adapter.
        if (scopeUpdate != null) {
            scopeUpdate.updateScope(new ComposableAdapter(this, obj, composableLambda, i, 0));
        }
    }
}
