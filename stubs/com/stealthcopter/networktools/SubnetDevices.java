// Stand-in for AndroidNetworkTools' SubnetDevices (not served by Maven Central). It lists the devices
// of this machine's subnet that it can know without sending anything: this host's own IPv4
// addresses (from NetworkInterface) inside the subnet of its local address. No other address is
// probed, so the timeout and thread count are not needed.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.subnet.Device;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class SubnetDevices {

    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished(ArrayList<Device> devicesFound);
    }

    private final int network;
    private final int prefix;
    private volatile boolean cancelled;

    private SubnetDevices(int address, int prefix) {
        this.prefix = prefix;
        this.network = address & mask(prefix);
    }

    /** The subnet of this host's first non-loopback IPv4 address (127.0.0.0/8 when it has none). */
    public static SubnetDevices fromLocalAddress() {
        for (Local local : localAddresses()) {
            if (!local.address.getAddress().isLoopbackAddress()) {
                return new SubnetDevices(toInt(local.address), local.address.getNetworkPrefixLength());
            }
        }
        return new SubnetDevices(0x7f000001, 8);
    }

    public SubnetDevices setTimeOutMillis(int timeOutMillis) {
        return this;
    }

    public SubnetDevices setNoThreads(int noThreads) {
        return this;
    }

    /** Reports each device on a background thread, then the whole list; nothing after cancel. */
    public SubnetDevices findDevices(final OnSubnetDeviceFound listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Device> found = new ArrayList<>();
                for (Local local : localAddresses()) {
                    if (cancelled) {
                        return;
                    }
                    if ((toInt(local.address) & mask(prefix)) == network) {
                        Device device = new Device(local.address.getAddress().getHostAddress(), mac(local.owner), local.owner.getName());
                        found.add(device);
                        listener.onDeviceFound(device);
                    }
                }
                if (!cancelled) {
                    listener.onFinished(found);
                }
            }
        }, "subnet-devices");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    private static final class Local {
        final NetworkInterface owner;
        final InterfaceAddress address;

        Local(NetworkInterface owner, InterfaceAddress address) {
            this.owner = owner;
            this.address = address;
        }
    }

    /** This host's IPv4 addresses on interfaces that are up. */
    private static ArrayList<Local> localAddresses() {
        ArrayList<Local> list = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                        if (ia.getAddress() instanceof Inet4Address) {
                            list.add(new Local(ni, ia));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface can be read: nothing to list
        }
        return list;
    }

    private static int toInt(InterfaceAddress ia) {
        byte[] b = ia.getAddress().getAddress();
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }

    private static int mask(int prefix) {
        return prefix <= 0 ? 0 : -1 << (32 - Math.min(prefix, 32));
    }

    private static String mac(NetworkInterface ni) {
        try {
            byte[] hw = ni.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; hw != null && i < hw.length; i++) {
                sb.append(i == 0 ? "" : ":").append(String.format("%02x", hw[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
