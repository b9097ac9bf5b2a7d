package com.google.firebase.a;

/** Publishes events to their subscribers. */
public interface d {
  void a(a_2<?> event);
}
