/*
 * Produces BaseBinder, which most other binder factories in this package take as their first
 * dependency. Each get call resolves five providers in order: a ResourceProvider, an InputHandler,
 * Settings, an InteractionBinder and an EventDispatcher. It passes them to the BaseBinder
 * constructor, so each call constructs a new BaseBinder.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import resources.ResourceProvider;

public final class BaseBinderFactory implements Factory<BaseBinder> {
  private final Provider<ResourceProvider> firstProvider;

  private final Provider<input.InputHandler> secondProvider;

  private final Provider<settings.Settings> thirdProvider;

  /**
   * When this provider is an InteractionBinderFactory, resolving it also builds an ActionHandler,
   * so a BaseBinder request then pulls an ActionHandler and its own dependencies through the
   * graph.
   */
  private final Provider<InteractionBinder> fourthProvider;

  private final Provider<core.EventDispatcher> fifthProvider;

  public BaseBinderFactory(Provider<ResourceProvider> firstProvider,
      Provider<input.InputHandler> secondProvider,
      Provider<settings.Settings> thirdProvider, Provider<InteractionBinder> fourthProvider,
      Provider<core.EventDispatcher> fifthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  public static BaseBinderFactory create(Provider<ResourceProvider> firstProvider,
      Provider<input.InputHandler> secondProvider,
      Provider<settings.Settings> thirdProvider, Provider<InteractionBinder> fourthProvider,
      Provider<core.EventDispatcher> fifthProvider) {
    return new BaseBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
  }

  public static BaseBinder newInstance(ResourceProvider serialNumberRule,
      input.InputHandler fileNameRule, settings.Settings rule,
      InteractionBinder overrideRule, core.EventDispatcher error) {
    return new BaseBinder(serialNumberRule, fileNameRule, rule, overrideRule, error);
  }

  @Override
  public BaseBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get());
  }
}
