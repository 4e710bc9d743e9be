package c7;

import java.util.Collections;
import java.util.List;

/** Kotlin's EmptyList, under its R8 name. */
public final class n_2 {
    public static final List f = Collections.emptyList();
}
