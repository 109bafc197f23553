/*
 * Produces GeneratedViewBinder from a BaseBinder, a ViewCreator, a ResourceProvider and one
 * boolean flag. All four providers are resolved on each get call and passed in that order. The
 * flag's meaning is left to GeneratedViewBinder; this factory only carries its value.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import resources.ResourceProvider;

public final class GeneratedViewBinderFactory implements Factory<GeneratedViewBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<core.ViewCreator> secondProvider;

  private final Provider<ResourceProvider> thirdProvider;

  /**
   * Unboxed when get passes it to newInstance, so a null from this provider throws a
   * NullPointerException. The value is read afresh on every get call.
   */
  private final Provider<Boolean> flagProvider;

  public GeneratedViewBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<core.ViewCreator> secondProvider, Provider<ResourceProvider> thirdProvider,
      Provider<Boolean> flagProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.flagProvider = flagProvider;
  }

  public static GeneratedViewBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<core.ViewCreator> secondProvider, Provider<ResourceProvider> thirdProvider,
      Provider<Boolean> flagProvider) {
    return new GeneratedViewBinderFactory(firstProvider, secondProvider, thirdProvider, flagProvider);
  }

  public static GeneratedViewBinder newInstance(BaseBinder serialNumberRule,
      core.ViewCreator view, ResourceProvider serialNumberStorage,
      boolean isNfcAvailable) {
    return new GeneratedViewBinder(serialNumberRule, view, serialNumberStorage, isNfcAvailable);
  }

  @Override
  public GeneratedViewBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), flagProvider.get());
  }
}
