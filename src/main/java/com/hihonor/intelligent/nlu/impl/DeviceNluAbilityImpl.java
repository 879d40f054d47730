/*
 * Serves event extraction and event labelling by forwarding the JSON text to a connected NluClient
 * under a fixed service name. Both methods first run the same guard and return the empty string
 * when the client is absent, when it is not connected or when the input is empty. Otherwise the
 * client's result is passed through unchanged.
 */
package com.hihonor.intelligent.nlu.impl;

import com.hihonor.intelligent.nlu.interfaces.ICommonNluAbility;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import nlu.NluClient;
import nlu.NluLog;

public class DeviceNluAbilityImpl implements ICommonNluAbility {
    private static final String TAG = "DeviceNluAbilityImpl";

    private NluClient nluServiceClient;

    /**
     * Leaves the client null, so every request on an instance built this way fails the guard and
     * returns the empty string.
     */
    public DeviceNluAbilityImpl() {}

    /**
     * Instantiates a new Device nlu ability impl.
     *
     * @param client Nlu Client
     */
    public DeviceNluAbilityImpl(NluClient client) {
        this.nluServiceClient = client;
    }

    private boolean checkRequestAbnormal(String jsonText) {
        if (nluServiceClient == null) {
            LogUtil.error(TAG, "nluServiceClient is null");
            return true;
        }
        if (!nluServiceClient.isConnected()) {
            LogUtil.error(TAG, "nluServiceClient is not connected");
            return true;
        }
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "jsonText is empty");
            return true;
        }
        return false;
    }

    @Override
    public String getEventExtraction(String jsonText) {
        if (checkRequestAbnormal(jsonText)) {
            return "";
        }
        NluLog.info("c", "start eventExtraction.");
        return nluServiceClient.executeNluService("EVENT_EXTRACTION", jsonText);
    }

    @Override
    public String getEventLabel(String jsonText) {
        if (checkRequestAbnormal(jsonText)) {
            return "";
        }
        NluLog.info("c", "getEventLabel start.");
        return nluServiceClient.executeNluService("GET_EVENT_LABEL", jsonText);
    }
}
