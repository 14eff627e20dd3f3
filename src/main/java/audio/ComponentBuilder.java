package audio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

/**
 * Three constructors give the Object-typed fields three unrelated shapes. Each method casts to the
 * types set by one constructor, so it only works on builders made that way.
 */
public final class ComponentBuilder {
    public final Object modules;
    public final Object interfaces;
    public int sdkLevel;
    public int version;
    public final Object dependencies;
    public Object factory;

    public ComponentBuilder(h2.k_2 grid, int sdkLevel, int version, r1.k_2 itemProvider, mk.f_2 lineProvider) {
        this.modules = grid;
        this.interfaces = grid;
        this.sdkLevel = sdkLevel;
        this.version = version;
        this.dependencies = itemProvider;
        this.factory = lineProvider;
    }

    /**
     * The interface set starts with mainInterface. Every additional interface passes through
     * qk.d_2.a before any is added, and duplicates collapse in the set.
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
            qk.d_2.a(anInterface, "Null interface");
        }
        Collections.addAll(hashSet, additionalInterfaces);
    }

    public ComponentBuilder(u6.q_2 inputFormat, u6.q_2 outputFormat, int sdkLevel, int version, d7.q_2 factory, v6.f_2 modules) {
        this.interfaces = inputFormat;
        this.dependencies = outputFormat;
        this.sdkLevel = sdkLevel;
        this.version = version;
        this.factory = factory;
        this.modules = modules;
    }

    /**
     * Rejects a dependency whose class is among the interfaces this builder provides. Only valid
     * after the Class constructor.
     */
    public void addDependency(pe.j dependency) {
        Class<?> cls = dependency.a;
        if (((HashSet) this.interfaces).contains(cls)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        ((HashSet) this.dependencies).add(dependency);
    }

    /**
     * Interfaces and dependencies are copied into new sets, so later addDependency calls leave the
     * built result unchanged. The modules set is passed as is.
     */
    public pe.a_2 build() {
        if (this.factory != null) {
            return new pe.a_2(new HashSet((HashSet) this.interfaces), new HashSet((HashSet) this.dependencies), this.sdkLevel, this.version, (pe.d_2) this.factory, (HashSet) this.modules);
        }
        throw new IllegalStateException("Missing required property: factory.");
    }

    /**
     * Span of i2 consecutive grid entries starting at i. For one entry it is W[i]; otherwise it
     * runs from V[i] to the end of the last entry. Example: V={0,10,25}, W={10,15,20}, i=0, i2=3
     * gives 25+20-0=45. A negative span becomes 0.
     */
    public long computeByteCount(int i, int i2) {
        long jMax;
        h2.k_2 grid = (h2.k_2) this.interfaces;
        int[] iArr = (int[]) grid.W;
        if (i2 == 1) {
            jMax = iArr[i];
        } else {
            int i3 = (i2 + i) - 1;
            jMax = (((int[]) grid.V)[i3] + iArr[i3]) - ((int[]) grid.V)[i];
        }
        int i4 = (int) jMax;
        if (i4 < 0) {
            i4 = 0;
        }
        if (i4 < 0) {
            z4.i_2.a("width must be >= 0");
        }
        return z4.b_2.h(i4, i4, 0, Integer.MAX_VALUE);
    }

    public r1.o_2 createSegment(int i) {
        c9.f_2 line = ((mk.f_2) this.factory).c(i);
        int firstIndex = line.a;
        int size = line.b.size();
        // Trailing value is 0 for an empty line or a line that ends exactly at sdkLevel, otherwise
        // version.
        int i2 = (size == 0 || firstIndex + size == this.sdkLevel) ? 0 : this.version;
        r1.n_2[] items = new r1.n_2[size];
        int i3 = 0;
        // i3 is the running start of each item: spans 1,2,1 start at 0,1,3.
        for (int i4 = 0; i4 < size; i4++) {
            int i5 = (int) ((r1.b_2) line.b.get(i4)).a;
            long constraints = computeByteCount(i3, i5);
            items[i4] = ((r1.k_2) this.dependencies).b1(firstIndex + i4, i3, i5, i2, constraints);
            i3 += i5;
        }
        return new r1.o_2(i, items, (h2.k_2) this.modules, line.b, i2);
    }

    /**
     * Only meaningful for builders made by the format constructor, where interfaces holds a
     * u6.q_2.
     */
    public static boolean isRawAudio(ComponentBuilder componentBuilder) {
        return Objects.equals(((u6.q_2) componentBuilder.interfaces).o, "audio/raw");
    }
}
