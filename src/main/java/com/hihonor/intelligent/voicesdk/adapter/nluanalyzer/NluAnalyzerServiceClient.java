/*
 * Routes text-analysis requests to one of two backend NLU clients, chosen once at construction by
 * whether the voice engine reports the "centralcontrolnlu" plugin. Every public method checks the
 * same final flag and forwards its arguments to the matching client. When that client is missing,
 * the method returns a neutral value instead: an empty string, false, or an early return. The
 * expected order is init, then the analysis calls, then releaseResources or destroy. init stores
 * the caller's connect callback, and both release paths do nothing until that callback is present.
 * Connection results and streamed assistant results from either backend are relayed unchanged to
 * the caller's own callback types.
 */
package com.hihonor.intelligent.voicesdk.adapter.nluanalyzer;

import android.content.Context;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import nlu.callback.NluResultCallback;
import nlu.client.NluAnalyzerClient;

public class NluAnalyzerServiceClient {
    private static final String TAG = "CCNluClientAdapter";

    /**
     * Fixed for the object's lifetime. It decides which of the two client fields the constructor
     * creates, and every method reads it to pick the branch; only one of the two client fields is
     * ever assigned.
     */
    private final boolean isVoiceEngineAvailable;

    // 语义分析服务客户端
    private com.hihonor.aipluginengine.nlu.analyzer.NluAnalyzerServiceClient aiplugineNluAnalyzerServiceClient;
    /**
     * Created only when the voice engine hosts the plugin; otherwise the aiplugine client above is
     * created instead and this field stays null.
     */
    private NluAnalyzerClient voiceEngineNluAnalyzerServiceClient;

    /**
     * Set by init and cleared by destroy. While it is null, releaseResources and destroy log a
     * warning and return without touching either backend.
     */
    private NluAnalyzerServiceConnectCallback nluServiceConnectCallback;

