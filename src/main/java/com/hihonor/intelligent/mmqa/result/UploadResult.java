package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Result of a multimodal file upload.
 */
public class UploadResult extends ExecuteResult {
}
