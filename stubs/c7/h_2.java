package c7;

import java.util.Collection;

/** Kotlin's collectionSizeOrDefault(10), under its R8 name. */
public final class h_2 {
    public static int Y(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
