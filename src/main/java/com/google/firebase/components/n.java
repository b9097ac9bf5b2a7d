package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Delivers published events to the handlers subscribed to their type, each on its own executor.
 * Events published before {@link #a()} is called are queued.
 */
class n implements com.google.firebase.a.c, com.google.firebase.a.d {
  /**
   * The outer map is guarded by this object's monitor. The inner maps are concurrent because
   * a(event) iterates their entries outside the lock while subscribers may still add to them.
   */
  private final Map<
      Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>
      > a = new HashMap<>();
  /**
   * A non-null value means events are queued. a() sets it to null once, and it is never restored.
   */
  private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque<>();
  private final Executor c;

  n(Executor defaultExecutor) {
    c = defaultExecutor;
  }

  public void a(final com.google.firebase.a.a_2<?> event) {
    Preconditions.checkNotNull(event);

    // The test and the add share the lock, so no event can join the queue after a() has taken it.
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }

    // Handlers run on their own executors outside the lock, so a handler may run on another thread
    // and after this method returns.
    Iterable<Map.Entry<com.google.firebase.a.b<Object>, Executor>> handlers = b(event);
    for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : handlers) {
      final Map.Entry<com.google.firebase.a.b<Object>, Executor> handlerEntry = entry;
      handlerEntry.getValue().execute(new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
          ((com.google.firebase.a.b) handlerEntry.getKey()).a(event);
        }
      });
    }
  }

  private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(
      com.google.firebase.a.a_2<?> event) {
    // Lookup uses the exact class given to subscribe, so a handler registered for a supertype is
    // not matched.
    Map<com.google.firebase.a.b<Object>, Executor> handlers = a.get(event.a());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> void a(Class<T> type,
      Executor executor, com.google.firebase.a.b<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>());
    }
    // Subscribing the same handler again for a type replaces its executor rather than adding a
    // second entry.
    a.get(type).put(((com.google.firebase.a.b<Object>) handler), executor);
  }

  @Override
  public <T> void a(Class<T> type, com.google.firebase.a.b<? super T> handler) {
    a(type, c, handler);
  }

  /**
   * Stops queueing: the events queued so far are dispatched now, and later events go straight
   * to the subscribers.
   */
  final void a() {
    Queue<com.google.firebase.a.a_2<?>> events = null;

    synchronized (this) {
      if (b != null) {
        // The queue is swapped out under the lock and replayed outside it. The replayed a(event)
        // calls see null and dispatch directly. A second call to a() does nothing.
        events = b;
        b = null;
      }
    }

    if (events != null) {
      for (final com.google.firebase.a.a_2<?> event : events) {
        a(event);
      }
    }
  }
}
