package u1;

/** Stand-in for the track info factory: d makes one track info per track of a group. */
public interface m_2 {
    t5.x0_2 d(int groupIndex, u0.p0_2 group, int[] formatSupport);
}
