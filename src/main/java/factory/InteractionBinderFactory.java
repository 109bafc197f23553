/*
 * Wraps a single ActionHandler provider: each get call resolves one ActionHandler and builds a new
 * InteractionBinder around it, which BaseBinderFactory can then receive through its fourth
 * provider.
 */
package factory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InteractionBinderFactory implements Factory<InteractionBinder> {
  private final Provider<ActionHandler> provider;

  public InteractionBinderFactory(Provider<ActionHandler> provider) {
    this.provider = provider;
  }

  public static InteractionBinderFactory create(Provider<ActionHandler> provider) {
    return new InteractionBinderFactory(provider);
  }

  public static InteractionBinder newInstance(ActionHandler serverRule) {
    return new InteractionBinder(serverRule);
  }

  @Override
  public InteractionBinder get() {
    return newInstance(provider.get());
  }
}
