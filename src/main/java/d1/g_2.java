/*
 * Factory for e1.f_2. get() takes the h1.a_2 from its one provider, passes it to f_2.a, and hands
 * the result to z0.d_2.c together with a null-return message.
 */
package d1;

import javax.inject.Provider;

import app.di.b_2;

@SuppressWarnings({
    "unchecked",
    "cast",
    "JdkObsolete",
    "nullness:argument",
    "nullness:initialization.fields.uninitialized",
    "nullness:return"
})
public final class g_2 implements b_2 {
  private final Provider a;

  public g_2(Provider provider) {
    this.a = provider;
  }

  @Override
  public e1.f_2 get() {
    return a((h1.a_2) a.get());
  }

  public static g_2 b(Provider provider) {
    return new g_2(provider);
  }

  public static e1.f_2 a(h1.a_2 module) {
    return (e1.f_2) z0.d_2.c(f_2.a(module), "Cannot return null from a non-@Nullable @Provides method");
  }
}
