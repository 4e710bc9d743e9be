package c7;

import java.util.ArrayList;
import java.util.List;

/** Kotlin's toList and drop(1), under their R8 names. */
public final class f_2 {
    public static List k0(Iterable items) {
        List list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    public static List a0(Iterable items) {
        List list = k0(items);
        return list.isEmpty() ? list : list.subList(1, list.size());
    }
}
