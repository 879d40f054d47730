package com.hihonor.intelligent.kit.ability.nlg.wrapper;

/**
 * Base of the NLG ability wrappers.
 */
public class BaseAbilityWrapper {
}
