package com.google.firebase.components;

/** A lazy provider: makes the instance once, on the first request. */
final class p<T> implements com.google.firebase.b.a_2<T> {
  private volatile d<T> factory;
  private final b container;
  private volatile T instance;

  p(d<T> factory, b container) {
    this.factory = factory;
    this.container = container;
  }

  @Override
  public T a() {
    if (factory != null) {
      synchronized (this) {
        if (factory != null) {
          instance = factory.a(container);
          factory = null;
        }
      }
    }
    return instance;
  }
}
