/*
 * Drives a SavedStateRegistry for one owner through two steps that share the registry's
 * restoredState and components fields. performRestore must run while the owner's lifecycle is
 * still INITIALIZED, and only once: it takes the nested bundle stored under the registry key from
 * the incoming state and marks the registry restored, which consumeRestoredStateForKey requires
 * before it hands out entries. performSave writes one nested bundle back under the same key,
 * holding every restored entry not yet consumed plus a fresh bundle from each registered provider.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.Map;

/**
 * SavedStateRegistryController
 * <p>
 * 该类用于恢复保存的状态数据，并通过 SavedStateRegistry.SavedStateProvider 保存数据。
 */
public final class SavedStateRegistryController {

    public final SavedStateRegistryOwner owner;
    public final SavedStateRegistry savedStateRegistry;

    public SavedStateRegistryController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        savedStateRegistry = new SavedStateRegistry();
    }

    /**
     * 在生命周期处于 INITIALIZED 状态时调用该方法。
     */
    public void performRestore(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        SavedStateRegistry registry = savedStateRegistry;
        if (registry.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null savedState leaves restoredState as it is, so with a fresh registry every later
        // consumeRestoredStateForKey call returns null.
        if (savedState != null) {
            registry.restoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        // Set last, after the observers are attached; from here on consumeRestoredStateForKey
        // stops throwing and a second performRestore throws.
        registry.restored = true;
    }

    /**
     * 将恢复的状态和已注册的状态保存到给定的 Bundle 中。
     */
    public void performSave(Bundle outBundle) {
        SavedStateRegistry registry = savedStateRegistry;
        Bundle components = new Bundle();
        Bundle restoredState = registry.restoredState;
        if (restoredState != null) {
            // Restored entries are copied first, so a provider registered under the same key
            // overwrites them.
            components.putAll(restoredState);
        }
        j.b_2 providers = registry.components;
        // 迭代器在遍历前登记到 map 中
        j.b_2.d_2 iterator = providers.new d_2();
        providers.c.put(iterator, Boolean.FALSE);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(),
                    ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
        }
        // Uses the same key that performRestore reads, so a saved bundle restores into the next
        // registry.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
