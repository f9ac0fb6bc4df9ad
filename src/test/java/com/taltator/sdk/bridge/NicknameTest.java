/*
 * Changes the nickname from the user centre's dialog. A one-character name is refused with a
 * toast. A longer one closes the dialog and shows in the centre. The server must record exactly
 * one new set-info request, with the nickname key and value.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the nickname from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest extends UserCentre {

    @Test
    public void aNicknameOfThePatternIsSaved() throws Exception {
        View centre = userCentre("13800138000");
        press(centre, R.id.update_nickname_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The root view of one of the dialog's views lets the lookups below search the whole
        // dialog.
        View form = dialog.findViewById(R.id.ok_btn).getRootView();
        // The field starts with "玩家" and the phone's last four digits: 8000 for 13800138000.
        assertEquals("玩家8000", text(form, R.id.pass_check_et_content));

        type(form, R.id.pass_check_et_content, "星");
        press(form, R.id.ok_btn);
        assertEquals("昵称格式不正确", toast());
        // Counting here lets the checks below look only at the request the next save adds.
        int saves = SdkStubServer.received("user/set-info").size();

        type(form, R.id.pass_check_et_content, "星之旅人");
        press(form, R.id.ok_btn);
        // Waits up to five seconds for the dialog to close after the save.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals("修改成功", toast());
        assertEquals("星之旅人", text(centre, R.id.login_nickname));
        assertEquals(saves + 1, SdkStubServer.received("user/set-info").size());
        // Index saves is the first request recorded after the count, which is this save's body.
        assertEquals("{\"Key\":\"nickname\",\"Value\":\"星之旅人\"}", SdkStubServer.received("user/set-info").get(saves));
    }
}
