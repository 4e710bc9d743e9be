package c8;

/** Stand-in for Flutter's event sink. */
public interface c_2 {
    /**
     * Flutter's EventSink also has error and endOfStream, but only success exists here.
     */
    void success(Object event);
}
