package t5;

/** Stand-in for the immutable list builder: a adds, f builds. */
public final class d0_2 {
    private final x0_2 list = new x0_2();

    public d0_2 a(Object item) {
        list.add(item);
        return this;
    }

    public x0_2 f() {
        return list;
    }
}
