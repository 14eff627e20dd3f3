package listeners

/** PlanBillingManager.connect's listener: HolderWrapper kind 11 over the manager. */
typealias BillingConnectionListener = app.track.HolderWrapper
