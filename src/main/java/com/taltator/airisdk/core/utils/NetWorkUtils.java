/*
 * Classifies the current connection into CpNetEnum labels and answers related questions: whether
 * any network is up, the Wi-Fi gateway address and the SIM carrier name. There are two
 * classifiers. The static getNetworkType reads the legacy NetworkInfo type and subtype, while
 * getNetType, reached through the lazily created singleton, checks NetworkCapabilities and then
 * asks TelephonyManager for the data network type, which needs READ_PHONE_STATE. Both sort radio
 * technology codes into 2G to 5G buckets, but their tables differ slightly. The other helpers are
 * independent static calls that take a Context each time.
 */
package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.LogUtil;

import java.net.InetAddress;
import java.util.List;

public class NetWorkUtils {
    private static NetWorkUtils netWorkUtils = null;

    private NetWorkUtils(){

    }
    /**
     * Creates the instance on first call under the class lock; the object holds no state and only
     * gives access to instance methods such as getNetType.
     */
    public static NetWorkUtils getInstance(){
        if (netWorkUtils == null) {
            synchronized (NetWorkUtils.class) {
                if (netWorkUtils == null) {
                    netWorkUtils = new NetWorkUtils();
                }
            }
        }
        return netWorkUtils;
    }


    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static CpNetEnum getNetworkType(Activity activity)  {
        // Starts as TYPE_OTHER, so a connected network that is neither Wi-Fi nor mobile, such as
        // Ethernet, is reported as TYPE_OTHER.
        CpNetEnum netType = CpNetEnum.TYPE_OTHER;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives TYPE_NONE before any type
            // check.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return CpNetEnum.TYPE_NONE;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = CpNetEnum.TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtype codes are grouped by generation: for example NETWORK_TYPE_HSPAP gives
                // TYPE_3G and NETWORK_TYPE_LTE gives TYPE_4G, while any code not listed,
                // NETWORK_TYPE_UNKNOWN included, falls to TYPE_OTHER.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = CpNetEnum.TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = CpNetEnum.TYPE_3G;
                        break;
                    // IWLAN is grouped with LTE here, whereas convert2CusNetType sends it to
                    // TYPE_OTHER.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19:      // LTE_CA
                        netType = CpNetEnum.TYPE_4G;
                        break;
                    case 20:      // TelephonyManager.NETWORK_TYPE_NR
                        netType = CpNetEnum.TYPE_5G;
                        break;
                    default:
                        netType = CpNetEnum.TYPE_OTHER;
                        break;
                }
            }
        }catch (Exception e){
            // Any exception, for example from a null activity, is printed and reported as
            // TYPE_NONE.
            e.printStackTrace();
            return CpNetEnum.TYPE_NONE;
        }

        return netType;
    }


    /**
     * TYPE_NONE comes back when there are no capabilities or the INTERNET capability is missing.
     * Any other non-Wi-Fi transport, Ethernet included, is then classified through the telephony
     * data network type.
     */
    public CpNetEnum getNetType(Activity act) {
        ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        //如果为空时即是没有网络相关连接
        if (networkCapabilities == null || !isNetConnected(networkCapabilities)) {
            return CpNetEnum.TYPE_NONE;
        } else {
            if (isWifi(networkCapabilities)) {
                return CpNetEnum.TYPE_WIFI;   //Wifi连接
            } else {
                return getMobileNetType(act);   //移动网络连接
            }
        }
    }

    /**
     * 获取运营商网络信息
     *
     * @param context context
     * @return 移动网络类型
     */
    private CpNetEnum getMobileNetType(Context context) throws SecurityException {
        // type stays 0 when the lookup throws, and convert2CusNetType maps 0, which is
        // NETWORK_TYPE_UNKNOWN, to TYPE_OTHER; a missing TelephonyManager returns TYPE_NONE
        // instead.
        int type = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return CpNetEnum.TYPE_NONE;
            }
            // getDataNetworkType needs READ_PHONE_STATE, so its absence is reported as
            // TYPE_NONE_LACK_READ_PHONE_STATE, whose value string is also NONE and cannot be told
            // apart from no network through getValue.
            if (CommonUtil.lacksPermissions(context, new String[]{android.Manifest.permission.READ_PHONE_STATE})) {
                return CpNetEnum.TYPE_NONE_LACK_READ_PHONE_STATE;
            }
            type = tm.getDataNetworkType();
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return convert2CusNetType(type);
    }


    /**
     * 将网络类型转换为自定义CpNetEnum
     *
     * @param type type
     */
    private CpNetEnum convert2CusNetType(int type) {
        // Mobile-only table: unlike getNetworkType it has no GSM, TD_SCDMA or IWLAN entries, so
        // those codes return TYPE_OTHER here.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return CpNetEnum.TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return CpNetEnum.TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19:      // LTE_CA
                return CpNetEnum.TYPE_4G;
            case 20:      // TelephonyManager.NETWORK_TYPE_NR
                return CpNetEnum.TYPE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return CpNetEnum.TYPE_OTHER;
        }
    }

    /**
     * Each capability check logs its result through LogUtil.d before returning it.
     */
    private boolean isWifi(NetworkCapabilities networkCapabilities) {
        boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        LogUtil.d("连接到 Wifi网络：" + isWifi + "| -------------------------");
        return isWifi;
    }

    private boolean isCellular(NetworkCapabilities networkCapabilities) {
        boolean isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        LogUtil.d("连接到的是移动数据网络：" + isCellular);
        return isCellular;
    }

    private boolean isNetValidated(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private boolean isNetConnected(NetworkCapabilities networkCapabilities) {
        boolean isNetConnected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        LogUtil.d("是否已经连接到网络：" + isNetConnected);
        return isNetConnected;
    }


    private void getLinkProperties(ConnectivityManager connectivityManager, Network network) {
        LinkProperties linkPropertie = connectivityManager.getLinkProperties(network);
        List<LinkAddress> lis = linkPropertie.getLinkAddresses();
        if (lis == null || lis.isEmpty()) {
            return;
        }

        for (LinkAddress linkAddress : lis) {
            InetAddress inetAddress = linkAddress.getAddress();
            String hostAddress = inetAddress.getHostAddress();
            LogUtil.d("主机地址：" + hostAddress);
        }
    }


    /**
     * 获取网络状态 ：网络是否可用，wifi、蜂窝、以太网
     *
     * @param context
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false. On API 29 and above, an active network with a cellular,
        // Wi-Fi or Ethernet transport counts as available, with no check of the INTERNET or
        // VALIDATED capability; any other transport, or no capabilities, falls through to false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (nc != null) {
                    //具备蜂窝网络传输功能
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    // 是否可以使用任何Wi-Fi 网络
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    //是否可以使用任何以太网网络
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            } else {
                // Below API 29 the legacy NetworkInfo connected state decides, and an exception is
                // logged and treated as unavailable.
                try {
                    NetworkInfo net = cm.getActiveNetworkInfo();
                    if (net != null && net.isConnected()) {
                        LogUtil.d("Network is available : true");
                        return true;
                    }
                } catch (Exception e) {
                    LogUtil.d("Network" + e.getMessage());
                }
            }
        }

        LogUtil.d("Network is available : FALSE ");
        return false;
    }

    public static String getWifiRouteIPAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();// DHCP分配的地址
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }


    /**
     * A SIM counts as present when the SIM operator string (MCC plus MNC) is non-empty.
     */
    private static boolean hasSim(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = mTelephonyMgr.getSimOperator();
        return !TextUtils.isEmpty(operator);
    }


    /**
     * Returns unknown for a null context, no SIM, any exception or an operator code outside the
     * three listed groups; otherwise each group of fixed operator codes maps to one carrier name.
     */
    public static String getSimOperatorName(Context context) {
        String simOperatorName = "unknown";
        if (context == null) {
            return simOperatorName;
        }
        try {
            Context appCtx = context.getApplicationContext();
            if (!hasSim(appCtx)) {
                return simOperatorName;
            }
            TelephonyManager telephonyManager = (TelephonyManager) appCtx.getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
            String simOperator = telephonyManager.getSimOperator();
            if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
                simOperatorName = "中国联通";
            } else if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator) || "46007".equals(simOperator)) {
                simOperatorName = "中国移动";
            } else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
                simOperatorName = "中国电信";
            }
            return simOperatorName;
        } catch (Exception e) {
            e.printStackTrace();
            return simOperatorName;
        }
    }


    /**
     * Connection labels shared by both classifiers; getValue gives the short string, and TYPE_NONE
     * and TYPE_NONE_LACK_READ_PHONE_STATE both give NONE.
     */
    public enum CpNetEnum {
        TYPE_NONE_LACK_READ_PHONE_STATE("NONE"),
        // 网络标签枚举
        /**
         * 没有网络
         */
        TYPE_NONE("NONE"),
        /**
         * 未知
         */
        TYPE_OTHER("OHTER"),
        /**
         * wifi
         */
        TYPE_WIFI("WIFI"),
        /**
         * 2G
         */
        TYPE_2G("2G"),
        /**
         * 3G
         */
        TYPE_3G("3G"),
        /**
         * 4G
         */
        TYPE_4G("4G"),
        /**
         * 5G
         */
        TYPE_5G("5G");

        private final String value;

        CpNetEnum(String i) {
            this.value = i;
        }

        public String getValue() {
            return value;
        }
    }

}
