package com.google.firebase.b;

/** Provides an instance of T. */
public interface a_2<T> {
  T a();
}
