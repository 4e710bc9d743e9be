package d0;

/** Stand-in for the key event channel's response: e gets whether the framework handled the key. */
public interface f_2 {
    void e(boolean handled);
}
