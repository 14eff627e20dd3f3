package app.media2

/** RayLiveRingState's name for the provider's recovery state, RayLiveProviderRecoveryState. */
typealias ProviderRecoveryState = RayLiveProviderRecoveryState
