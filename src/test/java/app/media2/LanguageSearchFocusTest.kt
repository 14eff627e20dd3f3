package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The language picker's search action on TV (DatabaseAction kind 3): the list goes back to its top
// and then takes the focus, through the first commit's studio.FlowTransform kind 7.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LanguageSearchFocusTest {
    @Test
    fun theSearchActionOnTvScrollsTheListUpAndFocusesIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val focus = FocusRequester()
        var list: LazyListState? = null
        var scope: CoroutineScope? = null
        var focused = false
        activity.setContent {
            list = rememberLazyListState(30)
            scope = rememberCoroutineScope()
            LazyColumn(Modifier.height(200.dp).focusRequester(focus).onFocusChanged { focused = it.hasFocus }.focusable(), state = list!!) {
                items(60) { Text("Language $it") }
            }
        }
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        assertEquals(30, list!!.firstVisibleItemIndex)

        submitLanguageSearch(null, scope!!, focus, list!!, true)
        var rounds = 0
        while (!focused && rounds++ < 1000) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertEquals(0, list!!.firstVisibleItemIndex)
        assertTrue(focused)
    }

    // The picker's query effect (studio.FlowTransform kind 6): a query brings the list to its top, an empty one leaves it.
    @Test
    fun aQueryScrollsTheListToItsTopAndAnEmptyOneDoesNot() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var list: LazyListState? = null
        var scope: CoroutineScope? = null
        activity.setContent {
            list = rememberLazyListState(30)
            scope = rememberCoroutineScope()
            LazyColumn(Modifier.height(200.dp), state = list!!) { items(60) { Text("Language $it") } }
        }
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        scope!!.launch { scrollToQuery(list!!, mutableStateOf("")) }
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        assertEquals(30, list!!.firstVisibleItemIndex)
        scope!!.launch { scrollToQuery(list!!, mutableStateOf("de")) }
        repeat(10) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        assertEquals(0, list!!.firstVisibleItemIndex)
    }

    // The subtitle picker's search field filters its list, as the spoken-language filter's does.
    @Test
    fun theSubtitlePickersSearchFiltersItsList() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val query = mutableStateOf("")
        activity.setContent { LanguageSearchContent(true, listOf("English", "German"), mutableStateOf(emptySet()), {}, query) }
        ShadowLooper.idleMainLooper()
        query.value = "germ"
        repeat(5) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        val root = (activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup).getChildAt(0)
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val texts = all((root as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
        assertEquals(listOf("German"), texts.filter { it == "English" || it == "German" })
    }
}
