/*
 * Supplies MediaBinder from a BaseBinder, a Tracker, a MediaLoader, an ExtensionHandler, an
 * EnvironmentProvider and one boolean flag. Every get call resolves all six providers left to
 * right and passes the results to the MediaBinder constructor in the same order. Each call
 * therefore returns a new binder built from whatever the providers return at that moment.
 */
package factory;

import dagger.internal.Factory;

import environment.EnvironmentProvider;

import extension.ExtensionHandler;

import javax.inject.Provider;

import media.MediaLoader;

import runtime.Tracker;

public final class MediaBinderFactory implements Factory<MediaBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<Tracker> secondProvider;

  private final Provider<MediaLoader> thirdProvider;

  private final Provider<ExtensionHandler> fourthProvider;

  private final Provider<EnvironmentProvider> fifthProvider;

  /**
   * The only primitive dependency here. It is unboxed in get, so a null Boolean from this provider
   * surfaces as a NullPointerException before any MediaBinder is created.
   */
  private final Provider<Boolean> flagProvider;

  public MediaBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<Tracker> secondProvider, Provider<MediaLoader> thirdProvider,
      Provider<ExtensionHandler> fourthProvider,
      Provider<EnvironmentProvider> fifthProvider, Provider<Boolean> flagProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.flagProvider = flagProvider;
  }

  public static MediaBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<Tracker> secondProvider, Provider<MediaLoader> thirdProvider,
      Provider<ExtensionHandler> fourthProvider,
      Provider<EnvironmentProvider> fifthProvider, Provider<Boolean> flagProvider) {
    return new MediaBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, flagProvider);
  }

  /**
   * Gives callers outside the graph the same construction path that get uses, taking the flag as a
   * plain boolean.
   */
  public static MediaBinder newInstance(BaseBinder propagation,
      Tracker filters, MediaLoader annotation,
      ExtensionHandler smsStorage, EnvironmentProvider session,
      boolean isBetterCall) {
    return new MediaBinder(propagation, filters, annotation, smsStorage, session, isBetterCall);
  }

  @Override
  public MediaBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), flagProvider.get());
  }
}
