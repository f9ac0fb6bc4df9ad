/*
 * Opens the agreements screen twice: from the user centre's agreements row, and from the game
 * through showAgreement with three types. Both routes must show MultiAgreementWebFragment with the
 * same page text. The page helper polls the WebView's last loadDataWithBaseURL call until it holds
 * the expected text.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.ui.fragment.MultiAgreementWebFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agreements row of the user centre opens the same screen as the game's showAgreement with the three types. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreAgreementsTest extends UserCentre {

    /** Waits for the agreements screen's page to hold this text. */
    private String page(View screen, String text) throws Exception {
        WebView web = screen.findViewById(R.id.webview);
        // Up to 100 rounds of 50 ms, idling the looper each round, until the WebView's last loaded
        // data contains the text.
        for (int i = 0; i < 100 && (shadowOf(web).getLastLoadDataWithBaseURL() == null
                || !shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text)); i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void agreementsOpenAsFromShowAgreement() throws Exception {
        press(userCentre("13800138000"), R.id.privacy_agreement_layout);
        View agreements = onTop(MultiAgreementWebFragment.class);
        RecyclerView tabs = agreements.findViewById(R.id.recycler_view_title);
        // There are three tabs, and the second is the privacy policy, matching the order of the
        // type list passed to showAgreement below.
        assertEquals(3, tabs.getChildCount());
        assertEquals("隐私政策", ((TextView) tabs.getChildAt(1).findViewById(R.id.agreement_type)).getText().toString());
        String userAgreement = page(agreements, "欢迎使用本游戏服务");
        assertTrue(userAgreement.contains("欢迎使用本游戏服务"));
        // Clicking the second tab must switch the page to the privacy policy text.
        tabs.getChildAt(1).performClick();
        assertTrue(page(agreements, "我们仅在提供服务所必需").contains("我们仅在提供服务所必需"));
        press(agreements, R.id.iv_close);

        TaltaTorSdkUnityBridge.showAgreement(game, "[\"user_agreement\",\"privacy_agreement\",\"child_privacy_agreement\"]");
        View fromGame = onTop(MultiAgreementWebFragment.class);
        // Equal page data shows that both routes load the same agreement.
        assertEquals(userAgreement, page(fromGame, "欢迎使用本游戏服务"));
        // Counting distinct bodies gives 1 only if every common/agreement request the stub
        // received had the same body.
        assertEquals(1, SdkStubServer.received("common/agreement").stream().distinct().count());
    }
}
