package garletro.link.core.connect.module;

/**
 * State of the phone's access to the current TV box: "init" (no session yet), "running",
 * "reaved", "stb_leave" or "network_lost".
 */
public final class ClientState {

    private static ClientState instance;

    /**
     * The state starts as "init". The setter stores any string it is given.
     */
    private String clientState = "init";

    /**
     * The instance is created lazily. Because the method is synchronized, two threads cannot
     * create two instances.
     */
    public static synchronized ClientState getInstance() {
        if (instance == null) {
            instance = new ClientState();
        }
        return instance;
    }

    public synchronized String getClientState() {
        return clientState;
    }

    public synchronized void setClientState(String clientState) {
        this.clientState = clientState;
    }
}
