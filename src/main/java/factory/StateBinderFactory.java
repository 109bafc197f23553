/*
 * Produces StateBinder from a BaseBinder, a StateController, a StateStore and a RootBinder source.
 * get resolves the first three providers on each call but passes the RootBinder provider itself,
 * the same deferral used by the children, composite and nested-state factories. StateBinder is
 * left to fetch the RootBinder when needed.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import state.StateController;
import state.StateStore;

public final class StateBinderFactory implements Factory<StateBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<StateController> secondProvider;

  private final Provider<StateStore> thirdProvider;

  private final Provider<core.RootBinder> fourthProvider;

  public StateBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<StateController> secondProvider, Provider<StateStore> thirdProvider,
      Provider<core.RootBinder> fourthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  public static StateBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<StateController> secondProvider, Provider<StateStore> thirdProvider,
      Provider<core.RootBinder> fourthProvider) {
    return new StateBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
  }

  /**
   * The RootBinder comes last and as a Provider, so it may be created after the StateBinder rather
   * than before it.
   */
  public static StateBinder newInstance(BaseBinder parent, StateController paramParent,
      StateStore tryRun, Provider<core.RootBinder> provider) {
    return new StateBinder(parent, paramParent, tryRun, provider);
  }

  @Override
  public StateBinder get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider);
  }
}
