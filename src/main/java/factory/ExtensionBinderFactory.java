/*
 * Builds ExtensionBinder from a BaseBinder, a ViewCreator and an ExtensionRegistry, pulling each
 * from its provider every time get runs and passing them by position to the constructor. The
 * factory holds only the three providers, so one factory instance can serve repeated requests, and
 * each request yields a new ExtensionBinder.
 */
package factory;

import dagger.internal.Factory;

import extension.ExtensionRegistry;

import javax.inject.Provider;

public final class ExtensionBinderFactory implements Factory<ExtensionBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<core.ViewCreator> secondProvider;

  private final Provider<ExtensionRegistry> thirdProvider;

  public ExtensionBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<core.ViewCreator> secondProvider, Provider<ExtensionRegistry> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static ExtensionBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<core.ViewCreator> secondProvider, Provider<ExtensionRegistry> thirdProvider) {
    return new ExtensionBinderFactory(firstProvider, secondProvider, thirdProvider);
  }

  /**
   * Static entry point for building an ExtensionBinder from objects already in hand, bypassing the
   * providers entirely.
   */
  public static ExtensionBinder newInstance(BaseBinder stopPropagation,
      core.ViewCreator view, ExtensionRegistry action) {
    return new ExtensionBinder(stopPropagation, view, action);
  }

  @Override
  public ExtensionBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }
}
