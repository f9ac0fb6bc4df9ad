/*
 * Opens the network test screen after init. It checks the three rows the screen lists, runs the
 * check, and waits for the report id line. Then it copies that id and reads it back from the
 * clipboard, with the toast that confirms the copy. asOnAndroid must run before init, since it
 * must come before the first request.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.ui.fragment.CheckNetFragment;
import com.taltator.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The network test screen: its checks run on this machine and show a report id to copy. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestTest extends OfficialChannel {

    @Test
    public void checksRunAndTheReportIdCopies() throws Exception {
        asOnAndroid(); // the toasts need the SDK's content provider
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.showNetworkTest(game, "http://127.0.0.1:18080/");
        View screen = screen(CheckNetFragment.class);
        RecyclerView items = screen.findViewById(R.id.check_net_recycle);
        assertEquals(3, items.getAdapter().getItemCount()); // mobile data here: internet, game, SDK
        assertEquals("互联网延迟", ((TextView) items.getChildAt(0).findViewById(R.id.net_delay_tips)).getText().toString());

        press(screen, R.id.start_check_net);
        TextView result = screen.findViewById(R.id.result_id);
        // The check may take a while, so this polls up to 300 times 50 ms, fifteen seconds, for
        // the result line to become visible.
        for (int i = 0; i < 300 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertTrue(result.getText().toString().startsWith("检测完成，报告ID: "));
        // The report id is whatever follows the fixed prefix; it is kept to compare with the
        // clipboard.
        String id = result.getText().toString().substring("检测完成，报告ID: ".length());
        // After the check, each of the three rows must show its delay in "ms".
        for (int i = 0; i < 3; i++) {
            assertEquals("ms", ((TextView) items.getChildAt(i).findViewById(R.id.net_delay_tv_unit)).getText().toString());
        }

        press(screen, R.id.copy_icon_layout);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly the id cut from the result line.
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", toast());
    }
}
