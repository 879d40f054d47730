package androidx.savedstate;

import androidx.lifecycle.g_2;

/**
 * SavedStateRegistryOwner
 * <p>
 * 用于拥有SavedStateRegistry所需要实现的接口
 */
public interface SavedStateRegistryOwner
        extends g_2 {
    /**
     * Returns the registry this owner exposes for saving and restoring state.
     */
    SavedStateRegistry getSavedStateRegistry();
}
