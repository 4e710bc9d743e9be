package n7;

import kotlin.jvm.functions.Function3;

/** Kotlin's Function3, under its R8 name: i is invoke. */
public interface q_2 extends Function3<Object, Object, Object, Object> {
    Object i(Object first, Object second, Object third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        return i(first, second, third);
    }
}
