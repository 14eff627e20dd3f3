package app.media2;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind selects what obj must be. Kind 0 takes a QueueState. Kinds 1, 2 and 3 take an a4.f1_2, and
 * items must then hold the element type that branch casts to.
 */
public final class QueueActionLambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ArrayList items;

    public QueueActionLambda(int i, ArrayList arrayList) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                QueueState state = (QueueState) obj;
                ArrayList arrayList = this.items;
                // The message depends on the item count. Zero gives "already in the queue" and one
                // gives the singular text. Any larger count is passed, as its size and the two
                // text pieces, to r.q_2.c.
                return QueueState.copy(state, null, false, null, false, 0L, false, null, arrayList.isEmpty() ? "Those files are already in the queue." : arrayList.size() == 1 ? "Added 1 file. Nothing runs until you press Start." : "Added " + arrayList.size() + " files. Nothing runs until you press Start.", 383);
            case 1:
                a4.f1_2 placementScope = (a4.f1_2) obj;
                List list = this.items;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    a4.f1_2.g(placementScope, (a4.g1_2) list.get(i), 0, 0);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                a4.f1_2 placementScope2 = (a4.f1_2) obj;
                List list2 = this.items;
                int size2 = list2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    u1.e_2 measuredItem = (u1.e_2) list2.get(i2);
                    List list3 = measuredItem.b;
                    boolean placeFlag = measuredItem.g;
                    // If k is still Integer.MIN_VALUE, the item has not been positioned. This is
                    // reported before anything is placed.
                    if (measuredItem.k == Integer.MIN_VALUE) {
                        n1.b_2.a("position() should be called first");
                    }
                    int size3 = list3.size();
                    for (int i3 = 0; i3 < size3; i3++) {
                        a4.g1_2 placeable = (a4.g1_2) list3.get(i3);
                        int[] iArr = measuredItem.i;
                        int i4 = i3 * 2;
                        // Each placeable owns two ints, so for i3 = 1 the code reads iArr[2] as
                        // the high half and iArr[3] as the low half. The low half is masked so
                        // that a negative value does not sign-extend over the high half. For
                        // example, high 5 with low -1 packs to 0x00000005FFFFFFFF.
                        long low = iArr[i4 + 1] & 4294967295L;
                        int high = iArr[i4];
                        long offset = z4.j.d(low | ((long) high << 32), measuredItem.c);
                        // placeFlag is read once per item and applies to all of that item's
                        // placeables.
                        if (placeFlag) {
                            a4.f1_2.p(placementScope2, placeable, offset);
                        } else {
                            a4.f1_2.k(placementScope2, placeable, offset);
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                a4.f1_2 placementScope3 = (a4.f1_2) obj;
                List list4 = this.items;
                int size4 = list4.size();
                for (int i6 = 0; i6 < size4; i6++) {
                    a4.f1_2.i(placementScope3, (a4.g1_2) list4.get(i6), 0, 0);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
