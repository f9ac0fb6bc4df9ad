/*
 * Calls AliPayHelp.alipay with an order string whose sign is empty, and records the outcome in a
 * one-element array that the anonymous callback can write to. The test polls for up to 30 seconds,
 * then expects payFailed with the code and message for a cancelled or failed payment, and true for
 * having run on the main looper.
 */
package com.taltator.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taltator.common.listener.ISDKPayCallback;
import com.taltator.common.services.SDKActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alipay: the served PayTask runs off the main thread; without the Alipay app it does not pay. */
@RunWith(RobolectricTestRunner.class)
public class AliPayHelpTest {

    @Test
    public void unpaidPayTaskResultReachesTheCallbackOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKActivityManager.getInstance().setGameActivity(activity);
        String[] result = new String[1];
        AliPayHelp.getInstance().alipay(activity, "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8"
                + "&sign_type=RSA2&version=1.0&out_trade_no=T1&total_amount=6.00&subject=test&sign=", new ISDKPayCallback() {
            @Override
            public void paySuccess() {
                result[0] = "success";
            }

            @Override
            public void payFailed(int code, String msg) {
                // The trailing boolean is the thread check that the final assert requires to be
                // true.
                result[0] = code + " " + msg + " " + (Looper.myLooper() == Looper.getMainLooper());
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (result[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Under Robolectric a result posted to the main looper is delivered only when the
            // looper is idled, so without this call the loop would time out.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("201223 阿里支付取消或失败 true", result[0]);
    }
}
