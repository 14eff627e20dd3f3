package tasks

/**
 * Play's answer to a checkout (PlanBillingManager.onPurchasesUpdated): kind 13 of the app's merged
 * tasks, app/media/AppTask.kt, under the name the billing manager gives it.
 */
typealias PurchaseUpdateTask = app.media.AppTask
