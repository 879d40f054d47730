package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Language-detection result.
 */
public class DetectResult extends ExecuteResult {
}
