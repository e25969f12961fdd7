/*
 * Factory for x_2 built from four providers: context, config, store and key. get() casts each
 * value and calls h_2.a. The key provider's value goes in as the clock parameter, of the same
 * h1.a_2 type that g_2 uses. The result is passed to z0.d_2.c with the same null-return message
 * that g_2 uses.
 */
package d1;

import android.content.Context;

import javax.inject.Provider;

import e1.x_2;

import app.di.b_2;

@SuppressWarnings({
    "unchecked",
    "cast",
    "JdkObsolete",
    "nullness:argument",
    "nullness:initialization.fields.uninitialized",
    "nullness:return"
})
public final class i_2 implements b_2 {
  private final Provider a;

  private final Provider b;

  private final Provider c;

  private final Provider d;

  public i_2(Provider contextProvider,
      Provider configProvider, Provider storeProvider,
      Provider keyProvider) {
    this.a = contextProvider;
    this.b = configProvider;
    this.c = storeProvider;
    this.d = keyProvider;
  }

  // Values are fetched fresh from the providers on every call, and nothing is cached here.
  @Override
  public x_2 get() {
    return c((Context) a.get(), (f1.d_2) b.get(), (e1.f_2) c.get(), (h1.a_2) d.get());
  }

  public static i_2 a(Provider contextProvider,
      Provider configProvider, Provider storeProvider,
      Provider keyProvider) {
    return new i_2(contextProvider, configProvider, storeProvider, keyProvider);
  }

  public static x_2 c(Context context, f1.d_2 config,
      e1.f_2 store, h1.a_2 clock) {
    return (x_2) z0.d_2.c(h_2.a(context, config, store, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
