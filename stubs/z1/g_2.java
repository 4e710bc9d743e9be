package z1;

/** Stand-in for the extractor's seek converter: i turns a time into a target position. */
public interface g_2 {
    long i(long timeUs);
}
