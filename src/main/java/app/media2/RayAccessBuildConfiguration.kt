package app.media2

data class RayAccessBuildConfiguration(
    val baseUrl: String,
) {
    init {
        // Construction throws IllegalArgumentException unless n0(baseUrl, '/') equals this exact
        // URL.
        require(baseUrl.trimEnd('/') == "https://api.backend.example/access/v1") {
            "Invalid Ray Access build configuration"
        }
    }

    // The environment is always production and takes part in the hash.
    override fun hashCode(): Int = baseUrl.hashCode() * 31 + "production".hashCode()

    /**
     * This always prints environment=production, the same constant mixed into hashCode.
     */
    override fun toString(): String =
        "RayAccessBuildConfiguration(" +
            "baseUrl=$baseUrl, " +
            "environment=production" +
            ")"
}
