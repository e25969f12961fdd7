/*
 * Factory for c_2 that holds five providers, named executor, data, transport, storage and clock.
 * Each get() pulls one value from every provider, casts them in that order, and builds a new c_2.
 * The static a builds the factory, and the static c builds c_2 directly from ready values.
 */
package d1;

import javax.inject.Provider;

import e1.x_2;

import java.util.concurrent.Executor;

import app.di.b_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class d_2 implements b_2 {
  private final Provider a;

  private final Provider b;

  private final Provider c;

  private final Provider d;

  private final Provider e;

  public d_2(Provider executorProvider,
      Provider dataProvider, Provider transportProvider,
      Provider storageProvider, Provider clockProvider) {
    this.a = executorProvider;
    this.b = dataProvider;
    this.c = transportProvider;
    this.d = storageProvider;
    this.e = clockProvider;
  }

  // No instance is cached, so each call builds a separate c_2.
  @Override
  public c_2 get() {
    return c((Executor) a.get(), (y0.e_2) b.get(), (x_2) c.get(), (f1.d_2) d.get(), (g1.b_2) e.get());
  }

  public static d_2 a(Provider executorProvider,
      Provider dataProvider, Provider transportProvider,
      Provider storageProvider, Provider clockProvider) {
    return new d_2(executorProvider, dataProvider, transportProvider, storageProvider, clockProvider);
  }

  public static c_2 c(Executor executor, y0.e_2 data,
      x_2 transport, f1.d_2 storage, g1.b_2 clock) {
    return new c_2(executor, data, transport, storage, clock);
  }
}
