/*
 * Immutable value holding one guardian profile: identifiers, an enabled flag, preset and
 * strictness strings, and two lists of RayGuardianRule. equals, hashCode and toString all cover
 * the same eight fields in declaration order.
 */
package app.media2;

import java.util.ArrayList;

public final class RayGuardianProfile {
    public final String id;
    public final String name;
    public final String type;
    public final boolean enabled;
    public final String preset;
    public final String strictness;
    public final ArrayList<RayGuardianRule> visualRules;
    public final ArrayList<RayGuardianRule> languageRules;

    /**
     * No argument is checked. equals and hashCode call methods on every field except enabled, so a
     * null field in this object makes them throw NullPointerException.
     */
    public RayGuardianProfile(String id, String name, String str, boolean z, String preset, String strictness, ArrayList<RayGuardianRule> visualRules, ArrayList<RayGuardianRule> languageRules) {
        this.id = id;
        this.name = name;
        this.type = str;
        this.enabled = z;
        this.preset = preset;
        this.strictness = strictness;
        this.visualRules = visualRules;
        this.languageRules = languageRules;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RayGuardianProfile)) {
            return false;
        }
        RayGuardianProfile ray = (RayGuardianProfile) obj;
        // Rule lists are compared with ArrayList.equals, so the same rules in a different order
        // make two profiles unequal.
        return this.id.equals(ray.id) && this.name.equals(ray.name) && this.type.equals(ray.type) && this.enabled == ray.enabled && this.preset.equals(ray.preset) && this.strictness.equals(ray.strictness) && this.visualRules.equals(ray.visualRules) && this.languageRules.equals(ray.languageRules);
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, and enabled contributes
        // Boolean.hashCode: 1231 for true, 1237 for false. Two profiles that differ only in
        // enabled differ in hash by 6 times 31 to the fourth, 5541126.
        int hash = (((((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.type.hashCode()) * 31 + Boolean.hashCode(this.enabled)) * 31 + this.preset.hashCode()) * 31 + this.strictness.hashCode()) * 31;
        int withVisualRules = (this.visualRules.hashCode() + hash) * 31;
        return this.languageRules.hashCode() + withVisualRules;
    }

    @Override
    public final String toString() {
        String str = this.id;
        String str2 = this.name;
        String str3 = this.type;
        boolean z = this.enabled;
        String str4 = this.preset;
        String str5 = this.strictness;
        ArrayList arrayList = this.visualRules;
        ArrayList arrayList2 = this.languageRules;
        // Fields are written in declaration order, as RayGuardianProfile(id=..., name=..., ...).
        // Both lists print through their own toString.
        StringBuilder sbH = new StringBuilder("RayGuardianProfile(id=").append(str).append(", name=").append(str2).append(", type=");
        sbH.append(str3);
        sbH.append(", enabled=");
        sbH.append(z);
        sbH.append(", preset=");
        sbH.append(str4).append(", strictness=").append(str5).append(", visualRules=");
        sbH.append(arrayList);
        sbH.append(", languageRules=");
        sbH.append(arrayList2);
        sbH.append(")");
        return sbH.toString();
    }
}
