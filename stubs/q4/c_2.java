package q4;

/** Stand-in for WorkManager's constraints state: the value a constraint listener receives. */
public final class c_2 {
}
