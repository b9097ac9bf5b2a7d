package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/** The container a component's maker is handed: only the component's declared dependencies. */
final class r implements b {
  private final Set<Class<?>> allowed = new HashSet<>();
  private final b runtime;

  r(a_2<?> component, b runtime) {
    for (f dependency : component.b()) {
      allowed.add(dependency.a());
    }
    this.runtime = runtime;
  }

  @Override
  public <T> com.google.firebase.b.a_2<T> b(Class<T> anInterface) {
    check(anInterface);
    return runtime.b(anInterface);
  }

  @Override
  public <T> T a(Class<T> anInterface) {
    check(anInterface);
    return runtime.a(anInterface);
  }

  private void check(Class<?> anInterface) {
    if (!allowed.contains(anInterface)) {
      throw new IllegalArgumentException(
          "Requesting " + anInterface + " is not allowed: it is not a declared dependency.");
    }
  }
}
