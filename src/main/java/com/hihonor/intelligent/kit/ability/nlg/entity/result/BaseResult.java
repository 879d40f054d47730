package com.hihonor.intelligent.kit.ability.nlg.entity.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Plain NLG outcome: code and message only.
 */
public class BaseResult extends ExecuteResult {
}
