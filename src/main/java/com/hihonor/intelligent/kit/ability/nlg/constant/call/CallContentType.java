package com.hihonor.intelligent.kit.ability.nlg.constant.call;

/**
 * Kind of call content a reply is generated for. Nothing in the program sets or reads it, so no
 * kind is named.
 */
public enum CallContentType {
}
