/*
 * Sorts components depth-first so that each one follows its dependencies. sorted first maps every
 * offered interface to the components offering it. visit then recurses into the offerers of each
 * dependency before it appends the component itself. The done and visiting sets are shared across
 * the whole walk, so each component is appended once, and a component met again while it is still
 * on the current path is reported as a cycle.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Orders components so that each comes after the components it depends on. */
final class m {
  private m() {}

  static List<a_2<?>> sorted(List<a_2<?>> components) {
    Map<Class<?>, List<a_2<?>>> offering = new HashMap<>();
    for (a_2<?> component : components) {
      for (Class<?> anInterface : component.getProvidedInterfaces()) {
        if (!offering.containsKey(anInterface)) {
          offering.put(anInterface, new ArrayList<a_2<?>>());
        }
        offering.get(anInterface).add(component);
      }
    }
    List<a_2<?>> sorted = new ArrayList<>();
    Set<a_2<?>> done = new HashSet<>();
    Set<a_2<?>> visiting = new HashSet<>();
    for (a_2<?> component : components) {
      visit(component, offering, done, visiting, sorted);
    }
    return sorted;
  }

  private static void visit(a_2<?> component, Map<Class<?>, List<a_2<?>>> offering,
      Set<a_2<?>> done, Set<a_2<?>> visiting, List<a_2<?>> sorted) {
    if (done.contains(component)) {
      return;
    }
    // add returns false when the component is already on the path. For example, if A needs B and B
    // needs A, then visit(A), visit(B) and visit(A) again throws.
    if (!visiting.add(component)) {
      throw new DependencyException("Dependency cycle detected at " + component);
    }
    for (f dependency : component.getDependencies()) {
      List<a_2<?>> providers = offering.get(dependency.getInterface());
      // A dependency that no component offers is skipped here without error.
      if (providers != null) {
        for (a_2<?> provider : providers) {
          visit(provider, offering, done, visiting, sorted);
        }
      }
    }
    visiting.remove(component);
    done.add(component);
    sorted.add(component);
  }
}
