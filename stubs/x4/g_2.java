package x4;

/** WorkManager's constraint-tracking worker, under its R8 name: a is its log tag. */
public final class g_2 {
    public static final String a = "WM-ConstraintTrkngWrkr";
}
