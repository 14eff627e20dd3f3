package app.media2

import androidx.core.util.AtomicFile
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The TV Studio queue saved in its encrypted manifest, read again by a new store as after a restart.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class StudioQueueStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val rayStore = RayStore(context)

    /** Signed in, as the sign-in leaves the app's store: the account and its session token. */
    private fun signIn(email: String): RayAccountStateOwner {
        val account = RayActivationSession(email, "licence-$email", null, null, null, null, null, null)
        val editor = rayStore.prefs.edit()
        rayStore.writeAccount(editor, account, false)
        editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(account), "token-$email").commit()
        return rayStore.studioOwner()!!
    }

    private fun runner(owner: RayAccountStateOwner): Pair<StudioQueueRunner, StudioQueueStore> {
        val store = ActionDispatcher5(context, owner.owner, owner, lazy { rayStore }, 22).invoke() as StudioQueueStore
        val runner = StudioQueueRunner(
            StudioQueueData(lazy { store }),
            CoroutineScope(SupervisorJob() + Dispatchers.Default),
            { rayStore.studioOwner() == owner },
            object : StudioTargetResolver {
                override suspend fun resolve(
                    job: StudioTvJob, plan: StudioTvPlan, target: String, checkActive: () -> Unit,
                    progress: suspend (RayTvStudioProgress) -> Unit,
                ) = StudioTvOutput(target, target, job.title)
            },
            { null },
            { _, _, _ -> },
        )
        return runner to store
    }

    @Test
    fun theQueueIsKeptEncryptedAcrossARestartAndOnlyForItsOwner() {
        val owner = signIn("ana@example.com")
        val (first, _) = runner(owner)
        runBlocking { RestoreQueueCoroutine(first, false, false) }
        assertTrue(first.state.value.loaded)
        assertEquals(emptyList<StudioTvJob>(), first.state.value.jobs)
        val jobs = listOf(
            StudioTvJob("a", "Holiday film", "10 min", "content://media/1"),
            StudioTvJob("b", "Interview", "20 min", "content://media/2", status = JobStatus2.Paused, completedTargets = setOf("fr"), ownerToken = "t"),
        )
        runBlocking { first.addJobs(jobs).join() }
        first.stop()

        val (second, store) = runner(owner)
        runBlocking { RestoreQueueCoroutine(second, false, false) }
        assertEquals(jobs, second.state.value.jobs)
        val manifest = File(File(File(store.rootDir, owner.owner), StudioQueueStore.queueFolderName), "manifest")
        assertFalse(String(manifest.readBytes(), Charsets.ISO_8859_1).contains("Holiday film"))

        // Another account signed in: the queue no longer answers.
        signIn("ben@example.com")
        assertThrows(CancellationException::class.java) { store.loadQueue() }
    }

    @Test
    fun aRevokedQueueStopsAndALegacyQueueIsRecoveredIntoTheManifest() {
        val owner = signIn("ana@example.com")
        val legacy = listOf(StudioTvJob("old", "Old film", "", "content://media/7"))
        val legacyFile = File(File(context.filesDir, "Studio"), "tv-studio-queue-v2.json").apply { parentFile!!.mkdirs() }
        AtomicFile(legacyFile).run { val out = startWrite(); out.write(AudioDecoder.serializeJobs(legacy).toByteArray()); finishWrite(out) }

        val (runner, store) = runner(owner)
        runBlocking { RestoreQueueCoroutine(runner, false, false) }
        assertEquals("Recover saved queue", runner.state.value.restoreError)
        assertTrue(runner.state.value.legacyRecoveryRequired)

        runBlocking { RestoreQueueCoroutine(runner, false, true) }
        assertEquals(legacy, runner.state.value.jobs)
        assertEquals(null, runner.state.value.restoreError)
        assertFalse(legacyFile.exists())
        assertEquals(legacy, store.loadQueue())

        File(File(store.rootDir, owner.owner), "revoked").createNewFile()
        assertThrows(CancellationException::class.java) { store.loadQueue() }
    }
}
