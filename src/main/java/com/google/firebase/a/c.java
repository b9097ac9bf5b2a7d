package com.google.firebase.a;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

/** Subscribes handlers to event types, on a given executor or on the default one. */
public interface c {
  <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);

  <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
}
