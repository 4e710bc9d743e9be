/*
 * Unit tests of the download work's coroutine helpers, driven with hand-built workers, holders and
 * executors rather than a running WorkManager. Each test pins down one behavior: how setForeground
 * fails and waits, how observeTables counts observers and syncs triggers, how a constraint change
 * cancels work, and what two YtDlpCallCoroutine kinds return.
 */
package app.download

import android.app.Notification
import android.app.NotificationManager
import android.content.ContextWrapper
import androidx.concurrent.futures.ResolvableFuture
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.WorkerParameters
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.sun.net.httpserver.HttpServer
import java.io.File
import com.yausername.youtubedl_android.mapper.VideoInfo
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tracking.TableTracker
import tracking.WorkerHolder
import utils.ForegroundServiceTags
import utils.ForegroundUpdater
import work.WorkerParamsHolder
import workers.ConstraintTrackingWorker

@RunWith(RobolectricTestRunner::class)
class WorkInternalsTest {
    /**
     * A fresh id for each test instance, reused for the spec, the worker and the notification tag.
     */
    private val id = UUID.randomUUID()
    private val spec = WorkSpec(id.toString(), "app.W")
    private val app = RuntimeEnvironment.getApplication()

    init {
        // DEBUG level, so debug messages from androidx.work reach ShadowLog, where the tests read
        // them.
        Logger.setLogger(Logger.LogcatLogger(android.util.Log.DEBUG))
    }

    /**
     * An unchecked null of any type, filling WorkerParameters arguments these tests never use.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> none(): T = null as T

    private fun worker(info: ForegroundInfo?) = object : WorkerParamsHolder(
        WorkerParameters(id, none(), emptyList(), none(), 0, 0, none(), none(), none(), none(), none(), none()),
    ) {
        // The foreground info is resolved at once; it is null when the test passes none.
        override fun foregroundInfoAsync() = ResolvableFuture.create<ForegroundInfo?>().apply { set(info) }
        override fun startWork() = ResolvableFuture.create<String>().apply { set("done") }
    }

    private class Holder(override val invalidatedTableIds: Flow<Set<Int>>) : WorkerHolder {
        override val tableStates = TableTracker(3)
        /**
         * Named db so a test can check that syncs ran on this thread.
         */
        override val database = Executors.newSingleThreadExecutor { Thread(it, "db") }
        val syncThreads = mutableListOf<String>()

