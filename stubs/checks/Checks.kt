package checks

import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

/** Stand-in for WorkManager's private constraint wait: suspends until the tracker finds the work's constraints unmet, giving the stop reason. */
suspend fun awaitConstraintsNotMet(tracker: WorkConstraintsTracker, spec: WorkSpec): Int =
    tracker.track(spec).filterIsInstance<ConstraintsNotMet>().first().reason
