// Stand-in for AndroidNetworkTools' Ping (com.stealthcopter.networktools, not served by Maven
// Central). The app keeps a list of pings only to cancel them and never starts one (its pings run
// through the SLS NetworkDiagnosis stand-in, which uses InetAddress.isReachable), so only cancel is
// needed.
package com.stealthcopter.networktools;

public class Ping {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
