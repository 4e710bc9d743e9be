/*
 * Two public fields and no logic; readers go through a to reach K.
 */
package app.platform;

/** A player holder whose a.K is the media metadata that DispatchHandler kind 3 hands on. */
public final class g0_2 {
    public g0_2 a;
    public u0.z_2 K;
}
