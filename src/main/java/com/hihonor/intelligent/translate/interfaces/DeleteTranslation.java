package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

/**
 * Deletes the translation history of a device.
 */
public interface DeleteTranslation {
    void delete(String deviceId, EventListener<ExecuteResult> callback);
}
