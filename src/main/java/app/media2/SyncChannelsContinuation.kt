package app.media2

import androidx.compose.runtime.MutableState

internal suspend fun syncChannelsContinuation(
    settings: RayApiClient,
    source: (RayUploadResult) -> Unit,
    pending: MutableState<ImportStatus?>,
    deadline: MutableState<ULong?>,
    mode: MutableState<HealthCheck?>,
    cacheState: MutableState<EpgCacheState?>,
    enabled: MutableState<Boolean>,
    variant: Int,
) {
    // Variant 4 only loads when nothing is pending yet
    if (variant == 4 && pending.value != null) return
    // Every variant except 4 reloads groups, even if a status is already pending.
    AuthHelpers.loadGroups(
        settings = settings,
        source = source,
        pending = pending,
        deadline = deadline,
        mode = mode,
        cacheState = cacheState,
        enabled = enabled,
    )
}
