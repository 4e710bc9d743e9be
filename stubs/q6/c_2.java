package q6;

/** Stand-in for Flutter's message reply (the key event channel's answer). */
public interface c_2 {
    void f(Object reply);
}
