package q6;

/** Stand-in for Flutter's event channel stream handler. */
public interface StreamHandler {
    void onListen(Object arguments, c8.c_2 sink);

    void onCancel(Object arguments);
}
