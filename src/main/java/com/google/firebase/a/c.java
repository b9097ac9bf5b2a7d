package com.google.firebase.a;

import java.util.concurrent.Executor;

/** Subscribes handlers to event types, on a given executor or on the default one. */
public interface c {
  <T> void a(Class<T> type, Executor executor, b<? super T> handler);

  <T> void a(Class<T> type, b<? super T> handler);
}
