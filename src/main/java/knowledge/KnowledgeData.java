package knowledge;

/**
 * Caller's listener for a knowledge-base update. The NLG client only requires one to be present
 * before it hands the service a result listener; nothing is delivered to it through this type.
 */
public interface KnowledgeData {
}
