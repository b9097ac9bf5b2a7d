package com.google.firebase.components;

/** A container that hands out providers and instances by interface. */
public interface b {
  /** The provider of the interface, or null when no component offers it. */
  <T> com.google.firebase.b.a_2<T> b(Class<T> anInterface);

  /** The instance of the interface, or null when no component offers it. */
  <T> T a(Class<T> anInterface);
}
