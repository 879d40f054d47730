/*
 * Defines knowledge-base operations: deleting a base, updating its knowledge, and answering chat
 * and retrieval queries, each returning the implementation's String result.
 */
package com.hihonor.intelligent.kit.ability.nlg.interfaces;

import java.util.Map;

import knowledge.KnowledgeData;

/**
 * IRagAbility
 */
public interface IRagAbility {
    String deleteKnowledgeBase(String knowledgeBaseId);

    String getChatResult(String query, Map<String, Object> queryLength);

    String getRetrievalResult(String query, Map<String, Object> queryInfoFlag);

    String updateKnowledgeById(String updateModelType, KnowledgeData nameExistCheck);
}
