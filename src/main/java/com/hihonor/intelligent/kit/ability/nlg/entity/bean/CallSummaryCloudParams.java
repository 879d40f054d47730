package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Cloud parameters of the call summary.
 */
public class CallSummaryCloudParams {
}
