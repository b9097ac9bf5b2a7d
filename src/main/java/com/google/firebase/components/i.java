package com.google.firebase.components;

/** Thrown for a dependency that can't be met: a missing one or a cycle. */
public class i extends RuntimeException {
  public i(String message) {
    super(message);
  }
}
