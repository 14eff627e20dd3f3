package whatsnew

/**
 * The task the product tours run to read the What's New catalogue: kind 19 of the app's merged
 * tasks (app/media/AppTask.kt, loadWhatsNew), under the name the tour loader gives it.
 */
typealias WhatsNewLoader = app.media.AppTask
