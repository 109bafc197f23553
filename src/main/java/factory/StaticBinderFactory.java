/*
 * Builds StaticBinder around a single BaseBinder: each get call resolves the provider once and
 * hands the result to the constructor, with the same shape as SimpleBinderFactory but producing a
 * different binder type.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StaticBinderFactory implements Factory<StaticBinder> {
  private final Provider<BaseBinder> provider;

  public StaticBinderFactory(Provider<BaseBinder> provider) {
    this.provider = provider;
  }

  public static StaticBinderFactory create(Provider<BaseBinder> provider) {
    return new StaticBinderFactory(provider);
  }

  public static StaticBinder newInstance(BaseBinder stopPropagation) {
    return new StaticBinder(stopPropagation);
  }

  @Override
  public StaticBinder get() {
    return newInstance(provider.get());
  }
}
