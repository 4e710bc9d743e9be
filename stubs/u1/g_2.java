package u1;

/** Stand-in for a track's info: its group, index in the group, parameters and format support. */
public final class g_2 {
    public final int groupIndex;
    public final u0.p0_2 group;
    public final int trackIndex;
    public final j_2 parameters;
    public final int formatSupport;

    public g_2(int groupIndex, u0.p0_2 group, int trackIndex, j_2 parameters, int formatSupport) {
        this.groupIndex = groupIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
