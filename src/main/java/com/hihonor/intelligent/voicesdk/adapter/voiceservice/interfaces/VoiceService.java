package com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces;

import java.util.Map;

import listener.InitListener;

import control.VoiceControl;

import trans.VoiceTrans;

/**
 * 音频服务
 */
public interface VoiceService {
    /**
     * 初始化。
     *
     * @param params   请求参数
     * @param listener 结果回调
     */
    void init(Map<String, String> params, InitListener listener);

    /**
     * 创建控制接口
     *
     * @return 控制接口
     */
    VoiceControl createVoiceControlImpl();

    /**
     * 创建转换接口
     *
     * @return 转换接口
     */
    VoiceTrans createVoiceTransImpl();

    /**
     * 销毁服务。
     */
    void destroy();
}
