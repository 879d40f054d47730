package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the translation-history delete request: the endpoint whose history is deleted.
 */
public class DeleteRequest extends CommonRequest {
}
