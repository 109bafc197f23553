/*
 * Builds SimpleBinder from nothing but a BaseBinder: get resolves the single provider and passes
 * the result to the constructor, so each call yields a new SimpleBinder over whatever BaseBinder
 * the provider returns.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimpleBinderFactory implements Factory<SimpleBinder> {
  private final Provider<BaseBinder> provider;

  public SimpleBinderFactory(Provider<BaseBinder> provider) {
    this.provider = provider;
  }

  public static SimpleBinderFactory create(Provider<BaseBinder> provider) {
    return new SimpleBinderFactory(provider);
  }

  public static SimpleBinder newInstance(BaseBinder stopPropagation) {
    return new SimpleBinder(stopPropagation);
  }

  @Override
  public SimpleBinder get() {
    return newInstance(provider.get());
  }
}
