package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Set;

/** The container a component's maker is handed: only the component's declared dependencies. */
final class r implements b {
  private final Set<Class<?>> allowed = new HashSet<>();
  private final b runtime;

  r(a_2<?> component, b runtime) {
    for (f dependency : component.getDependencies()) {
      allowed.add(dependency.getInterface());
    }
    this.runtime = runtime;
  }

  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    check(anInterface);
    return runtime.getProvider(anInterface);
  }

  @Override
  public <T> T get(Class<T> anInterface) {
    check(anInterface);
    return runtime.get(anInterface);
  }

  private void check(Class<?> anInterface) {
    if (!allowed.contains(anInterface)) {
      throw new IllegalArgumentException(
          "Requesting " + anInterface + " is not allowed: it is not a declared dependency.");
    }
  }
}
