/*
 * Holds one component as plain data: the interfaces it is registered under, the f dependencies it
 * declares, the d factory that builds its instance and two eagerness flags. Both sets are wrapped
 * read-only when the object is built and are only read back through the getters. The static of
 * method builds a component with no dependencies whose factory ignores the container and returns
 * the object it was given.
 */
package com.google.firebase.components;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A component: the interfaces it offers, its dependencies, what makes it and when. */
public final class a_2<T> {
  private final Set<Class<? super T>> interfaces;
  private final Set<f> dependencies;
  private final d<T> factory;
  private final boolean alwaysEager;
  private final boolean eagerInDefaultApp;

  public a_2(Set<Class<? super T>> interfaces, Set<f> dependencies, d<T> factory,
      boolean alwaysEager, boolean eagerInDefaultApp) {
    // The wrap is a view, not a copy, so a caller that keeps the passed set and later changes it
    // changes what this component reports.
    this.interfaces = Collections.unmodifiableSet(interfaces);
    this.dependencies = Collections.unmodifiableSet(dependencies);
    this.factory = factory;
    this.alwaysEager = alwaysEager;
    this.eagerInDefaultApp = eagerInDefaultApp;
  }

  /** A component around a ready instance, offered under the given interfaces. */
  @SafeVarargs
  public static <T> a_2<T> of(final T instance, Class<T> anInterface,
      Class<? super T>... moreInterfaces) {
    // A linked set keeps the first interface first and drops repeats, so of(x, String.class,
    // String.class) offers String once.
    Set<Class<? super T>> offered = new LinkedHashSet<>();
    offered.add(anInterface);
    Collections.addAll(offered, moreInterfaces);
    return new a_2<>(offered, Collections.<f>emptySet(), new d<T>() {
      @Override
      public T create(b container) {
        return instance;
      }
    }, false, false);
  }

  public Set<Class<? super T>> getProvidedInterfaces() {
    return interfaces;
  }

  public Set<f> getDependencies() {
    return dependencies;
  }

  public d<T> getFactory() {
    return factory;
  }

  public boolean isAlwaysEager() {
    return alwaysEager;
  }

  public boolean isEagerInDefaultApp() {
    return eagerInDefaultApp;
  }

  @Override
  public String toString() {
    return "Component" + interfaces;
  }
}
