package c7;

import java.util.LinkedHashMap;
import java.util.Map;

/** Kotlin's mapOf(pairs), under its R8 name. */
public final class r_2 {
    public static Map a0(b7.f_2[] pairs) {
        Map map = new LinkedHashMap<>();
        for (b7.f_2 pair : pairs) {
            map.put(pair.f, pair.l);
        }
        return map;
    }
}
