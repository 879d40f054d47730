/*
 * Maps an Integer to a VideoVoiceSubTask list: kind 0 calls createResultList and any other kind
 * calls createFlagList.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert;

import java.util.function.Function;

/**
 * Integer function for VideoVoiceSubTask; {@code kind} selects the target method.
 **/
public final class SubTaskIntegerFunction implements Function {
    public final int kind;

    public SubTaskIntegerFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // The input is cast to Integer first, so any other input type throws ClassCastException
        // before either factory runs.
        switch (this.kind) {
            case 0:
                return VideoVoiceSubTask.createResultList((Integer) obj);
            default:
                return VideoVoiceSubTask.createFlagList((Integer) obj);
        }
    }
}
