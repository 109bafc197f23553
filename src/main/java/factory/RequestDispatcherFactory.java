/*
 * Creates RequestDispatcher from two boolean flags and a lazily resolved RequestSender. get does
 * not call the sender provider; it wraps it with DoubleCheck.lazy. The RequestSender is then
 * created only when the dispatcher first calls get on that Lazy, and later calls on the same Lazy
 * return the cached instance.
 */
package factory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import service.RequestSender;

public final class RequestDispatcherFactory implements Factory<RequestDispatcher> {
  private final Provider<RequestSender> dependencyProvider;

  private final Provider<Boolean> firstFlagProvider;

  private final Provider<Boolean> secondFlagProvider;

  public RequestDispatcherFactory(Provider<RequestSender> dependencyProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider) {
    this.dependencyProvider = dependencyProvider;
    this.firstFlagProvider = firstFlagProvider;
    this.secondFlagProvider = secondFlagProvider;
  }

  public static RequestDispatcherFactory create(Provider<RequestSender> dependencyProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider) {
    return new RequestDispatcherFactory(dependencyProvider, firstFlagProvider, secondFlagProvider);
  }

  public static RequestDispatcher newInstance(Lazy<RequestSender> dependency, boolean onError,
      boolean onSuccess) {
    return new RequestDispatcher(dependency, onError, onSuccess);
  }

  @Override
  public RequestDispatcher get() {
    // A new Lazy is made on each get call, so two dispatchers do not share a cached sender through
    // it; the two flags, by contrast, are resolved immediately.
    return newInstance(DoubleCheck.lazy(dependencyProvider), firstFlagProvider.get(), secondFlagProvider.get());
  }
}
