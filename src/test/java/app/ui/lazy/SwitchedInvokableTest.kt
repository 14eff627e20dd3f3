@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package app.ui.lazy

import android.app.Application
import android.content.Intent
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.activity.ComponentActivity
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class SwitchedInvokableTest {
    @Test
    fun alternativeJsonNamesMapToTheirElementAndAClaimedNameIsRefused() {
        val names = buildClassSerialDescriptor("Channel") {
            element<String>("name", annotations = listOf(JsonNames("title", "label")))
            element<String>("group", annotations = listOf(JsonNames("category")))
        }
        assertEquals(mapOf("title" to 0, "label" to 0, "category" to 1), SwitchedInvokable(6, names, Json).invoke())

        val clash = buildClassSerialDescriptor("Channel") {
            element<String>("name", annotations = listOf(JsonNames("title")))
            element<String>("group", annotations = listOf(JsonNames("title")))
        }
        val error = assertThrows(SerializationException::class.java) { SwitchedInvokable(6, clash, Json).invoke() }
        assertTrue(error.message!!.contains("property group is already one of the names for property name"))
    }

    @Test
    fun aUrlLinkWithoutListenerOpensTheAddress() {
        // Compose gives the link its window's uri handler, over the activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val link = AnnotatedString.Range<LinkAnnotation>(LinkAnnotation.Url("https://ray.example/help"), 0, 4)

        SwitchedInvokable(null, link, AndroidUriHandler(activity)).invoke()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://ray.example/help", opened.dataString)
    }
}
