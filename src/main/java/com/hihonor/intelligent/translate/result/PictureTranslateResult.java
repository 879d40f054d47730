package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Picture translation result.
 */
public class PictureTranslateResult extends ExecuteResult {
}
