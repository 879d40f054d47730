/*
 * Lets a lifecycle owner expose its saved-state registry to callers.
 */
package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * SavedStateRegistryOwner
 * <p>
 * 用于拥有SavedStateRegistry所需要实现的接口
 */
public interface SavedStateRegistryOwner
        extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
