package app.media2;

// Ordinal lookup table for switches over AccountTab.
public abstract class PlanTypeSwitchMap {
    /**
     * Only the AccountTab table is published. Its ordinals 0 and 1 map to cases 1 and 2.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // ContentSection ordinals map out of order: 0 to 1, 3 to 2, 1 to 3, 2 to 4, 4 to 5. Keep
        // this order in line with the cases that read it.
        int[] sectionMapping = new int[ContentSection.values().length];
        // Each entry has its own try, so a failure on one leaves the rest filled.
        try {
            sectionMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ContentSection section = ContentSection.Cinema;
            sectionMapping[3] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ContentSection section = ContentSection.Cinema;
            sectionMapping[1] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ContentSection section = ContentSection.Cinema;
            sectionMapping[2] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ContentSection section = ContentSection.Cinema;
            sectionMapping[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        int[] tabMapping = new int[AccountTab.values().length];
        try {
            tabMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            AccountTab tab = AccountTab.Subscription;
            tabMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = tabMapping;
        // PlanPage ordinals 0 to 7 map to cases 1 to 8 in order. Any ordinal above 7 stays 0 and
        // takes the default branch.
        int[] pageMapping = new int[PlanPage.values().length];
        try {
            pageMapping[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[2] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[3] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[4] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[5] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[6] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlanPage page = PlanPage.PlanDetails;
            pageMapping[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
    }
}
