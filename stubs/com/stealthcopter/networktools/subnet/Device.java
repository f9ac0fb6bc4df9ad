// Stand-in for AndroidNetworkTools' subnet Device (not served by Maven Central): one device found on
// the local subnet.
package com.stealthcopter.networktools.subnet;

public class Device {
    public final String ip;
    public final String mac;
    public final String interfaceName;

    public Device(String ip, String mac, String interfaceName) {
        this.ip = ip;
        this.mac = mac;
        this.interfaceName = interfaceName;
    }

    @Override
    public String toString() {
        return "Device{ip=" + ip + ", mac=" + mac + ", interface=" + interfaceName + "}";
    }
}
