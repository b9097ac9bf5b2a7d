/*
 * Supplies the list of components that one library contributes.
 */
package com.google.firebase.components;

import java.util.List;

/** Declares the components of a library. */
public interface e {
  List<a_2<?>> getComponents();
}
