/*
 * Plain JUnit tests of PlaybackState and of the StateDispatcher and DispatchHandler kinds, where
 * the kind number chooses what is done with the target. A dynamic proxy implements the listener
 * interface and logs every call as name:[args], so a single list comparison checks which method
 * each kind calls, its arguments and the call order. Other targets are plain objects whose fields
 * the test sets beforehand and reads back afterwards.
 */
package app.platform;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PlayerFragmentsTest {
    /**
     * Filled by the proxy below. Tests compare the whole list, so the order of calls matters.
     */
    private final List<String> log = new ArrayList<>();
    /** Records each listener call as "method:[args]". */
    private final u0.h0_2 listener = (u0.h0_2) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {u0.h0_2.class}, (p, m, args) -> log.add(m.getName() + ":" + Arrays.toString(args)));
    /**
     * Shared, so every PlaybackState here holds the same first argument and equality depends only
     * on the other values.
     */
    private final r1.b0_2 t = new r1.b0_2();

    /**
     * Start position 1 and content position 2, as withStartPosition and withContentPosition show,
     * then 3 and 4; only the four flags vary.
     */
    private PlaybackState state(boolean period, boolean fin, boolean transition, boolean window) {
        return new PlaybackState(t, 1, 2, 3, 4, period, fin, transition, window);
    }

    @Test
    public void playbackStateChecksFlagsAndCopiesOnChange() {
        // window alone, transition alone, and period together with fin throw
        // IllegalArgumentException, while fin together with window is accepted.
        assertThrows(IllegalArgumentException.class, () -> state(false, false, false, true));
        assertThrows(IllegalArgumentException.class, () -> state(false, false, true, false));
        assertThrows(IllegalArgumentException.class, () -> state(true, true, false, false));
        PlaybackState s = state(false, true, false, true);
        assertEquals(s, state(false, true, false, true));
        assertEquals(s.hashCode(), state(false, true, false, true).hashCode());
        // Passing the current value returns the same instance. Only a changed value makes a copy,
        // and that copy keeps every other field, as the next two asserts show.
        assertSame(s, s.withContentPosition(2));
        assertSame(s, s.withStartPosition(1));
        assertEquals(new PlaybackState(t, 1, 9, 3, 4, false, true, false, true), s.withContentPosition(9));
        assertEquals(new PlaybackState(t, 9, 2, 3, 4, false, true, false, true), s.withStartPosition(9));
        assertNotEquals(s, s.withStartPosition(9));
    }

    @Test
    public void stateDispatcherPassesEachKindsValue() {
        // Each field gets a distinct value, so each logged argument shows which value a kind read.
        i1_2 src = new i1_2();
        src.g = true;
        src.e = 3;
        src.l = true;
        src.m = 2;
        src.o = "params";
        src.f = new Exception("boom");
        src.i.d = "tracks";
        // Kinds 0 to 9 log one entry each, in kind order. Kinds 7 and 8 both pass the same
        // exception, to y and c.
        for (int kind = 0; kind <= 9; kind++) {
            new StateDispatcher(src, kind).a(listener);
        }
        // With n at 1, kind 5 logs D:[false] where it logged D:[true] with n still 0.
        src.n = 1;
        new StateDispatcher(src, 5).a(listener);
        assertEquals(Arrays.asList("j:[true]", "p:[3, true]", "u:[3]", "q:[2, true]", "b:[0]", "D:[true]",
                "C:[params]", "y:[java.lang.Exception: boom]", "c:[java.lang.Exception: boom]", "x:[tracks]",
                "D:[false]"), log);
    }

    @Test
    public void handlerPassesTargetOrUpdatesState() {
        // The holder wraps a second g0_2 whose K is set. Kind 3 logs s with that inner K, the
        // method kind 0 calls with its target directly.
        g0_2 holder = new g0_2();
        holder.a = new g0_2();
        holder.a.K = new u0.z_2();
        Object[] targets = {new u0.z_2(), new u0.c_2(), new w0.c_2(), holder, new u0.b0_2(), List.of()};
        for (int kind = 0; kind < targets.length; kind++) {
            new DispatchHandler(targets[kind], kind).a(listener);
        }
        assertEquals(Arrays.asList("s:[" + targets[0] + "]", "B:[" + targets[1] + "]", "f:[" + targets[2] + "]",
                "s:[" + holder.a.K + "]", "o:[" + targets[4] + "]", "n:[[]]"), log);
        // These three-argument handlers call nothing on the listener, so the count stays at six.
        new DispatchHandler(new c1.a_2(), "x", 6).a(listener);
        new DispatchHandler(new c1.a_2(), "x", 6L).a(listener);
        assertEquals(6, log.size());

        // Against c1.l_2 instead of the listener, kind 7 stores its target in n.
        c1.l_2 st = new c1.l_2();
        u0.e0_2 item = new u0.e0_2();
        new DispatchHandler(item, 7).a(st);
        assertSame(item, st.n);
        i_2 pan = new i_2();
        pan.g = 3;
        pan.e = 4;
        // Kind 8 adds pan's g and e on each call: two calls from 0 give x = 2 × 3 = 6 and y = 2 ×
        // 4 = 8.
        DispatchHandler move = new DispatchHandler(pan, 8);
        move.a(st);
        move.a(st);
        assertEquals(6, st.x);
        assertEquals(8, st.y);
        // The five-argument form sets v to the 5 the o1.g_2 was built with.
        new DispatchHandler(new c1.a_2(), new r1.t_2(), new o1.g_2(5), new IOException(), false).a(st);
        assertEquals(5, st.v);
    }

    @Test
    public void acceptEncodesCuesAndPassesFromStartTime() {
        w2.h_2 out = new w2.h_2();
        // Kind 26: the group with 10 and 50 becomes one entry in c, holding u2.i_2.q(cues, 50) as
        // data and 10 as time, and that entry is also passed on.
        DispatchHandler h = new DispatchHandler(out, 26);
        List<String> cues = List.of("a", "b");
        h.accept(new w2.a_2(cues, 10, 50));
        assertArrayEquals(u2.i_2.q(cues, 50), out.c.get(0).data);
        assertEquals(10, out.c.get(0).timeUs);
        assertEquals(out.c, out.passed);
        // With j at 100, the group at 99 is stored but not passed, while the one at exactly 100 is
        // passed, so `passed` holds the first and third entries.
        out.j = 100;
        h.accept(new w2.a_2(cues, 99, 50));
        h.accept(new w2.a_2(cues, 100, 50));
        assertEquals(3, out.c.size());
        assertEquals(Arrays.asList(out.c.get(0), out.c.get(2)), out.passed);

        t5.d0_2 builder = new t5.d0_2();
        w2.a_2 group = new w2.a_2(cues, 1, 2);
        // Kind 0 on t5.d0_2 adds the group object itself, so f() holds exactly that group.
        new DispatchHandler(builder, 0).accept(group);
        assertEquals(List.of(group), builder.f());
    }

    @Test
    public void seiDecoderTrackInfoAndSeek() {
        z1.d0_2[] outs = {new z1.d0_2(), new z1.d0_2()};
        byte[] sei = {1, 2};
        // Every output of the holder receives time 7 and the same byte array, not a copy, as
        // assertSame shows.
        new DispatchHandler(new androidx.lifecycle.m0_2(outs), 0).b(7, new x0.p_2(sei));
        for (z1.d0_2 o : outs) {
            assertEquals(List.of(7L), o.timesUs);
            assertSame(sei, o.samples.get(0));
        }

        u0.m_2 avc = new u0.m_2("video/avc");
        DispatchHandler score = new DispatchHandler(avc, 0);
        // Scoring gives 1 only when the candidate's MIME matches and it carries the target: a
        // different MIME scores 0, and so does a candidate without the target. audio/eac3 still
        // scores 1 against eac3-joc.
        assertEquals(0, score.c(new k1.o_2("video/hevc", avc)));
        assertEquals(0, score.c(new k1.o_2("video/avc")));
        assertEquals(1, score.c(new k1.o_2("video/avc", avc)));
        u0.m_2 joc = new u0.m_2("audio/eac3-joc");
        assertEquals(1, new DispatchHandler(joc, 0).c(new k1.o_2("audio/eac3", joc)));

        u1.j_2 params = new u1.j_2();
        u0.p0_2 group = new u0.p0_2(2);
        // One info per entry of the int array (two here). Each has group index 4, the same group
        // and parameters, track index i and support 7 + i.
        List<Object> infos = new DispatchHandler(params, 0).d(4, group, new int[] {7, 8});
        assertEquals(2, infos.size());
        for (int i = 0; i < 2; i++) {
            u1.g_2 info = (u1.g_2) infos.get(i);
            assertEquals(4, info.groupIndex);
            assertSame(group, info.group);
            assertEquals(i, info.trackIndex);
            assertSame(params, info.parameters);
            assertEquals(7 + i, info.formatSupport);
        }

        // The three asserts fit 100 per second clamped to 0..199: 1 s gives 100, 2.5 s would give
        // 250 but is held at 199, and -1 s gives 0.
        DispatchHandler seek = new DispatchHandler(new z1.r_2(100, 200), 0);
        assertEquals(199, seek.i(2_500_000));
        assertEquals(100, seek.i(1_000_000));
        assertEquals(0, seek.i(-1_000_000));
    }
}
