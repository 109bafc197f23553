/*
 * Assembles ChildrenBinder from a BaseBinder, a ViewRenderer, a RootBinder source, a StateStore
 * and an ActionHandler. Four of these are resolved on each get call. The RootBinder provider
 * itself is passed through, so ChildrenBinder decides when and how often a RootBinder is obtained.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import state.StateStore;

public final class ChildrenBinderFactory implements Factory<ChildrenBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<core.ViewRenderer> secondProvider;

  /**
   * Kept as a Provider and never resolved in get. ChildrenBinder can therefore fetch the
   * RootBinder after construction, so no RootBinder has to exist before this binder does.
   */
  private final Provider<core.RootBinder> thirdProvider;

  private final Provider<StateStore> fourthProvider;

  private final Provider<ActionHandler> fifthProvider;

  public ChildrenBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider,
      Provider<core.RootBinder> thirdProvider, Provider<StateStore> fourthProvider,
      Provider<ActionHandler> fifthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  public static ChildrenBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider, Provider<core.RootBinder> thirdProvider,
      Provider<StateStore> fourthProvider,
      Provider<ActionHandler> fifthProvider) {
    return new ChildrenBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
  }

  public static ChildrenBinder newInstance(BaseBinder api,
      core.ViewRenderer listener,
      Provider<core.RootBinder> provider, StateStore tryRun,
      ActionHandler server) {
      return new ChildrenBinder(api, listener, provider, tryRun, server);

  }

  @Override
  public ChildrenBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider, fourthProvider.get(), fifthProvider.get());
  }
}
