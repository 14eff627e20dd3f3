/*
 * A Function1 that takes an index into the captured list and either maps the element there or just
 * reads it and returns null, depending on kind. Kind 5 maps through ItemMapper, 8 through
 * ItemKeyMapper and 14 through ItemPropertyLookup. Kinds 12 and 16 return the element cast to
 * Integer, and every other kind returns null. The three constructors store kind and items
 * unchanged and differ only in which singleton, if any, they touch first.
 */
package app.media2;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class IndexedListFunction implements Function1 {
    public final int kind;
    public final List items;

    /**
     * The switch loads one singleton before items is stored: ItemKeyMapper for kind 8,
     * ItemPropertyLookup for kind 14, and ItemMapper for every other kind. That includes kinds
     * whose invoke branch never calls a mapper.
     */
    public IndexedListFunction(int kind, List items) {
        this.kind = kind;
        switch (kind) {
            case 8:
                {
                    // Touches the mapper so its singleton is initialized.
                    ItemKeyMapper mapper = ItemKeyMapper.INSTANCE;
                    this.items = items;
                    return;
                }
            case 14:
                {
                    ItemPropertyLookup lookup = ItemPropertyLookup.INSTANCE;
                    this.items = items;
                    return;
                }
            default:
                {
                    ItemMapper mapper = ItemMapper.INSTANCE;
                    this.items = items;
                    return;
                }
        }
    }

    /**
     * Sets kind and items directly without loading any singleton. A mapper used by invoke is then
     * first loaded when that branch reads its INSTANCE.
     */
    public IndexedListFunction(int kind, List items, boolean unused) {
        this.kind = kind;
        this.items = items;
    }

    /**
     * Here the int i supplies kind and items is stored as given; no singleton is touched.
     */
    public IndexedListFunction(MappingLambda fn, List items, int i) {
        this.kind = i;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch unboxes obj through Number.intValue, so an Integer or a Long index both
        // work. Each branch then calls items.get, which throws IndexOutOfBoundsException for an
        // index outside 0 to size - 1, even in the branches that discard the element.
        switch (this.kind) {
            case 0:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 1:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 2:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 3:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 4:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 5:
                {
                    int index = ((Number) obj).intValue();
                    // Kind 5 hands the element to ItemMapper.invoke and returns its result. For
                    // items [a, b] and obj 1, this is ItemMapper.INSTANCE.invoke(b).
                    return ItemMapper.INSTANCE.invoke(this.items.get(index));
                }
            case 6:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 7:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 8:
                {
                    int index = ((Number) obj).intValue();
                    // Kind 8 maps the element through ItemKeyMapper, the singleton the first
                    // constructor loads for this kind.
                    return ItemKeyMapper.INSTANCE.invoke(this.items.get(index));
                }
            case 9:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 10:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 11:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 12:
                {
                    int index = ((Number) obj).intValue();
                    // Kinds 12 and 16 return the element itself cast to Integer, so the list must
                    // hold Integers (or null) or a ClassCastException is thrown. For items [7, 9]
                    // and index 0, the result is 7.
                    return (Integer) this.items.get(index);
                }
            case 13:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 14:
                {
                    int index = ((Number) obj).intValue();
                    // Kind 14 returns whatever ItemPropertyLookup.get gives for the element, null
                    // included.
                    return ItemPropertyLookup.INSTANCE.get(this.items.get(index));
                }
            case 15:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 16:
                {
                    int index = ((Number) obj).intValue();
                    return (Integer) this.items.get(index);
                }
            case 17:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 18:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 19:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 20:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 21:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 22:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 23:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 24:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 25:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 26:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 27:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            case 28:
                {
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
            default:
                {
                    // Negative kinds and kinds above 28 land here and act like the read-only
                    // kinds: the element is fetched and null is returned.
                    int index = ((Number) obj).intValue();
                    this.items.get(index);
                    return null;
                }
        }
    }
}
