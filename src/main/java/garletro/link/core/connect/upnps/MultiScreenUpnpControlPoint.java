package garletro.link.core.connect.upnps;

import garletro.link.core.connect.module.ClientState;

import org.cybergarage.upnp.Device;

/**
 * Holds the TV box the phone controls (picked on the device tab) for the mirror and touch screens.
 */
public final class MultiScreenUpnpControlPoint {

    private static MultiScreenUpnpControlPoint instance;

    private Device currentDevice;

    /**
     * Created on the first call; the method is synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized MultiScreenUpnpControlPoint getInstance() {
        if (instance == null) {
            instance = new MultiScreenUpnpControlPoint();
        }
        return instance;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    /**
     * A newly picked box starts without an access session.
     */
    public void setCurrentDevice(Device device) {
        // Picking the same box again (by equals), or clearing with null, keeps the client state.
        // Only a different box resets it to init.
        if (device != null && !device.equals(currentDevice)) {
            ClientState.getInstance().setClientState("init");
        }
        currentDevice = device;
    }

    /**
     * Drops a box that no longer answers from the found devices, and as current device.
     */
    public void removeCannotAccessDevice(Device device) {
        DeviceDiscover.getInstance().getDeviceList().remove(device);
        // A null device or a device other than the current one leaves the current device
        // unchanged.
        if (device != null && device.equals(currentDevice)) {
            currentDevice = null;
        }
    }
}
