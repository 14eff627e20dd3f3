package fi

/**
 * The screens fi/ConstantsKt.kt's SettingsScreen draws in place of its list (null: the list):
 * the subscription screen and the referrals screen. Declared in the order of that screen's `when`,
 * which PlanTypeSwitchMap's table (ordinal 0 to case 1, 1 to case 2) follows.
 */
enum class SettingsOverlay {
    Subscription,
    Referrals,
}
