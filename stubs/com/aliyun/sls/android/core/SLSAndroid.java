// Stand-in for Aliyun SLS core's SLSAndroid (not served by Maven Central): keeps the options the
// caller sets and the user info, which NetworkDiagnosis adds to its results.
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;

public class SLSAndroid {
    /** Sets the options of a Configuration. */
    public interface Configurator {
        void configure(Configuration configuration);
    }

    private static volatile Configuration configuration = new Configuration();

    public static void preInit(Context context, Credentials credentials, Configurator configurator) {
        initialize(context, credentials, configurator);
    }

    public static void initialize(Context context, Credentials credentials, Configurator configurator) {
        Configuration c = new Configuration();
        if (configurator != null) {
            configurator.configure(c);
        }
        configuration = c;
    }

    public static void setUserInfo(UserInfo userInfo) {
        configuration.userInfo = userInfo;
    }

    public static UserInfo getUserInfo() {
        return configuration.userInfo;
    }
}
