/*
 * Keeps saved UI state per key for content that can leave and re-enter composition.
 * SaveableStateProvider gives each key a registry seeded from restored, provides it to the content
 * and registers a disposal effect. ComposableAdapter type 0 replays that call on restart, and
 * DisposeAction type 0 moves a registry's saved values back into restored.
 */
package app.dispatch2;

import androidx.compose.runtime.ProvidedValue;

import androidx.collection.MutableScatterMap;
import androidx.collection.ScatterMapKt;

import kotlin.Unit;

import androidx.compose.runtime.saveable.Saver;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.runtime.saveable.SaveableStateRegistryKt;
import androidx.compose.runtime.saveable.SaveableStateRegistryWrapper;
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.ScopeUpdateScope;

import java.util.Map;

public final class SaveableStateHolder implements androidx.compose.runtime.saveable.SaveableStateHolder {
    public static final Saver DEFAULT_FILTER;
    public SaveableRegistry registry;
    /**
     * Key to saved-values map, kept as handed to the constructor; SaveableStateProvider reads it
     * and DisposeAction type 0 writes it.
     */
    public final Map restored;
    public final MutableScatterMap entries;
    /**
     * Checks a key before a registry is built for it, and is also given to that registry as its
     * canBeSaved test.
     */
    public final MultiLambda keyValidator;

    static {
        Scope biDispatcher = new Scope(0);
        FilterState unaryDispatcher = new FilterState(0);
        DEFAULT_FILTER = androidx.compose.runtime.saveable.SaverKt.Saver(biDispatcher, unaryDispatcher);
    }

    public SaveableStateHolder(Map map) {
        this.restored = map;
        long[] emptyMasks = ScatterMapKt.EmptyGroup;
        this.entries = new MutableScatterMap();
        this.keyValidator = new MultiLambda(0, this);
    }

    @Override
    public final void removeState(Object obj) {
        MutableScatterMap keyValueStore = this.entries;
        // A key with a live entry only loses that entry, so its later disposal finds nothing and
        // saves nothing; restored is cleared only when no live entry exists.
        if (keyValueStore.remove(obj) == null) {
            this.restored.remove(obj);
        }
    }

    @Override
    public final void SaveableStateProvider(Object obj, Function2 composableLambda, Composer composer, int i) {
        int i2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(533563200);
        // Each parameter has a two-bit change field (6 for the key, 48 for the content, 384 for
        // this holder); a field left at 0 is filled from changed(), with 4, 32 or 256 meaning
        // changed and 2, 16 or 128 unchanged.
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
        // 147 selects bit 0 and the low bit of each field, so the body is skipped only when all
        // three are unchanged and bit 0 is clear: 2|16|128 = 146.
        if (composerImpl.shouldExecute((i4 & 147) != 146, i4 & 1)) {
            composerImpl.startReusableGroup(207, obj);
            Object objP = composerImpl.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            Object saverAdapter = objP;
            // On the first composition of this key, the key must pass keyValidator, and restored's
            // map for it, or null if there is none, seeds a new remembered registry.
            if (objP == empty) {
                MultiLambda multiLambda = this.keyValidator;
                if (!((Boolean) multiLambda.invoke(obj)).booleanValue()) {
                    String strS = ("Type of the key " + obj + " is not supported. On Android you can only use types which can be stored inside the Bundle.").toString();
                    throw new IllegalArgumentException(strS);
                }
                Map map = (Map) this.restored.get(obj);
                ProvidableCompositionLocal boundedCache = SaveableStateRegistryKt.getLocalSaveableStateRegistry();
                SaveableStateRegistry saverAdapter3 = SaveableStateRegistryKt.SaveableStateRegistry(map, multiLambda);
                SaveableStateRegistryWrapper restorableState = new SaveableStateRegistryWrapper(saverAdapter3);
                composerImpl.updateRememberedValue(restorableState);
                saverAdapter = restorableState;
            }
            ProvidedValue[] wVarArr = new ProvidedValue[2];
            SaveableStateRegistryWrapper restorableState2 = (SaveableStateRegistryWrapper) saverAdapter;
            wVarArr[0] = SaveableStateRegistryKt.getLocalSaveableStateRegistry().provides(restorableState2);
            wVarArr[1] = LocalSavedStateRegistryOwnerKt.getLocalSavedStateRegistryOwner().provides(restorableState2);
            // 112 keeps only the content's bits from i4 for the provider call.
            androidx.compose.runtime.CompositionLocalKt.CompositionLocalProvider(wVarArr, composableLambda, composerImpl, (i4 & 112) | 8);
            // The disposal callback is rebuilt when the holder, key or registry changes;
            // DisposableEffect is keyed on Unit, so its effect runs once per entry into
            // composition.
            boolean zH = composerImpl.changed(this) | composerImpl.changed(obj) | composerImpl.changed(restorableState2);
            Object objP2 = composerImpl.rememberedValue();
            if (zH || objP2 == empty) {
                DispatchLambda lazyItemPlacement = new DispatchLambda(0, this, obj, restorableState2);
                composerImpl.updateRememberedValue(lazyItemPlacement);
                objP2 = lazyItemPlacement;
            }
            Function1 valueCallback = (Function1) objP2;
            androidx.compose.runtime.EffectsKt.DisposableEffect(Unit.INSTANCE, valueCallback, composerImpl, 0);
            composerImpl.endReusableGroup();
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdate = composerImpl.endRestartGroup();
        // When a restart scope exists, a type 0 ComposableAdapter replays this call with the same
        // key, content and original i.
        if (scopeUpdate != null) {
            scopeUpdate.updateScope(new ComposableAdapter(this, obj, composableLambda, i, 0));
        }
    }
}
