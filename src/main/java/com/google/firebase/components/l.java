package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;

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
  private final n eventBus;
  private final List<a_2<?>> sortedComponents;
  private final Map<Class<?>, p<?>> lazyInstanceMap = new HashMap<>();

  /**
   * Collects the event bus, the registrars' components and the additional components, registers
   * them and checks that every required dependency is provided.
   */
  public l(
      Executor defaultEventExecutor,
      Iterable<e> registrars,
      a_2<?>... additionalComponents) {
    eventBus = new n(defaultEventExecutor);
    List<a_2<?>> components = new ArrayList<>();
    // The event bus is added as a component under n and the two event interfaces it implements, so
    // other components can declare it as a dependency.
    components.add(
        a_2.of(eventBus, n.class, Publisher.class, com.google.firebase.a.c.class));
    for (e registrar : registrars) {
      components.addAll(registrar.getComponents());
    }
    Collections.addAll(components, additionalComponents);
    // The list is made unmodifiable here, so the order that the later loops use stays fixed
    // after construction.
    this.sortedComponents = Collections.unmodifiableList(m.sorted(components));
    for (a_2<?> component : this.sortedComponents) {
      register(component);
    }
    // This runs only after every component is registered, so a dependency can be met by a
    // component that appears later in the list.
    validateDependencies();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> Provider<T> getProvider(Class<T> anInterface) {
    Preconditions.checkNotNull(anInterface, "Null interface requested.");
    // This returns null for an interface that no component lists.
    return (Provider<T>) lazyInstanceMap.get(anInterface);
  }

  /**
   * Requests the always eager components, and those eager in the default app when
   * {@code isDefaultApp} is true, then lets the event bus dispatch its queued events.
   */
  public void initializeEagerComponents(boolean isDefaultApp) {
    for (final a_2<?> component : sortedComponents) {
      if (component.isAlwaysEager()
          || (component.isEagerInDefaultApp() && isDefaultApp)) {
        // Only the first interface a component lists is requested, and the result is discarded.
        get(component.getProvidedInterfaces().iterator().next());
      }
    }
    // Queued events are released only after the flagged components have been requested.
    eventBus.enablePublishingAndFlushPending();
  }

  @SuppressWarnings("unchecked")
  private <T> void register(a_2<T> component) {
    p<?> lazyProvider =
        new p<>(component.getFactory(), new r(component, this));
    for (Class<? super T> providedInterface : component.getProvidedInterfaces()) {
      // If two components list the same interface, the later one replaces the earlier entry.
      lazyInstanceMap.put(providedInterface, lazyProvider);
    }
  }

  private void validateDependencies() {
    for (a_2<?> component : sortedComponents) {
      for (f dependency : component.getDependencies()) {
        // Required dependencies must be present; missing ones throw DependencyException, naming the
        // component and the interface.
        if (dependency.isRequired() && !lazyInstanceMap.containsKey(dependency.getInterface())) {
          throw new DependencyException(String.format(
              "Unsatisfied dependency for component %s: %s",
              component,
              dependency.getInterface()));
        }
      }
    }
  }

  @Override
  public Object get(Class anInterface) {
    return c.get(this, anInterface);
  }
}
