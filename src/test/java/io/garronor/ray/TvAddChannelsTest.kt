package io.garronor.ray

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import app.media2.RayStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The TV's Add Channels card (the first commit's AddChannelsContent): an empty playlist address is
 * refused with the form's message; the fields are named for the kind chosen; an Xtream account of
 * the IPTV stand-in is imported, closes the card, and its channels are listed; then a stream is
 * added.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@RunWith(RobolectricTestRunner::class)
class TvAddChannelsTest : ChannelSourcesCase() {
    @Test
    fun theCardChecksItsFieldsAndImportsAnXtreamAccount() {
        openChannels()
        tap("Add Channels")
        runUntil { "Add with phone" in texts() }
        // The phone and back buttons' labels are the first commit's TvComposables kinds 4 and 5 (no offer: Cancel).
        assertTrue("Cancel" in texts())
        tap("Add")
        runUntil { "Enter a valid playlist URL." in texts() }
        // The name and address fields are labelled for the kind chosen (ComposableContentLambda
        // kinds 9 and 11, by the kind's place in SourceType): a playlist's, a portal's, a server's.
        assertTrue(texts().containsAll(listOf("Playlist URL", "Source name")))
        tap("Stalker")
        runUntil { "Portal URL" in texts() && "Playlist URL" !in texts() }
        tap("Xtream")
        runUntil { "Server URL" in texts() }
        type("Server URL", base.removePrefix("http://"))
        type("Username", "viewer")
        type("Password", "secret")
        tap("Add")
        runUntil { "Add with phone" !in texts() }
        val sources = runBlocking(Dispatchers.IO) { RayStore(app).deviceSources() }
        assertEquals(listOf("xtream"), sources.map { it.type })
        assertTrue(stored().any { it.sourceId == sources.single().id })

        // A stream: its request is made from the name and address fields (SubmitRequestCoroutine).
        tap("Add Channels")
        runUntil { "Add with phone" in texts() }
        tap("Stream URL")
        type("Channel name", "Quay Live")
        val address = nodes().filter { "Stream URL" in it.texts() }.firstNotNullOf { label ->
            generateSequence(label) { it.parent }.firstOrNull { SemanticsActions.SetText in it.config }
        }
        address.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("$base/live/quay.ts"))
        tap("Add")
        runUntil { "Add with phone" !in texts() }
        assertEquals("$base/live/quay.ts", stored().single { it.name == "Quay Live" }.streamUrl)
    }
}
