/*
 * Builds ActionHandler instances for Dagger's object graph from injected providers: a logger, a
 * tracker, a request dispatcher and three boolean flags. These are passed by position to the
 * ActionHandler constructor. The graph holds the factory made by create or by the constructor.
 * Each get call resolves all six providers again, so nothing is cached here and each call
 * constructs a new handler from whatever the providers return.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import runtime.Tracker;

public final class ActionHandlerFactory implements Factory<ActionHandler> {
  private final Provider<runtime.Logger> firstProvider;

  private final Provider<Tracker> secondProvider;

  private final Provider<RequestDispatcher> thirdProvider;

  /**
   * The three Boolean providers are unboxed when get passes them to newInstance, so a provider
   * that returns null makes get throw a NullPointerException.
   */
  private final Provider<Boolean> firstFlagProvider;

  private final Provider<Boolean> secondFlagProvider;

  private final Provider<Boolean> thirdFlagProvider;

  public ActionHandlerFactory(Provider<runtime.Logger> firstProvider,
      Provider<Tracker> secondProvider, Provider<RequestDispatcher> thirdProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider,
      Provider<Boolean> thirdFlagProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.firstFlagProvider = firstFlagProvider;
    this.secondFlagProvider = secondFlagProvider;
    this.thirdFlagProvider = thirdFlagProvider;
  }

  public static ActionHandlerFactory create(Provider<runtime.Logger> firstProvider,
      Provider<Tracker> secondProvider, Provider<RequestDispatcher> thirdProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider,
      Provider<Boolean> thirdFlagProvider) {
    return new ActionHandlerFactory(firstProvider, secondProvider, thirdProvider, firstFlagProvider, secondFlagProvider, thirdFlagProvider);
  }

  public static ActionHandler newInstance(runtime.Logger server,
      Tracker fileName, RequestDispatcher user,
      boolean isProcessing, boolean bind, boolean isBound) {
    return new ActionHandler(server, fileName, user, isProcessing, bind, isBound);
  }

  @Override
  public ActionHandler get() {
    // Providers are resolved left to right in argument order; if one throws, no ActionHandler is
    // built.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), firstFlagProvider.get(), secondFlagProvider.get(), thirdFlagProvider.get());
  }
}
