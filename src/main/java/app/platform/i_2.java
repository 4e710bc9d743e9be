/*
 * Two plain int fields that both start at 0, so adding them changes nothing until they are set.
 */
package app.platform;

/** Offsets that DispatchHandler kind 8 adds to a listener state: g to x, e to y. */
public final class i_2 {
    public int g;
    public int e;
}
