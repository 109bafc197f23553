/*
 * Creates CompositeBinder, the widest binder here, from nine dependencies: a BaseBinder, a
 * ViewRenderer, a RootBinder source, a Configuration, a LayoutCalculator, an ActionHandler, a
 * Tracker, a TransitionController and an EnvironmentProvider. get resolves eight of them on each
 * call and hands over the RootBinder provider unresolved, as ChildrenBinderFactory does with the
 * same dependency. Arguments reach the constructor strictly by position, so the order of the
 * fields, the create parameters and the newInstance parameters must stay aligned.
 */
package factory;

import core.TransitionController;

import dagger.internal.Factory;

import environment.EnvironmentProvider;

import javax.inject.Provider;

import layout.LayoutCalculator;

import runtime.Tracker;

public final class CompositeBinderFactory implements Factory<CompositeBinder> {
  private final Provider<BaseBinder> firstProvider;

  private final Provider<core.ViewRenderer> secondProvider;

  /**
   * Passed to CompositeBinder as the Provider itself, without calling get here, so a RootBinder is
   * fetched only when CompositeBinder asks for one.
   */
  private final Provider<core.RootBinder> thirdProvider;

  private final Provider<config.Configuration> fourthProvider;

  private final Provider<LayoutCalculator> fifthProvider;

  private final Provider<ActionHandler> sixthProvider;

  private final Provider<Tracker> seventhProvider;

  private final Provider<TransitionController> eighthProvider;

  private final Provider<EnvironmentProvider> ninthProvider;

  public CompositeBinderFactory(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider,
      Provider<core.RootBinder> thirdProvider,
      Provider<config.Configuration> fourthProvider,
      Provider<LayoutCalculator> fifthProvider, Provider<ActionHandler> sixthProvider,
      Provider<Tracker> seventhProvider,
      Provider<TransitionController> eighthProvider,
      Provider<EnvironmentProvider> ninthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
    this.eighthProvider = eighthProvider;
    this.ninthProvider = ninthProvider;
  }

  public static CompositeBinderFactory create(Provider<BaseBinder> firstProvider,
      Provider<core.ViewRenderer> secondProvider,
      Provider<core.RootBinder> thirdProvider, Provider<config.Configuration> fourthProvider,
      Provider<LayoutCalculator> fifthProvider,
      Provider<ActionHandler> sixthProvider,
      Provider<Tracker> seventhProvider,
      Provider<TransitionController> eighthProvider, Provider<EnvironmentProvider> ninthProvider) {
    return new CompositeBinderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider);
  }

  /**
   * Takes the RootBinder as a Provider while every other argument is a resolved object, so a
   * caller outside the graph must wrap its RootBinder in a Provider.
   */
  public static CompositeBinder newInstance(BaseBinder stopPropagation,
      core.ViewRenderer listener,
      Provider<core.RootBinder> provider, config.Configuration validation,
      LayoutCalculator operationSorter,
      ActionHandler server,
      Tracker validator,
      TransitionController showCoordinatesDialogUseCase,
      EnvironmentProvider session) {
    return new CompositeBinder(stopPropagation, listener, provider, validation, operationSorter, server, validator, showCoordinatesDialogUseCase, session);
  }

  @Override
  public CompositeBinder get() {
    // The eight resolved providers are evaluated left to right in argument order; if any of them
    // throws, no CompositeBinder is built.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider, fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), eighthProvider.get(), ninthProvider.get());
  }
}
