// Stand-in for Aliyun SLS's INetworkDiagnosis (not served by Maven Central): the checks NetworkDiagnosis
// runs, their requests and their answer.
package com.aliyun.sls.android.network_diagnosis;

public interface INetworkDiagnosis {
    void http(HttpRequest request, Callback2 callback);

    void ping(PingRequest request, Callback2 callback);

    void tcpPing(TcpPingRequest request, Callback2 callback);

    void mtr(MtrRequest request, Callback2 callback);

    void dns(DnsRequest request, Callback2 callback);

    class Request {
        /** Host name (for http: the URL). */
        public String domain;
        /** Number of probes (for mtr: the most hops tried). */
        public int maxTimes;
        /** Time allowed to each probe, in milliseconds. */
        public int timeout;
    }

    class HttpRequest extends Request {
    }

    class PingRequest extends Request {
    }

    class TcpPingRequest extends Request {
        public int port;
    }

    class MtrRequest extends Request {
    }

    class DnsRequest extends Request {
    }

    interface Callback2 {
        void onComplete(Response response);
    }

    class Response {
        /** The result as JSON text. */
        public String content;

        public Response(String content) {
            this.content = content;
        }
    }
}
