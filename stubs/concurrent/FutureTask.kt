package concurrent

/** The running work's future, as WorkCoroutine names it. */
typealias FutureTask<V> = java.util.concurrent.FutureTask<V>
