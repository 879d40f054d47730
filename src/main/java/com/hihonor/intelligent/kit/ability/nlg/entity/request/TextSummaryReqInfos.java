/*
 * Holds at most one request bean per summary business, call or note, and exposes each through a
 * getter. Neither field has a setter here, so on a new instance both getters return null.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.NoteSummaryRequestBean;

/**
 * Summary request of one business: the call or the note request bean.
 */
public class TextSummaryReqInfos {
    private CallSummaryRequestBean callTextSummaryRequestBean;

    private NoteSummaryRequestBean noteTextSummaryRequestBean;

    public CallSummaryRequestBean getCallTextSummaryRequestBean() {
        return callTextSummaryRequestBean;
    }

    public NoteSummaryRequestBean getNoteTextSummaryRequestBean() {
        return noteTextSummaryRequestBean;
    }
}
