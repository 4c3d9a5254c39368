package garletro.link.core.connect.upnps;

import org.cybergarage.upnp.Device;

/**
 * Holds the TV box the phone controls (picked on the device tab) for the mirror and touch screens.
 */
public final class MultiScreenUpnpControlPoint {

    private static MultiScreenUpnpControlPoint instance;

    private Device currentDevice;

    public static synchronized MultiScreenUpnpControlPoint getInstance() {
        if (instance == null) {
            instance = new MultiScreenUpnpControlPoint();
        }
        return instance;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(Device device) {
        currentDevice = device;
    }

    /**
     * Drops a box that no longer answers from the found devices, and as current device.
     */
    public void removeCannotAccessDevice(Device device) {
        DeviceDiscover.getInstance().getDeviceList().remove(device);
        if (device != null && device.equals(currentDevice)) {
            currentDevice = null;
        }
    }
}
