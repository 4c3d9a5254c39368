package garletro.link.core.connect.upnps;

import org.cybergarage.upnp.Device;

import java.util.Vector;

/**
 * The TV boxes found by DeviceDiscover (synchronized: filled by the search thread, read by the UI).
 */
public class MultiScreenDeviceList extends Vector<Device> {

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
     */
    public Device getDevice(int index) {
        return get(index);
    }
}
