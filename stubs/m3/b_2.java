package m3;

import java.util.Map;

/** Stand-in for Flutter's method call: name and arguments. */
public final class b_2 {
    public final String l;
    public final Object arguments;

    public b_2(String method, Object arguments) {
        this.l = method;
        this.arguments = arguments;
    }

    public Object h(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
