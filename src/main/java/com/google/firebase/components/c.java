/*
 * Resolves an interface through the container's provider, returning null when there is no provider
 * and the provider's instance otherwise.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/** Looks an instance up through a container's provider. */
final class c {
  private c() {}

  static <T> T get(b container, Class<T> anInterface) {
    Provider<T> provider = container.getProvider(anInterface);
    return provider == null ? null : provider.get();
  }
}
