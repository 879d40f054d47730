package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * On-device parameters of the note summary.
 */
public class NoteSummaryDeviceParams {
}
