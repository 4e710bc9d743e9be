package tracking

import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** Stand-in for Room's observed table states: observers per table, and whether triggers need syncing. */
class TableTracker(tableCount: Int) {
    val lock = ReentrantLock()
    val observerCounts = LongArray(tableCount)
    @Volatile
    var needsSync = false
}

/** Stand-in for Room's invalidation tracker, as WorkCoroutine.observeTables uses it. */
interface WorkerHolder {
    val tableStates: TableTracker
    val database: Executor
    val invalidatedTableIds: Flow<Set<Int>>

    fun syncTriggers()
}

/** Stand-in for Room's observer: hands on the names of the observed tables among the invalidated ids. */
class ObserverTask(
    last: Ref.ObjectRef<Any?>,
    private val collector: FlowCollector<Set<String>>,
    private val tableNames: Array<String>,
    private val tableIds: IntArray,
) : FlowCollector<Set<Int>> {
    override suspend fun emit(value: Set<Int>) {
        val tables = tableIds.indices.filter { tableIds[it] in value }.mapTo(LinkedHashSet()) { tableNames[it] }
        if (tables.isNotEmpty()) collector.emit(tables)
    }
}
