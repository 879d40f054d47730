/*
 * Callback contract that tells clients about connection results and disconnection from the AI
 * service.
 */
package nlu;

public interface NluConnectionListener {

    /**
     * 与AI服务建立连接成功以后回调
     */
    void onServiceConnect(int connectStatus, String message);

    /**
     * 连接断开后回调
     */
    default void onServiceDisconnected() {
    }
}
