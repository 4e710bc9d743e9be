package constraints

import kotlinx.coroutines.flow.MutableStateFlow

/** Stand-in for WorkManager's constraints tracker: 0 while the constraints are met, else the stop reason. */
class ProgressJob {
    val reasons = MutableStateFlow(0)
}
