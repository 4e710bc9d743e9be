package t5;

import java.util.ArrayList;

/** Stand-in for an immutable list, as the list builder makes it. */
public final class x0_2 extends ArrayList<Object> {
}
