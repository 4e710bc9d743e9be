package o7;

/** Kotlin's Ref.ObjectRef, under its R8 name. */
public final class n_2 {
    public Object f;
}
