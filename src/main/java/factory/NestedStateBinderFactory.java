/*
 * Builds NestedStateBinder from a BaseBinder, a ViewRenderer source, a StateController, a
 * StateStore, a RootBinder source and an EnvironmentProvider. get resolves four providers but
 * passes the ViewRenderer and RootBinder providers through untouched, so NestedStateBinder fetches
 * those two itself when it needs them. It is the only factory here that defers the ViewRenderer;
 * ChildrenBinderFactory and CompositeBinderFactory resolve theirs eagerly.
 */
package factory;

import dagger.internal.Factory;

import environment.EnvironmentProvider;

import javax.inject.Provider;

import state.StateController;
import state.StateStore;

public final class NestedStateBinderFactory implements Factory<NestedStateBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<core.ViewRenderer> secondProvider;

  private final Provider<StateController> thirdProvider;

  private final Provider<StateStore> fourthProvider;

  private final Provider<core.RootBinder> fifthProvider;

  private final Provider<EnvironmentProvider> sixthProvider;

  public NestedStateBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider,
      Provider<StateController> thirdProvider, Provider<StateStore> fourthProvider,
      Provider<core.RootBinder> fifthProvider,
      Provider<EnvironmentProvider> sixthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
  }

  public static NestedStateBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider,
      Provider<StateController> thirdProvider, Provider<StateStore> fourthProvider,
      Provider<core.RootBinder> fifthProvider,
      Provider<EnvironmentProvider> sixthProvider) {
    return new NestedStateBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider);
  }

  /**
   * The second and fifth parameters are Providers, so newInstance can be called before a
   * ViewRenderer or RootBinder exists. Only the other four arguments must already be built.
   */
  public static NestedStateBinder newInstance(BaseBinder parent,
      Provider<core.ViewRenderer> paramParent,
      StateController filters, StateStore tryRun,
      Provider<core.RootBinder> provider,
      EnvironmentProvider emailSender) {
      return new NestedStateBinder(parent, paramParent, filters, tryRun, provider, emailSender);
  }

  @Override
  public NestedStateBinder get() {
    // secondProvider and fifthProvider are passed without get, while the other four are resolved
    // here in argument order.
    return newInstance(firstProvider.get(), secondProvider, thirdProvider.get(), fourthProvider.get(), fifthProvider, sixthProvider.get());
  }
}
