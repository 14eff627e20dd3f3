package app.media2

/** An open-source notice: its title, its file under the app's assets, and the component it covers. */
data class NoticeDocument(val title: String, val asset: String, val component: String)
