/*
 * Supplies ResourceBinder from a BaseBinder, a ResourceProvider and a core ResourceLoader,
 * resolving all three providers on every get call and passing them in that order. Its dependencies
 * and constructor shape match AssetBinderFactory exactly, but the two are separate classes, so a
 * change to one binder's constructor needs a matching change only in its own factory.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import resources.ResourceProvider;

public final class ResourceBinderFactory implements Factory<ResourceBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<ResourceProvider> secondProvider;

  private final Provider<core.ResourceLoader> thirdProvider;

  public ResourceBinderFactory(Provider<BaseBinder> firstProvider, Provider<ResourceProvider> secondProvider,
      Provider<core.ResourceLoader> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static ResourceBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<ResourceProvider> secondProvider, Provider<core.ResourceLoader> thirdProvider) {
    return new ResourceBinderFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Used by get, and usable directly when all three objects already exist.
   */
  public static ResourceBinder newInstance(BaseBinder api, ResourceProvider profile,
      core.ResourceLoader provider) {
    return new ResourceBinder(api, profile, provider);
  }

  @Override
  public ResourceBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
