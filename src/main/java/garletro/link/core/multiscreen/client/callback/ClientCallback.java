/*
 * Callback a control client uses to report connection changes and typed result payloads.
 */
package garletro.link.core.multiscreen.client.callback;

public interface ClientCallback {
    void onConnected();
    void onDisconnected();
    void onResult(int msgType,byte[] result);
}
