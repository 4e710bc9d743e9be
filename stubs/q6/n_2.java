package q6;

/** Stand-in for Flutter's method-call handler. */
public interface n_2 {
    void O(m3.b_2 call, p6.j_2 result);
}
