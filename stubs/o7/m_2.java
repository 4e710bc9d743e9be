package o7;

/** Kotlin's Ref.LongRef, under its R8 name. */
public final class m_2 {
    public long f;
}
