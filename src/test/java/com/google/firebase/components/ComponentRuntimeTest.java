/*
 * JUnit tests that drive the runtime class l through its constructor, getProvider, get and
 * initializeEagerComponents, using components built from a_2, d and f. Helpers build a
 * single-interface component and a registrar e over a fixed array. Executors either run handlers
 * at once or queue them in a list, so the test decides when they run. The cases cover lazy
 * creation and reuse, null for unknown interfaces, event delivery before and after start, missing
 * required dependencies, the eager flags and cycles.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Job 9: the component runtime l and its event bus n. */
public class ComponentRuntimeTest {
  /**
   * Runs each command on the calling thread, so it has finished when execute returns.
   */
  private static final Executor DIRECT = new Executor() {
    @Override
    public void execute(Runnable command) {
      command.run();
    }
  };

  /**
   * Builds a component offering one interface. The varargs dependencies become a set, so the same
   * f object given twice counts once, and eagerInDefaultApp is always false.
   */
  private static <T> a_2<T> component(Class<T> offered, d<T> factory, boolean eager, f... needs) {
    return new a_2<T>(Collections.<Class<? super T>>singleton(offered),
        new HashSet<>(Arrays.asList(needs)), factory, eager, false);
  }

  private static e registrar(final a_2<?>... components) {
    return new e() {
      @Override
      public List<a_2<?>> getComponents() {
        return Arrays.asList(components);
      }
    };
  }

  /** The README's example, step by step. */
  @Test
  public void providesByInterfaceAndDeliversQueuedThenLaterEvents() {
    // Counts factory runs, to show that the greeting is made once and only on demand.
    final AtomicInteger made = new AtomicInteger();
    a_2<CharSequence> greeting = component(CharSequence.class, new d<CharSequence>() {
      @Override
      public CharSequence create(b container) {
        made.incrementAndGet();
        // The String dependency is read through the handed container and is satisfied by the ready
        // component passed to l via a_2.of.
        return "Hello, " + container.get(String.class);
      }
    }, false, new f(String.class, true));
    final List<Runnable> onExecutor = new ArrayList<>();
    // Stores handlers instead of running them, so delivery tasks can be counted before they run.
    Executor queued = new Executor() {
      @Override
      public void execute(Runnable command) {
        onExecutor.add(command);
      }
    };
    l runtime = new l(queued, Collections.singletonList(registrar(greeting)), a_2.of("Ada", String.class));

    // Asserts that no factory ran while l was being constructed.
    assertEquals(0, made.get());
    Provider<CharSequence> provider = runtime.getProvider(CharSequence.class);
    assertEquals("Hello, Ada", provider.get());
    // Provider and get return the same object, and the count below stays at 1, so the first
    // instance is reused.
    assertSame(provider.get(), runtime.get(CharSequence.class));
    assertEquals(1, made.get());
    // An interface that no component offers yields null from both lookups rather than an
    // exception.
    assertNull(runtime.getProvider(Integer.class));
    assertNull(runtime.get(Integer.class));

    final List<Object> received = new ArrayList<>();
    com.google.firebase.a.c subscriber = runtime.getProvider(com.google.firebase.a.c.class).get();
    subscriber.subscribe(String.class, new EventHandler<String>() {
      @Override
      public void handle(Event<String> event) {
        received.add(event.getPayload());
      }
    });
    Publisher publisher = runtime.getProvider(Publisher.class).get();
    // Published before start: nothing reaches the executor yet, the Integer event has no
    // subscriber, and the String event is held until start.
    publisher.publish(new Event<>(String.class, "queued"));
    publisher.publish(new Event<>(Integer.class, 7));
    assertEquals(0, onExecutor.size());

    runtime.initializeEagerComponents(true);
    // Starting twice dispatches the held String event only once, so exactly one task is queued.
    runtime.initializeEagerComponents(true);
    assertEquals(1, onExecutor.size());
    publisher.publish(new Event<>(String.class, "later"));
    // Running the queued tasks in order delivers the held event first and the later one after it.
    for (Runnable run : onExecutor) {
      run.run();
    }
    assertEquals(Arrays.<Object>asList("queued", "later"), received);
  }

  @Test
  public void missingRequiredDependencyStopsTheRuntime() {
    d<CharSequence> factory = new d<CharSequence>() {
      @Override
      public CharSequence create(b container) {
        return "unused";
      }
    };
    // An optional dependency that no component offers is accepted, while the same component marked
    // as required must throw.
    new l(DIRECT, Collections.singletonList(
        registrar(component(CharSequence.class, factory, false, new f(Integer.class, false)))));
    try {
      new l(DIRECT, Collections.singletonList(
          registrar(component(CharSequence.class, factory, false, new f(Integer.class, true)))));
      fail("a missing required dependency must stop the runtime");
    } catch (DependencyException expected) {
      // The only check on the message is that it names the missing interface.
      assertEquals(true, expected.getMessage().contains("Integer"));
    }
  }

  @Test
  public void eagerComponentsAreMadeByStartNotBefore() {
    final AtomicInteger alwaysMade = new AtomicInteger();
    final AtomicInteger defaultAppMade = new AtomicInteger();
    a_2<Integer> always = component(Integer.class, new d<Integer>() {
      @Override
      public Integer create(b container) {
        return alwaysMade.incrementAndGet();
      }
    }, true);
    a_2<Long> inDefaultApp = new a_2<Long>(Collections.<Class<? super Long>>singleton(Long.class),
        Collections.<f>emptySet(), new d<Long>() {
          @Override
          public Long create(b container) {
            return (long) defaultAppMade.incrementAndGet();
          }
        }, false, true);
    l runtime = new l(DIRECT, Collections.singletonList(registrar(always, inDefaultApp)));
    // The eager flags do nothing until initializeEagerComponents. Passing false makes only the
    // always-eager component, and passing true then adds the default-app one without remaking the
    // first.
    assertEquals(0, alwaysMade.get());
    runtime.initializeEagerComponents(false);
    assertEquals(1, alwaysMade.get());
    assertEquals(0, defaultAppMade.get());
    runtime.initializeEagerComponents(true);
    assertEquals(1, alwaysMade.get());
    assertEquals(1, defaultAppMade.get());
  }

  @Test(expected = DependencyException.class)
  public void dependencyCycleIsRefused() {
    d<Integer> integers = new d<Integer>() {
      @Override
      public Integer create(b container) {
        return 1;
      }
    };
    d<Long> longs = new d<Long>() {
      @Override
      public Long create(b container) {
        return 1L;
      }
    };
    // Integer needs Long and Long needs Integer, so construction must throw.
    new l(DIRECT, Collections.singletonList(registrar(
        component(Integer.class, integers, false, new f(Long.class, true)),
        component(Long.class, longs, false, new f(Integer.class, true)))));
  }
}
