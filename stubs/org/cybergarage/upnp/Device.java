// Stand-in for CyberLink's UPnP Device, as the app calls it: a TV box found on the network, with
// the URL of its description (location), its friendly name and device type from that description,
// and the address of the phone's interface it was found on. Devices with the same UDN are equal.
package org.cybergarage.upnp;

public class Device {
    private final String location;
    private final String friendlyName;
    private final String deviceType;
    private final String udn;
    private final String interfaceAddress;

    public Device(String location, String friendlyName, String deviceType, String udn, String interfaceAddress) {
        this.location = location;
        this.friendlyName = friendlyName;
        this.deviceType = deviceType;
        this.udn = udn;
        this.interfaceAddress = interfaceAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getInterfaceAddress() {
        return interfaceAddress;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Device && String.valueOf(udn).equals(String.valueOf(((Device) other).udn));
    }

    @Override
    public int hashCode() {
        return String.valueOf(udn).hashCode();
    }
}
