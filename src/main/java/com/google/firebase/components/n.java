package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;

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
 * Events published before {@link #enablePublishingAndFlushPending()} is called are queued.
 */
class n implements com.google.firebase.a.c, Publisher {
  /**
   * The outer map is guarded by this object's monitor. The inner maps are concurrent because
   * publish(event) iterates their entries outside the lock while subscribers may still add to
   * them.
   */
  private final Map<
      Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>
      > handlerMap = new HashMap<>();
  /**
   * A non-null value means events are queued. enablePublishingAndFlushPending() sets it to null
   * once, and it is never restored.
   */
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  private final Executor defaultExecutor;

  n(Executor defaultExecutor) {
    this.defaultExecutor = defaultExecutor;
  }

  public void publish(final Event<?> event) {
    Preconditions.checkNotNull(event);

    // The test and the add share the lock, so no event can join the queue after
    // enablePublishingAndFlushPending() has taken it.
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    // Handlers run on their own executors outside the lock, so a handler may run on another thread
    // and after this method returns.
    Iterable<Map.Entry<EventHandler<Object>, Executor>> handlers = getHandlers(event);
    for (Map.Entry<EventHandler<Object>, Executor> entry : handlers) {
      final Map.Entry<EventHandler<Object>, Executor> handlerEntry = entry;
      handlerEntry.getValue().execute(new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
          ((EventHandler) handlerEntry.getKey()).handle(event);
        }
      });
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(
      Event<?> event) {
    // Lookup uses the exact class given to subscribe, so a handler registered for a supertype is
    // not matched.
    Map<EventHandler<Object>, Executor> handlers = handlerMap.get(event.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> void subscribe(Class<T> type,
      Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    // Subscribing the same handler again for a type replaces its executor rather than adding a
    // second entry.
    handlerMap.get(type).put(((EventHandler<Object>) handler), executor);
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  /**
   * Stops queueing: the events queued so far are dispatched now, and later events go straight
   * to the subscribers.
   */
  final void enablePublishingAndFlushPending() {
    Queue<Event<?>> events = null;

    synchronized (this) {
      if (pendingEvents != null) {
        // The queue is swapped out under the lock and replayed outside it. The replayed
        // publish(event) calls see null and dispatch directly. A second call does nothing.
        events = pendingEvents;
        pendingEvents = null;
      }
    }

    if (events != null) {
      for (final Event<?> event : events) {
        publish(event);
      }
    }
  }
}
