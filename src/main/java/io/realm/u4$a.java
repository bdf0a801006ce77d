package io.realm;

/**
 * Holds three longs that a(src, dst) copies between instances; unlike t2.a, it reads no schema.
 */
final class u4$a extends io.realm.internal.c {

  long e;
  long f;
  long g;

  protected u4$a() {
    super(0);
  }

  @Override
  protected final void a(io.realm.internal.c src, io.realm.internal.c dst) {
    final u4$a src_ = (u4$a) src;
    final u4$a dst_ = (u4$a) dst;
    dst_.f = src_.f;
    dst_.g = src_.g;
    dst_.e = src_.e;
  }
}
