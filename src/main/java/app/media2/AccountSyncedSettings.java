/*
 * Immutable value of three strings and an owner object, compared, hashed and printed field by
 * field, so two instances with equal fields are interchangeable as map keys or in sets.
 */
package app.media2;

public final class AccountSyncedSettings {
    public final String localQuality;
    public final String cloudQuality;
    public final String languageCoverage;
    public final RayAccountStateOwner owner;

    public AccountSyncedSettings(String localQuality, String cloudQuality, String languageCoverage, RayAccountStateOwner owner) {
        this.localQuality = localQuality;
        this.cloudQuality = cloudQuality;
        this.languageCoverage = languageCoverage;
        this.owner = owner;
    }

    @Override
    public final boolean equals(Object other) {
        // Fields are compared in the order local, cloud, language, owner, and the method stops at
        // the first mismatch. Each field of this object is dereferenced, so all four must be
        // non-null or equals throws NullPointerException.
        if (this == other) {
            return true;
        } else if (!(other instanceof AccountSyncedSettings)) {
            return false;
        } else if (!localQuality.equals(((AccountSyncedSettings) other).localQuality)) {
            return false;
        } else if (!cloudQuality.equals(((AccountSyncedSettings) other).cloudQuality)) {
            return false;
        } else if (!languageCoverage.equals(((AccountSyncedSettings) other).languageCoverage)) {
            return false;
        } else {
            return owner.equals(((AccountSyncedSettings) other).owner);
        }
    }

    @Override
    public final int hashCode() {
        // Seeded with the hash of the fixed subtitle mode shown in toString
        int hash = (((-1906175515 + localQuality.hashCode()) * 31 + cloudQuality.hashCode()) * 31 + languageCoverage.hashCode()) * 31;
        // The owner hash is added last without another multiply by 31. Equal objects still get
        // equal hashes because hashCode and equals read the same four fields.
        return owner.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed type name and the subtitleMode=cloudFirst part are literal text, not fields,
        // so they are the same for every instance.
        sb.append("RayAccountSyncedSettings(subtitleMode=cloudFirst, localQuality=");
        sb.append(localQuality);
        sb.append(", cloudQuality=");
        sb.append(cloudQuality);
        sb.append(", languageCoverage=");
        sb.append(languageCoverage);
        sb.append(", owner=");
        sb.append(owner);
        sb.append(')');
        return sb.toString();
    }
}
