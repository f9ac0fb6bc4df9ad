/*
 * Offers a choice between deleting the pass account and deleting the game account. Each choice
 * opens its own screen through FragmentCommonUtils. Close finishes the screen and back calls
 * onBackPressed. The game-account option is hidden when the app config disables destroying users.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;

public class DeleteAccountChooseFragment extends AbsFragment implements View.OnClickListener{
    private ImageView iv_close ;
    private ImageView iv_back ;
    private ViewGroup delete_pass_account_layout ;
    private ViewGroup delete_game_account_layout ;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_delete_account_choose;
    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close) ;
        iv_back = view.findViewById(R.id.iv_back) ;
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        delete_pass_account_layout = view.findViewById(R.id.delete_pass_account_layout) ;
        delete_game_account_layout = view.findViewById(R.id.delete_game_account_layout) ;
        delete_pass_account_layout.setOnClickListener(this);
        delete_game_account_layout.setOnClickListener(this);
        
        // If reading the config throws, the exception is printed and the game-account option stays
        // visible.
        try {
        	if (!ChinaSdkConfig.getInstance().getAppConfig().getDestroyUser().isEnable()) {
            	delete_game_account_layout.setVisibility(View.GONE);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }

    @Override
    protected void initData() {
        // The arguments are fetched, but the result is not used.
        getArguments() ;
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onClick(View v) {
        // A single else-if chain, where each branch is guarded by its own view's fast-double-click
        // check.
        int id = v.getId() ;
        if (id == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                finish();
            }
        }else if(id == R.id.iv_back) {
            if (!ButtonUtils.isFastDoubleClick(iv_back)) {
                onBackPressed();
            }
        }else if(id == R.id.delete_pass_account_layout) {
            if (!ButtonUtils.isFastDoubleClick(delete_pass_account_layout)) {
            	// The pass-account screen gets an empty bundle. The game-account screen gets
            	// action "user_destroy", and the intention event is sent after that screen opens.
            	Bundle bundle = new Bundle() ;
                FragmentCommonUtils.getInstance().goDeletePassAccountFragment(getActivity() ,bundle);
            }
        }else if(id == R.id.delete_game_account_layout) {
            if (!ButtonUtils.isFastDoubleClick(delete_game_account_layout)) {
            	Bundle bundle = new Bundle() ;
            	bundle.putString("action", "user_destroy");
            	FragmentCommonUtils.getInstance().goDeleteGameAccountFragment(getActivity() ,bundle);
            	TraceManager.getInstance().eventDelAccountIntention();
            }
        }
    }


}