        /**
         * Records the calling thread's name and clears needsSync, so a test can count syncs and
         * see where they ran.
         */
        override fun syncTriggers() {
            syncThreads += Thread.currentThread().name
            tableStates.needsSync = false
        }
    }

    /**
     * A task executor on one thread named serial, the thread that setForeground's update must run
     * on.
     */
    private fun updater() = ForegroundUpdater(WorkManagerTaskExecutor(Executors.newSingleThreadExecutor { Thread(it, "serial") }))

    @Test
    fun setForegroundWithoutInfoNamesWorker() {
        // Null foreground info raises an IllegalStateException whose message names the worker
        // class.
        val e = assertThrows(IllegalStateException::class.java) {
            runBlocking { WorkCoroutine.setForeground(worker(null), spec, updater(), app) }
        }
        assertTrue(e.message!!.contains("app.W"))
    }

    @Test
    fun setForegroundPostsOnSerialExecutorAndWaits() {
        // getSystemService sleeps 200 ms before recording its thread, so finding serial once
        // runBlocking returns shows that setForeground waited for the update. The notification is
        // posted with the work id as its tag and 7 as its id, along with exactly one DEBUG log
        // line.
        val notification = Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        var thread: String? = null
        val context = object : ContextWrapper(app) {
            override fun getSystemService(name: String): Any? {
                Thread.sleep(200) // a slow update: setForeground must wait for it
                thread = Thread.currentThread().name
                return super.getSystemService(name)
            }
        }
        runBlocking { WorkCoroutine.setForeground(worker(ForegroundInfo(7, notification)), spec, updater(), context) }
        assertEquals("serial", thread)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(notification, manager.getNotification(id.toString(), 7))
        val log = ShadowLog.getLogsForTag(ForegroundServiceTags.TAG).single()
        assertEquals("Updating notification for app.W", log.msg)
        assertEquals(android.util.Log.DEBUG, log.type)
    }

    @Test
    fun observeTablesSyncsForFirstObservers() {
        // Observing tables 0 and 2 raises their counts from 0, so triggers sync once, on db. The
        // emission {0,1,2} maps to {a,c}, while {1} matches neither and is not delivered.
        // Observing table 0 again only raises its count to 2; no table goes from 0 to 1, so there
        // is no second sync. The counts end at [2, 0, 1].
        val holder = Holder(flowOf(setOf(0, 1, 2), setOf(1)))
        val seen = mutableListOf<Set<String>>()
        runBlocking { WorkCoroutine.observeTables(holder, intArrayOf(0, 2), arrayOf("a", "c"), FlowCollector { seen += it }) }
        assertEquals(listOf("db"), holder.syncThreads)
        assertEquals(listOf(setOf("a", "c")), seen)
        runBlocking { WorkCoroutine.observeTables(holder, intArrayOf(0), arrayOf("a"), FlowCollector {}) }
        assertEquals(1, holder.syncThreads.size)
        assertEquals(listOf(2L, 0L, 1L), holder.tableStates.observerCounts.toList())
    }

    @Test
    fun observeTablesUndoesCountsOnFailure() {
        // Count 0 starts at 1. When the flow throws, tables 0 and 1 drop back to [1, 0, 0], the
        // error passes through, and needsSync is left true.
        val holder = Holder(flow { error("boom") })
        holder.tableStates.observerCounts[0] = 1
        val e = assertThrows(IllegalStateException::class.java) {
            runBlocking { WorkCoroutine.observeTables(holder, intArrayOf(0, 1), arrayOf("a", "b"), FlowCollector {}) }
        }
        assertEquals("boom", e.message)
        assertEquals(listOf(1L, 0L, 0L), holder.tableStates.observerCounts.toList())
        assertTrue(holder.tableStates.needsSync)
    }

    @Test
    fun constraintsStoreReasonBeforeCancelling() {
        // The controller reports constraints met, then not met with reason 5.
        val job = WorkConstraintsTracker(listOf(object : ConstraintController {
            override fun track(constraints: androidx.work.Constraints) = flowOf(ConstraintsState.ConstraintsMet, ConstraintsState.ConstraintsNotMet(5))
            override fun hasConstraint(workSpec: WorkSpec) = true
            override fun isCurrentlyConstrained(workSpec: WorkSpec) = false
        }))
        val reason = AtomicInteger()
        var seen: Pair<Int, Boolean>? = null
        // cancel reads the reason at the moment it is called, so seen proves the reason was stored
        // first and that interruption was requested.
        val task = object : FutureTask<Unit>({}) {
            override fun cancel(mayInterrupt: Boolean): Boolean {
                seen = reason.get() to mayInterrupt
                return super.cancel(mayInterrupt)
            }
        }
        runBlocking { WorkCoroutine.checkConstraints(job, spec, reason, task) }
        assertEquals(5 to true, seen)
        // Uses the same tracker and spec with a worker whose startWork resolves to done; the
        // helper returns that value.
        assertEquals("done", runBlocking { WorkCoroutine.runConstrainedWork(ConstraintTrackingWorker(), worker(null), job, spec) })
    }

    @Test
    fun kindOneLogsConstraintChange() {
        // Kind 1 with a spec returns Unit and writes one log line naming the spec.
        assertEquals(Unit, YtDlpCallCoroutine(spec, null, 1).invoke(ConstraintsState.ConstraintsMet, null))
        assertEquals("Constraints changed for {WorkSpec: $id}", ShadowLog.getLogsForTag(x4.g_2.a).single().msg)
    }

    @Test
    fun kindZeroFetchesInfo() {
        val clip = File.createTempFile("clip", ".mp4").apply { deleteOnExit() }
        // One second of 64x36 test pattern at 5 fps, served below for any path.
        ProcessBuilder("ffmpeg -y -v error -f lavfi -i testsrc=duration=1:size=64x36:rate=5 -c:v libx264 -pix_fmt yuv420p $clip".split(" "))
            .inheritIO().start().waitFor()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, clip.length())
            ex.responseBody.use { it.write(clip.readBytes()) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/clip.mp4"
            // Kind 0 with a URL is cast to a suspend block returning VideoInfo and run on the IO
            // dispatcher; the reported title must be clip.
            val block = YtDlpCallCoroutine(url, null, 0) as suspend CoroutineScope.() -> VideoInfo
            assertEquals("clip", runBlocking { withContext(Dispatchers.IO, block) }.title)
        } finally {
            // Stopped with no delay, even when the assertion fails.
            server.stop(0)
        }
    }
}
