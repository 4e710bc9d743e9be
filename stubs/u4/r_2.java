package u4;

/** Stand-in for WorkManager's WorkSpec: the work's id and its worker class. */
public final class r_2 {
    public final String id;
    public final String workerClassName;

    public r_2(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    @Override
    public String toString() {
        return "{WorkSpec: " + id + "}";
    }
}
