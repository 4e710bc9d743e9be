package checks

import constraints.ProgressJob
import kotlinx.coroutines.flow.first
import model.WorkerParameters2

/** Stand-in for WorkManager's constraint wait: suspends until the tracker reports a stop reason for the work. */
suspend fun awaitConstraintsNotMet(tracker: ProgressJob, spec: WorkerParameters2): Int =
    tracker.reasons.first { it != 0 }
