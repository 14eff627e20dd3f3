package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The holder SurveyContent (the restart) calls SurveyScreen under; no other file names it.
object SurveyScreens {
    /**
     * A sheet of the cinema TV player in its compiled form (SurveyContent is its restart). Its first
     * eight values are, in order and type, those of the track selection sheet (TrackSelectionSheet:
     * title, options, a flag, the client, a flag, a language, the subtitle job, a status), so it is
     * drawn as that sheet is: the [title] over its [status] line.
     * Reading: from the restart's twenty values alone; the other values are carried unread.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun SurveyScreen(
        title: String?, options: List<*>?, loading: Boolean, client: RayApiClient?, flag: Boolean, language: String?,
        subtitleJob: RayRemoteSubtitleJob?, status: String?, onEvent: Function2<*, *, *>?, onAction: (() -> Any?)?,
        onEvent2: Function2<*, *, *>?, onValue: Function1<*, *>?, onAction2: (() -> Any?)?, items: List<*>?, flag2: Boolean,
        onAction3: (() -> Any?)?, onValue2: Function1<*, *>?, onAction4: (() -> Any?)?, onProgress: Function3<*, *, *, *>?,
        onValue3: Function1<*, *>?, composer: Composer, changed: Int, changed1: Int,
    ) {
        val restart = composer.startRestartGroup(-566_243_150)
        val body: @Composable () -> Unit = {
            Column(Modifier.background(Color(0xE6101114), RoundedCornerShape(12.dp)).padding(16.dp)) {
                title?.let { Text(it, color = Color.White, fontSize = 18.sp) }
                status?.let { Text(it, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp) }
            }
        }
        composeRestartable(
            restart, body,
            SurveyContent(
                title, options, loading, client, flag, language, subtitleJob, status, onEvent, onAction, onEvent2, onValue,
                onAction2, items, flag2, onAction3, onValue2, onAction4, onProgress, onValue3, changed, changed1,
            ),
        )
    }
}
