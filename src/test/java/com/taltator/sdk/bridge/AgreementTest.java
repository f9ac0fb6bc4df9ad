/*
 * Checks the agreement and age-rating screens opened through TaltaTorSdkUnityBridge, using game,
 * screen and initAnswering from the OfficialChannel base. A single type opens one agreement page.
 * Two types open a tabbed page whose second tab swaps the text. showCADPA shows one fixed rating
 * line. Agreement text is read from the WebView only after it has loaded, because the page fills
 * once the server replies.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.ui.fragment.AgreementWebviewFragment;
import com.taltator.airisdk.core.ui.fragment.CADPAFragment;
import com.taltator.airisdk.core.ui.fragment.MultiAgreementWebFragment;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agreements and the age rating: screens with the texts the server stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends OfficialChannel {

    @Before
    public void initFirst() throws Exception {
        ButtonUtils.isFastDoubleClick(0); // the clock restarts with each test
        asOnAndroid(); // the screens fill their pages where Retrofit answers: on the main thread
        // initAnswering gets the tip's OK button id; its returned JSON is ignored here.
        initAnswering(R.id.btn_tips_ok);
    }

    /** The agreement text the page shows, once the server has answered. */
    private static String text(View screen) throws Exception {
        // Makes up to 200 tries 50 ms apart, about 10 seconds, idling Unity each time so that
        // queued main-thread work runs before the WebView is checked.
        for (int i = 0; i < 200; i++) {
            Unity.idle();
            WebView web = screen.findViewById(R.id.webview);
            // The value stays null until the page has called loadDataWithBaseURL on the view.
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
                return shadowOf(web).getLastLoadDataWithBaseURL().data;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no agreement text");
    }

    @Test
    public void oneTypeShowsThatAgreement() throws Exception {
        TaltaTorSdkUnityBridge.showAgreement(game, "[\"privacy_agreement\"]");
        View screen = screen(AgreementWebviewFragment.class);
        assertTrue(text(screen).contains("我们仅在提供服务所必需的范围内收集和使用您的个人信息"));
        assertEquals("隐私政策", ((TextView) screen.findViewById(R.id.agreement_title)).getText().toString());
    }

    @Test
    public void severalTypesShowTabsAndATabShowsItsText() throws Exception {
        TaltaTorSdkUnityBridge.showAgreement(game, "[\"privacy_agreement\",\"user_agreement\"]");
        View screen = screen(MultiAgreementWebFragment.class);
        RecyclerView tabs = screen.findViewById(R.id.recycler_view_title);
        // The two types in the JSON array give two tab items.
        assertEquals(2, tabs.getAdapter().getItemCount());
        // The text shown before any tap is checked first, then the second tab's text after the
        // click.
        assertTrue(text(screen).contains("欢迎使用本游戏服务"));
        tabs.getChildAt(1).performClick();
        Unity.idle();
        // text() returns as soon as any text has loaded, so this loop waits up to 200 times for
        // the page to swap to the second tab's text; the assert after it fails if the swap never
        // happens.
        for (int i = 0; i < 200 && !text(screen).contains("我们仅在"); i++) {
            Thread.sleep(50);
        }
        assertTrue(text(screen).contains("我们仅在提供服务所必需的范围内收集和使用您的个人信息"));
    }

    @Test
    public void cadpaShowsTheAgeRating() throws Exception {
        TaltaTorSdkUnityBridge.showCADPA(game);
        View screen = screen(CADPAFragment.class);
        assertEquals("本游戏适合16岁（含）以上玩家娱乐", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }
}
