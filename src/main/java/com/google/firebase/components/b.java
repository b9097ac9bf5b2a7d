package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** A container that hands out providers and instances by interface. */
public interface b {
  /** The provider of the interface, or null when no component offers it. */
  <T> Provider<T> getProvider(Class<T> anInterface);

  /** The instance of the interface, or null when no component offers it. */
  <T> T get(Class<T> anInterface);
}
