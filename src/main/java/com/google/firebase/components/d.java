/*
 * Factory callback that builds an instance, reading its dependencies from the container it is
 * handed.
 */
package com.google.firebase.components;

/** Makes a component's instance from the container it is handed. */
public interface d<T> {
  T create(b container);
}
