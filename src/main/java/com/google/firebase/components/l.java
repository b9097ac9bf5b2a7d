package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Holds the registered components and hands out lazy providers for the interfaces they offer.
 */
public final class l implements b {
  private final n c_3;
  private final List<a_2<?>> a;
  private final Map<Class<?>, p<?>> b = new HashMap<>();

  /**
   * Collects the event bus, the registrars' components and the additional components, registers
   * them and checks that every required dependency is provided.
   */
  public l(
      Executor defaultEventExecutor,
      Iterable<e> registrars,
      a_2<?>... additionalComponents) {
    c_3 = new n(defaultEventExecutor);
    List<a_2<?>> components = new ArrayList<>();
    // The event bus is added as a component under n and the two event interfaces it implements, so
    // other components can declare it as a dependency.
    components.add(
        a_2.a(c_3, n.class, com.google.firebase.a.d.class, com.google.firebase.a.c.class));
    for (e registrar : registrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    // The list is made unmodifiable here, so the order used by a() and a(boolean) stays fixed
    // after construction.
    this.a = Collections.unmodifiableList(m.a(components));
    for (a_2<?> component : this.a) {
      a(component);
    }
    // This runs only after every component is registered, so a dependency can be met by a
    // component that appears later in the list.
    a();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> com.google.firebase.b.a_2<T> b(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // This returns null for an interface that no component lists.
    return (com.google.firebase.b.a_2<T>) b.get(anInterface);
  }

  /**
   * Requests the components flagged by {@code e()}, and those flagged by {@code f()} when
   * {@code isDefaultApp} is true, then lets the event bus dispatch its queued events.
   */
  public void a(boolean isDefaultApp) {
    for (final a_2<?> component : a) {
      if (component.e()
          || (component.f() && isDefaultApp)) {
        // Only the first interface a component lists is requested, and the result is discarded.
        a(component.a().iterator().next());
      }
    }
    // Queued events are released only after the flagged components have been requested.
    c_3.a();
  }

  @SuppressWarnings("unchecked")
  private <T> void a(a_2<T> component) {
    p<?> lazyProvider =
        new p<>(component.c(), new r(component, this));
    for (Class<? super T> providedInterface : component.a()) {
      // If two components list the same interface, the later one replaces the earlier entry.
      b.put(providedInterface, lazyProvider);
    }
  }

  private void a() {
    for (a_2<?> component : a) {
      for (f dependency : component.b()) {
        // Only dependencies whose b() is true must be present; missing ones throw i, naming the
        // component and the interface.
        if (dependency.b() && !b.containsKey(dependency.a())) {
          throw new i(String.format(
              "Unsatisfied dependency for component %s: %s",
              component,
              dependency.a()));
        }
      }
    }
  }

  @Override
  public Object a(Class anInterface) {
    return c.a(this, anInterface);
  }
}
