/*
 * Names one interface a component needs and whether it is required; these objects feed the
 * dependency sort in m and the access check in r.
 */
package com.google.firebase.components;

/** A component's dependency on an interface, required or optional. */
public final class f {
  private final Class<?> anInterface;
  private final boolean required;

  public f(Class<?> anInterface, boolean required) {
    this.anInterface = anInterface;
    this.required = required;
  }

  public Class<?> getInterface() {
    return anInterface;
  }

  public boolean isRequired() {
    return required;
  }
}
