package nlg;

import knowledge.KnowledgeData;

/**
 * NLG listener.
 *
 */
public final class NlgResultListener extends NlgResultStub {
    /**
     * Nlg listener construct.
     * @param callback the callback
     */
    public NlgResultListener(KnowledgeData callback) {
        // Throws NullPointerException for a null callback; nothing is kept from it.
        callback.getClass();
    }
}
