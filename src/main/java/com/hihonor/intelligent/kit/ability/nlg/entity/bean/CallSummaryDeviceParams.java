package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * On-device parameters of the call summary.
 */
public class CallSummaryDeviceParams {
}