    /**
     * Probes the plugin once and builds one backend client; connecting is left to init.
     */
    public NluAnalyzerServiceClient(Context context) {
        // A false result here means the plugin is absent, and every later call then goes to the
        // aiplugine client.
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "centralcontrolnlu");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);

        if (isVoiceEngineAvailable) {
            voiceEngineNluAnalyzerServiceClient = new NluAnalyzerClient();
        } else {
            aiplugineNluAnalyzerServiceClient = new com.hihonor.aipluginengine.nlu.analyzer.NluAnalyzerServiceClient();
        }
    }

    /**
     * Gallery intent analysis; the voice engine client names the same operation analyzeGallery.
     * Callers get an empty string both when the selected client is missing and when the backend
     * itself returns one.
     */
    public String analyzeGalleryIntention(String query) {
        LogUtil.info(TAG, "analyzeGalleryIntention start.");

        // Pattern repeated by every method below: pick the client by the flag, guard against null,
        // then delegate and pass the backend's result back as is.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeGallery(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeGalleryIntention(query);
        }
    }

    /**
     * Synchronous assistant analysis; the overload further down takes a callback and relays
     * streamed results instead.
     */
    public String analyzeAssistant(String query) {
        LogUtil.info(TAG, "analyzeAssistant");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistant(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeAssistant(query);
        }
    }

    /**
     * 新建助手
     *
     * @return 新建助手结果
     */
    public String initAssistant() {
        LogUtil.info(TAG, "initAssistant");
        // Takes no query; each backend exposes its own initAssistant, and its string result is
        // returned untouched.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.initAssistant();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.initAssistant();
        }
    }

    /**
     * 语义分析-dialog
     *
     * @param query 识别文本
     * @return 结果
     */
    public String analyzeDialog(String query) {
        LogUtil.info(TAG, "start analyzeDialog");

        // Dialog analysis follows the same dispatch, with an empty string when the chosen client
        // is missing.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.analyzeDialog(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.analyzeDialog(query);
        }
    }

    /**
     * 反查规范实体
     *
     * @param query 文本
     * @return 结果
     */
    public String getNormalizedExtendEntity(String query) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");

        // Entity normalisation, smoothing, time inferring, Chinese normalisation and contact
        // segmentation below all delegate by the same name on both backends.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getNormalizedExtendEntity(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getNormalizedExtendEntity(query);
        }
    }

    /**
     * 获取平滑文本
     *
     * @param query 文本
     * @return 结果
     */
    public String getSmoothText(String query) {
        LogUtil.info(TAG, "getSmoothText start:");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.getSmoothText(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.getSmoothText(query);
        }
    }

    /**
     * 时间推理
     *
     * @param query 文本
     * @return 结果
     */
    public String timeInferring(String query) {
        LogUtil.info(TAG, "timeInferring start:");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.timeInferring(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.timeInferring(query);
        }
    }

    /**
     * 中文归一化
     *
     * @param query 文本
     * @return 结果
     */
    public String normalizeChinese(String query) {
        LogUtil.info(TAG, "start normalizeChinese");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.normalizeChinese(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.normalizeChinese(query);
        }
    }

    /**
     * 联系人分词
     *
     * @param query 文本
     * @return 结果
     */
    public String participleContact(String query) {
        LogUtil.info(TAG, "participleContact");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return voiceEngineNluAnalyzerServiceClient.participleContact(query);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.participleContact(query);
        }
    }

    /**
     * 释放资源
     */
    public void releaseResources(String str) {
        LogUtil.info(TAG, "releaseResources");

        // Requires a prior init with a non-null callback. Unlike destroy, this path keeps the
        // stored callback, so it can run more than once and destroy still works afterwards.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }

        LogUtil.info(TAG, "start releaseResources");

        // The str argument reaches the backend unchanged.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.releaseResources(str);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.releaseResources(str);
        }
    }

    /**
     * 释放模型资源
     */
    public void destroy() {
        LogUtil.info(TAG, "destroy");

        // Guards against a second destroy: once the first call clears the callback, later calls
        // only log a warning.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }

        LogUtil.info(TAG, "start releaseModelResources");

        // The backends name teardown differently: the voice engine client is disconnected, while
        // the other client is destroyed.
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.disconnect();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.destroy();
        }
        // Cleared only after teardown was delegated. If the client is missing, the method returns
        // above and the callback stays set.
        nluServiceConnectCallback = null;
    }

    /**
     * 初始化nlu分析器，带服务连接回调
     *
     * @param context                   应用的上下文
     * @param nluServiceConnectCallback 服务连接回调
     */
    public boolean init(Context context, NluAnalyzerServiceConnectCallback nluServiceConnectCallback) {
        LogUtil.info(TAG, "init nlu analyzer sdk");

        // Both arguments are required; if either is null, nothing is stored and false is returned.
        if (context == null || nluServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }

        // Stored before the backend's init call, so a connection result delivered during that call
        // already finds its target.
        this.nluServiceConnectCallback = nluServiceConnectCallback;

        boolean isInit = false;
        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }

            // The backend reports connection results through the method reference, which relays
            // them to the stored callback. The boolean returned is the backend's own init result.
            isInit = voiceEngineNluAnalyzerServiceClient.init(context, this::onServiceConnectFirst);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }

            isInit = aiplugineNluAnalyzerServiceClient.init(context, this::onServiceConnectSecond);
        }

        return isInit;
    }

    /**
     * Relays code and msg unchanged to the callback stored by init. This method and
     * onServiceConnectSecond have the same body and differ only in which backend registers them.
     */
    private void onServiceConnectFirst(int code, String msg) {
        nluServiceConnectCallback.onServiceConnect(code, msg);
    }

    private void onServiceConnectSecond(int code, String msg) {
        nluServiceConnectCallback.onServiceConnect(code, msg);
    }

    /**
     * 预启动服务
     *
     * @param scene 场景
     */
    public void preStartService(String scene) {
        // The scene string goes to the backend as is. Nothing is returned, so a missing client
        // shows up only in the log.
        LogUtil.info(TAG, "preStartService");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineNluAnalyzerServiceClient.preStartService(scene);
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aiplugineNluAnalyzerServiceClient.preStartService(scene);
        }
    }

    /**
     * 判断是否连接
     *
     * @return true：连接；false：未连接
     */
    public boolean hasConnected() {
        LogUtil.info(TAG, "hasConnected called");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            // The voice engine client names this check isConnected; false is returned when the
            // selected client is missing.
            return voiceEngineNluAnalyzerServiceClient.isConnected();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return false;
            }
            return aiplugineNluAnalyzerServiceClient.hasConnected();
        }
    }

    /**
     * 停止大模型推理
     *
     * @return result
     */
    public String stopBigModelInfer() {
        LogUtil.info(TAG, "stopBigModelInfer");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            // The voice engine client names this stopBigModel; both results pass through
            // unchanged.
            return voiceEngineNluAnalyzerServiceClient.stopBigModel();
        } else {
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }
            return aiplugineNluAnalyzerServiceClient.stopBigModelInfer();
        }
    }

    /**
     * 通过回调方式返回语义分析结果
     *
     * @param query    文本
     * @param callback 回调方法
     * @return 结果
     */
    public String analyzeAssistant(String query, NluAnalyzerCallback callback) {
        // Each backend takes its own callback interface, so the caller's NluAnalyzerCallback is
        // wrapped in an adapter that forwards onStart, onPartialResult, onEnd and onError with the
        // same arguments. The String returned is the backend's immediate return value, separate
        // from what arrives through the callback.
        LogUtil.info(TAG, "analyzeAssistant with callback");

        if (isVoiceEngineAvailable) {
            if (voiceEngineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }

            // The anonymous adapter keeps a reference to the caller's callback, so results the
            // backend delivers after this method returns still reach it.
            return voiceEngineNluAnalyzerServiceClient.analyzeAssistantWithCallback(query, new NluResultCallback() {
                @Override
                public void onEnd() {
                    callback.onEnd();
                }

                @Override
                public void onError(int code, String msg) {
                    callback.onError(code, msg);
                }

                @Override
                public void onPartialResult(String partialResult) {
                    callback.onPartialResult(partialResult);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }
            });
        } else {
            // If this client is missing, no adapter is built, the caller's callback receives
            // nothing, and an empty string is returned.
            if (aiplugineNluAnalyzerServiceClient == null) {
                LogUtil.error(TAG, "client not inited");
                return "";
            }

            // Same forwarding adapter, built on the aiplugine backend's callback type.
            return aiplugineNluAnalyzerServiceClient.analyzeAssistant(query, new com.hihonor.aipluginengine.nlu.analyzer.callback.NluAnalyzerCallback() {
                @Override
                public void onEnd() {
                    callback.onEnd();
                }

                @Override
                public void onError(int code, String msg) {
                    callback.onError(code, msg);
                }

                @Override
                public void onPartialResult(String partialResult) {
                    callback.onPartialResult(partialResult);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }
            });
        }
    }
}
