/*
 * Runs JPushHelp against the Robolectric application. The helper is given a JPushBean built with
 * true and a key string, then channel, debug mode and init are called, after which the
 * registration id must be non-empty. The setAlias result is read from the last broadcast the app
 * sent. A notification passed to JPushReceive must appear in the TaltaTorSDK log while
 * LogUtil.DEBUG is on.
 */
package com.taltator.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taltator.common.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/** Push: init registers, login's user id becomes the alias, an arriving notification is logged. */
@RunWith(RobolectricTestRunner.class)
public class JPushHelpTest {

    @Test
    public void registersSetsAliasAndLogsNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        JPushHelp.getInstance().setJPush(new JPushBean(true, "0123456789abcdef01234567"));
        JPushHelp.getInstance().setChannel(app, "official");
        JPushHelp.getInstance().setDebugMode();
        JPushHelp.getInstance().init(app);
        assertFalse(JPushHelp.getInstance().getRegistrationID(app).isEmpty());

        JPushHelp.getInstance().setAlias(app, "10001");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last sent broadcast is taken as the alias result, so any broadcast sent later than
        // setAlias would be picked up instead.
        Intent alias = sent.get(sent.size() - 1);
        assertEquals("alias", alias.getStringExtra(JPushInterface.EXTRA_KIND));
        assertEquals("10001", alias.getStringExtra(JPushInterface.EXTRA_ALIAS));
        // The default of -9 makes a missing error code fail the check instead of passing as 0.
        assertEquals(0, alias.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, -9));

        LogUtil.DEBUG = true;
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "活动";
        // DEBUG is static, so the finally block restores it even if the receiver throws.
        try {
            new JPushReceive().onNotifyMessageArrived(app, message);
        } finally {
            LogUtil.DEBUG = false;
        }
        assertTrue(ShadowLog.getLogsForTag("TaltaTorSDK").stream().anyMatch(l -> l.msg.contains("活动")));
    }
}
