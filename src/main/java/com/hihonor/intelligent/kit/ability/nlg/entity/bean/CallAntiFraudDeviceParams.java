package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * On-device parameters of the call anti-fraud classification.
 */
public class CallAntiFraudDeviceParams {
}
