package model

/** WorkManager's WorkSpec, as WorkCoroutine names it. */
typealias WorkerParameters2 = u4.r_2
