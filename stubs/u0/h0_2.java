package u0;

import java.util.List;

/** Stand-in for the player's listener: one method per event the fragments send. */
public interface h0_2 {
    default void j(boolean isLoading) {}
    default void p(int playbackState, boolean playWhenReady) {}
    default void u(int playbackState) {}
    default void q(int reason, boolean playWhenReady) {}
    default void b(int suppressionReason) {}
    default void D(boolean isPlaying) {}
    default void C(Object playbackParameters) {}
    default void y(Exception error) {}
    default void c(Exception error) {}
    default void x(Object tracks) {}
    default void s(z_2 metadata) {}
    default void B(c_2 commands) {}
    default void f(w0.c_2 cues) {}
    default void o(b0_2 position) {}
    default void n(List cues) {}
}
