@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import androidx.paging.PageEvent
import androidx.paging.PageFetcher
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class VolumeFlowLambdaTest {
    /**
     * Kinds 5, 6 and 4 are paging's steps (PageFetcher's next generation, its page data, cachedIn's
     * multicast): the page data they make loads the source's first page.
     */
    @OptIn(androidx.paging.ExperimentalPagingApi::class)
    @Test
    fun aGenerationsPageDataLoadsTheFirstPage() = runBlocking {
        val source = object : PagingSource<Int, String>() {
            override fun getRefreshKey(state: PagingState<Int, String>): Int? = null
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, String> = LoadResult.Page(listOf("News", "Sport"), null, null)
        }
        val fetcher = PageFetcher({ source }, null, PagingConfig(2))
        val generation = VolumeFlowLambda(fetcher, 5).invoke(null, false)
        val emitted = mutableListOf<Any?>()
        VolumeFlowLambda(fetcher, 6).invoke(FlowCollector<Any?> { emitted.add(it) }, generation)
        val scope = CoroutineScope(Job())
        VolumeFlowLambda(scope, 4).invoke(FlowCollector<Any?> { emitted.add(it) }, emitted[0])
        val cached = hiddenCall(emitted[1]!!.javaClass, emitted[1], "asPagingData") as PagingData<String>
        // A generation's page events are collected once: through the multicast, which collects kind 6's data.
        val insert = cached.flow.filterIsInstance<PageEvent.Insert<String>>().first()
        assertEquals(listOf("News", "Sport"), insert.pages.flatMap { it.data })
        scope.coroutineContext[Job]!!.cancel()
    }
}
