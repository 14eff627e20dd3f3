/*
 * Answers availability queries over a catalog's mode list: a mode counts only if it is available
 * and its quality and coverage equal the ChannelRenderer-normalized inputs, ignoring case.
 */
package app.media2

import java.util.ArrayList

data class RayCloudSubtitleCapabilities(
    val catalogVersion: String,
    val modes: ArrayList<ItemModel>
) {
    fun hasCoverage(coverage: String): Boolean {
        return this.modes.any { it.available && it.coverage.equals(ChannelRenderer.normalizeCoverage(coverage), ignoreCase = true) }
    }

    fun findSunlightCoverage(coverage: String): String? {
        // Each candidate is tried as the model with the given coverage, so "moonlight" wins over
        // "sunlight" when both are enabled, and the result is null when neither is.
        return listOf("moonlight", "sunlight").firstOrNull { isEnabledFor(it, coverage) }
    }

    fun findStandardModel(model: String): String? {
        return listOf("standard", "extended").firstOrNull { isEnabledFor(model, it) }
    }

    fun hasEnabledMode(): Boolean {
        return this.modes.any { it.available }
    }

    fun isEnabledFor(model: String, coverage: String): Boolean {
        return this.modes.any {
            it.available &&
                it.quality.equals(ChannelRenderer.normalizeModel(model), ignoreCase = true) &&
                it.coverage.equals(ChannelRenderer.normalizeCoverage(coverage), ignoreCase = true)
        }
    }
}
