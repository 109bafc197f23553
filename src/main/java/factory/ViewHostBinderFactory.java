/*
 * Builds ViewHostBinder, the type ViewHolder records alongside each view, from a BaseBinder, a
 * ViewRegistry, a ViewPool and Settings. Each get call resolves the four providers in order and
 * passes the results by position to the constructor. The new ViewHostBinder gets whatever registry
 * and pool instances the graph supplies at that moment.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewHostBinderFactory implements Factory<ViewHostBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<runtime.ViewRegistry> secondProvider;

  private final Provider<runtime.ViewPool> thirdProvider;

  private final Provider<settings.Settings> fourthProvider;

  public ViewHostBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<runtime.ViewRegistry> secondProvider,
      Provider<runtime.ViewPool> thirdProvider, Provider<settings.Settings> fourthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  public static ViewHostBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<runtime.ViewRegistry> secondProvider,
      Provider<runtime.ViewPool> thirdProvider, Provider<settings.Settings> fourthProvider) {
    return new ViewHostBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
  }

  /**
   * Callable without providers; the four arguments must be given in the constructor's order.
   */
  public static ViewHostBinder newInstance(BaseBinder stopPropagation,
      runtime.ViewRegistry userProvider,
      runtime.ViewPool appointmentProvider, settings.Settings settingsProvider) {
    return new ViewHostBinder(stopPropagation, userProvider, appointmentProvider, settingsProvider);
  }

  @Override
  public ViewHostBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
  }
}
