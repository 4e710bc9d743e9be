package app.platform;

/**
 * Passes one value of {@link #source} to a listener; the {@code kind} argument picks which value
 * and which listener method.
 */
public final class StateDispatcher implements x0.g_2 {

  public final i1_2 source;
  public final int kind;

  public StateDispatcher(i1_2 source, int kind) {
    this.source = source;
    this.kind = kind;
  }

  @Override
  public final void a(Object p) {
    // Kinds 1 and 3 also pass source.l. Kind 9 and every unknown kind fall to default.
    switch (kind) {
      case 0 -> ((u0.h0_2) p).j(source.g);
      case 1 -> ((u0.h0_2) p).p(source.e, source.l);
      case 2 -> ((u0.h0_2) p).u(source.e);
      case 3 -> ((u0.h0_2) p).q(source.m, source.l);
      case 4 -> ((u0.h0_2) p).b(source.n);
      case 5 -> ((u0.h0_2) p).D(source.k());
      case 6 -> ((u0.h0_2) p).C(source.o);
      case 7 -> ((u0.h0_2) p).y(source.f);
      case 8 -> ((u0.h0_2) p).c(source.f);
      default -> ((u0.h0_2) p).x(source.i.d);
    }
  }
}
