package futures

import androidx.concurrent.futures.await as awaitFuture
import com.google.common.util.concurrent.ListenableFuture

/** Suspends until the future completes, as WorkCoroutine names it (androidx.concurrent's await). */
suspend fun <T> ListenableFuture<T>.await(): T = awaitFuture()
