/*
 * Lazy provider using double-checked locking: the factory field doubles as the not-yet-made flag
 * and is cleared after the one create call. Because both fields are volatile and instance is
 * written first, later get calls return the stored instance without locking.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** A lazy provider: makes the instance once, on the first request. */
final class p<T> implements Provider<T> {
  private volatile d<T> factory;
  private final b container;
  private volatile T instance;

  p(d<T> factory, b container) {
    this.factory = factory;
    this.container = container;
  }

  @Override
  public T get() {
    if (factory != null) {
      synchronized (this) {
        if (factory != null) {
          instance = factory.create(container);
          factory = null;
        }
      }
    }
    return instance;
  }
}
