/*
 * Serves three unrelated jobs through one set of Object fields whose contents depend on the
 * constructor used: measuring the items of a grid line, assembling a Component from the interfaces
 * it provides and the dependencies it needs, and pairing an input Format with an output Format.
 * Each method casts the fields to the types one constructor stores. computeByteCount and
 * createSegment need the grid constructor, addDependency and build need the interface constructor,
 * and isRawAudio needs the format constructor. createSegment calls computeByteCount once for each
 * span of a line.
 */
package audio;

import androidx.compose.foundation.lazy.grid.LazyGridSlots;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.media3.common.Format;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

public final class ComponentBuilder {
    public final Object modules;
    public final Object interfaces;
    public int sdkLevel;
    public int version;
    public final Object dependencies;
    public Object factory;

    public ComponentBuilder(LazyGridSlots grid, int sdkLevel, int version, GridItemMeasurer itemProvider, GridLineConfigurations lineProvider) {
        this.modules = grid;
        this.interfaces = grid;
        this.sdkLevel = sdkLevel;
        this.version = version;
        this.dependencies = itemProvider;
        this.factory = lineProvider;
    }

    /**
     * Starts with empty dependency and module sets and with sdkLevel and version at zero. factory
     * stays null until it is assigned, so build() throws until then. Every additional interface is
     * null-checked before any is added, so one null entry throws NullPointerException and no
     * additional interface is stored.
     */
    public ComponentBuilder(Class mainInterface, Class[] additionalInterfaces) {
        HashSet hashSet = new HashSet();
        this.interfaces = hashSet;
        this.dependencies = new HashSet();
        this.sdkLevel = 0;
        this.version = 0;
        this.modules = new HashSet();
        hashSet.add(mainInterface);
        for (Class anInterface : additionalInterfaces) {
            Objects.requireNonNull(anInterface, "Null interface");
        }
        Collections.addAll(hashSet, additionalInterfaces);
    }

    public ComponentBuilder(Format inputFormat, Format outputFormat, int sdkLevel, int version, AudioOutputFactory factory, AudioProcessors modules) {
        this.interfaces = inputFormat;
        this.dependencies = outputFormat;
        this.sdkLevel = sdkLevel;
        this.version = version;
        this.factory = factory;
        this.modules = modules;
    }

    /**
     * Rejects a dependency on any interface this builder provides; otherwise adds it to the
     * dependency set.
     */
    public void addDependency(Dependency dependency) {
        Class<?> cls = dependency.anInterface;
        if (((HashSet) this.interfaces).contains(cls)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        ((HashSet) this.dependencies).add(dependency);
    }

    /**
     * Passes copies of the interface and dependency sets, so later addDependency calls leave a
     * built Component unchanged; the module set is passed as is.
     */
    public Component build() {
        if (this.factory != null) {
            return new Component(new HashSet((HashSet) this.interfaces), new HashSet((HashSet) this.dependencies), this.sdkLevel, this.version, (ComponentFactory) this.factory, (HashSet) this.modules);
        }
        throw new IllegalStateException("Missing required property: factory.");
    }

    /**
     * Returns a fixed width (minimum equals maximum) with height 0 to Integer.MAX_VALUE, covering
     * i2 slots from slot i. With positions [0, 100, 200] and sizes [90, 90, 90], i = 0 and i2 = 2
     * end at slot 1: 100 + 90 - 0 = 190.
     */
    public long computeByteCount(int i, int i2) {
        long jMax;
        LazyGridSlots grid = (LazyGridSlots) this.interfaces;
        int[] iArr = grid.getSizes();
        if (i2 == 1) {
            jMax = iArr[i];
        } else {
            int i3 = (i2 + i) - 1;
            jMax = (grid.getPositions()[i3] + iArr[i3]) - grid.getPositions()[i];
        }
        int i4 = (int) jMax;
        // A negative width is clamped to 0.
        if (i4 < 0) {
            i4 = 0;
        }
        if (i4 < 0) {
            throw new IllegalArgumentException("width must be >= 0");
        }
        return ConstraintsKt.Constraints(i4, i4, 0, Integer.MAX_VALUE);
    }

    /**
     * Spacing is 0 for an empty line, or for one whose first item index plus span count equals
     * sdkLevel, and version otherwise; e.g. firstItemIndex 6 with 2 spans and sdkLevel 8 gives 0.
     */
    public GridMeasuredLine createSegment(int i) {
        GridLineConfiguration line = ((GridLineConfigurations) this.factory).lineConfiguration(i);
        int firstIndex = line.firstItemIndex;
        int size = line.spans.size();
        int i2 = (size == 0 || firstIndex + size == this.sdkLevel) ? 0 : this.version;
        GridMeasuredItem[] items = new GridMeasuredItem[size];
        int i3 = 0;
        // i3 is the slot where the current item starts, and each span is packedValue truncated to
        // its low 32 bits; spans 1 and 2 put items at slots 0 and 1, and a next item would start
        // at 3.
        for (int i4 = 0; i4 < size; i4++) {
            int i5 = (int) line.spans.get(i4).packedValue;
            long constraints = computeByteCount(i3, i5);
            items[i4] = ((GridItemMeasurer) this.dependencies).measure(firstIndex + i4, i3, i5, i2, constraints);
            i3 += i5;
        }
        return new GridMeasuredLine(i, items, (LazyGridSlots) this.modules, line.spans, i2);
    }

    /**
     * Objects.equals makes this null-safe, so a null sampleMimeType gives false.
     */
    public static boolean isRawAudio(ComponentBuilder componentBuilder) {
        return Objects.equals(((Format) componentBuilder.interfaces).sampleMimeType, "audio/raw");
    }
}
