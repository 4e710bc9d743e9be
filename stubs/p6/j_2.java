package p6;

/** Stand-in for Flutter's method-call result. */
public interface j_2 {
    void d(Object result);

    void a(String code, String message, Object details);

    void b();
}
