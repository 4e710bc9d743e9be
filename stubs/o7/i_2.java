package o7;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks, under their R8 name. */
public final class i_2 {
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(Object value, String name) {
        Intrinsics.checkNotNullExpressionValue(value, name);
    }
}
