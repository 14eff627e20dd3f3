/*
 * Holds a fixed set of fifteen product identifier strings: weekly, monthly, six-month and annual
 * tiers of three plan families, plus lifetime and two session-pack items.
 */
package app.media2;

import java.util.Set;
import kotlin.collections.SetsKt;

public abstract class CloudProductIds {
    public static final Set cloudProductIds = SetsKt.setOf(new String[]{"ray_cloud_lite_weekly", "ray_cloud_lite_monthly", "ray_cloud_lite_six_month", "ray_cloud_lite_annual", "ray_cloud_max_weekly", "ray_cloud_max_monthly", "ray_cloud_max_six_month", "ray_cloud_max_annual", "ray_cloud_subtitle_only_weekly", "ray_cloud_subtitle_only_monthly", "ray_cloud_subtitle_only_six_month", "ray_cloud_subtitle_only_annual", "ray_cloud_lifetime", "ray_cloud_session_pack", "ray_cloud_live_session_pack"});
}
