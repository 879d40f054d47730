/*
 * Names the two engines that can host the NLU service, each with a numeric type, the package to
 * look up, and a service class name inside that package.
 */
package nlu;

public enum ServiceType {
    VOICE_ENGINE(0, "com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.NlpPluginService"),
    AI_PLUGIN_ENGINE(1, "com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService");

    /**
     * Type codes are 0 and 1, matching declaration order.
     */
    private int type;
    private String packageName;
    private String serviceName;

    ServiceType(int type, String packageName, String serviceName) {
        this.type = type;
        this.packageName = packageName;
        this.serviceName = serviceName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    public final int getType() {
        return this.type;
    }
}
