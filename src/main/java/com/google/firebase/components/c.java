package com.google.firebase.components;

/** Looks an instance up through a container's provider. */
final class c {
  private c() {}

  static <T> T a(b container, Class<T> anInterface) {
    com.google.firebase.b.a_2<T> provider = container.b(anInterface);
    return provider == null ? null : provider.a();
  }
}
