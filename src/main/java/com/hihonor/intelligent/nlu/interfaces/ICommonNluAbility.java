package com.hihonor.intelligent.nlu.interfaces;

/**
 * Event NLU on a JSON text, in the cloud or on the device. Each call returns the result text, or
 * "" when there is none.
 */
public interface ICommonNluAbility {
    String getEventExtraction(String jsonText);

    String getEventLabel(String jsonText);
}
