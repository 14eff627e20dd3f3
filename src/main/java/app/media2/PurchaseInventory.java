/*
 * Holds a list of completed entries and a pending flag. Equality compares the list by contents and
 * the flag by value, so two instances built from separate lists with equal elements are equal.
 */
package app.media2;

import java.util.ArrayList;

public final class PurchaseInventory {

    public final ArrayList completed;

    public final boolean hasPendingPurchase;

    public PurchaseInventory(ArrayList completed, boolean hasPendingPurchase) {
        this.completed = completed;
        this.hasPendingPurchase = hasPendingPurchase;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseInventory)) {
            return false;
        }
        PurchaseInventory purchaseInventory = (PurchaseInventory) obj;
        return this.completed.equals(purchaseInventory.completed) && this.hasPendingPurchase == purchaseInventory.hasPendingPurchase;
    }

    public final int hashCode() {
        // The list's hash times 31, plus the flag's hash.
        return Boolean.hashCode(this.hasPendingPurchase) + (this.completed.hashCode() * 31);
    }

    public final String toString() {
        return "RayBillingPurchaseInventory(completed=" + this.completed + ", hasPendingPurchase=" + this.hasPendingPurchase + ")";
    }
}
