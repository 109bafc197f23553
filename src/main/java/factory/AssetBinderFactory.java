/*
 * Supplies AssetBinder objects by resolving a BaseBinder, a ResourceProvider and a core
 * ResourceLoader on every get call and handing them, in that order, to the AssetBinder
 * constructor. The create method and the public constructor are equivalent. newInstance lets code
 * that already holds the three objects build a binder without any providers.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import resources.ResourceProvider;

public final class AssetBinderFactory implements Factory<AssetBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<ResourceProvider> secondProvider;

  private final Provider<core.ResourceLoader> thirdProvider;

  public AssetBinderFactory(Provider<BaseBinder> firstProvider, Provider<ResourceProvider> secondProvider,
      Provider<core.ResourceLoader> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static AssetBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<ResourceProvider> secondProvider, Provider<core.ResourceLoader> thirdProvider) {
    return new AssetBinderFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static AssetBinder newInstance(BaseBinder api, ResourceProvider profile,
      core.ResourceLoader provider) {
    return new AssetBinder(api, profile, provider);
  }

  @Override
  public AssetBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
