package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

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
  private static final Executor DIRECT = new Executor() {
    @Override
    public void execute(Runnable command) {
      command.run();
    }
  };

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
    final AtomicInteger made = new AtomicInteger();
    a_2<CharSequence> greeting = component(CharSequence.class, new d<CharSequence>() {
      @Override
      public CharSequence a(b container) {
        made.incrementAndGet();
        return "Hello, " + container.a(String.class);
      }
    }, false, new f(String.class, true));
    final List<Runnable> onExecutor = new ArrayList<>();
    Executor queued = new Executor() {
      @Override
      public void execute(Runnable command) {
        onExecutor.add(command);
      }
    };
    l runtime = new l(queued, Collections.singletonList(registrar(greeting)), a_2.a("Ada", String.class));

    assertEquals(0, made.get());
    com.google.firebase.b.a_2<CharSequence> provider = runtime.b(CharSequence.class);
    assertEquals("Hello, Ada", provider.a());
    assertSame(provider.a(), runtime.a(CharSequence.class));
    assertEquals(1, made.get());
    assertNull(runtime.b(Integer.class));
    assertNull(runtime.a(Integer.class));

    final List<Object> received = new ArrayList<>();
    com.google.firebase.a.c subscriber = runtime.b(com.google.firebase.a.c.class).a();
    subscriber.a(String.class, new com.google.firebase.a.b<String>() {
      @Override
      public void a(com.google.firebase.a.a_2<String> event) {
        received.add(event.b());
      }
    });
    com.google.firebase.a.d publisher = runtime.b(com.google.firebase.a.d.class).a();
    publisher.a(new com.google.firebase.a.a_2<>(String.class, "queued"));
    publisher.a(new com.google.firebase.a.a_2<>(Integer.class, 7));
    assertEquals(0, onExecutor.size());

    runtime.a(true);
    runtime.a(true);
    assertEquals(1, onExecutor.size());
    publisher.a(new com.google.firebase.a.a_2<>(String.class, "later"));
    for (Runnable run : onExecutor) {
      run.run();
    }
    assertEquals(Arrays.<Object>asList("queued", "later"), received);
  }

  @Test
  public void missingRequiredDependencyStopsTheRuntime() {
    d<CharSequence> factory = new d<CharSequence>() {
      @Override
      public CharSequence a(b container) {
        return "unused";
      }
    };
    new l(DIRECT, Collections.singletonList(
        registrar(component(CharSequence.class, factory, false, new f(Integer.class, false)))));
    try {
      new l(DIRECT, Collections.singletonList(
          registrar(component(CharSequence.class, factory, false, new f(Integer.class, true)))));
      fail("a missing required dependency must stop the runtime");
    } catch (i expected) {
      assertEquals(true, expected.getMessage().contains("Integer"));
    }
  }

  @Test
  public void eagerComponentsAreMadeByStartNotBefore() {
    final AtomicInteger alwaysMade = new AtomicInteger();
    final AtomicInteger defaultAppMade = new AtomicInteger();
    a_2<Integer> always = component(Integer.class, new d<Integer>() {
      @Override
      public Integer a(b container) {
        return alwaysMade.incrementAndGet();
      }
    }, true);
    a_2<Long> inDefaultApp = new a_2<Long>(Collections.<Class<? super Long>>singleton(Long.class),
        Collections.<f>emptySet(), new d<Long>() {
          @Override
          public Long a(b container) {
            return (long) defaultAppMade.incrementAndGet();
          }
        }, false, true);
    l runtime = new l(DIRECT, Collections.singletonList(registrar(always, inDefaultApp)));
    assertEquals(0, alwaysMade.get());
    runtime.a(false);
    assertEquals(1, alwaysMade.get());
    assertEquals(0, defaultAppMade.get());
    runtime.a(true);
    assertEquals(1, alwaysMade.get());
    assertEquals(1, defaultAppMade.get());
  }

  @Test(expected = i.class)
  public void dependencyCycleIsRefused() {
    d<Integer> integers = new d<Integer>() {
      @Override
      public Integer a(b container) {
        return 1;
      }
    };
    d<Long> longs = new d<Long>() {
      @Override
      public Long a(b container) {
        return 1L;
      }
    };
    new l(DIRECT, Collections.singletonList(registrar(
        component(Integer.class, integers, false, new f(Long.class, true)),
        component(Long.class, longs, false, new f(Integer.class, true)))));
  }
}
