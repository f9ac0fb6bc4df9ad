/*
 * Shows a stored login account with one-tap login, plus a drop-down of up to 10 stored accounts to
 * switch to or delete. getData loads the list from DataManager, keeps the first entry as
 * userConfig and, with no accounts, sends the user to mobile login. initView and updateDataUI copy
 * userConfig into the phone and login-time labels, the pop-up's callbacks replace userConfig, and
 * quickLogin logs in with whichever account is selected. rotate flips the arrow and the field
 * background each time the pop-up opens or closes, so they stay in step with its visibility.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.ui.fragment.adapter.AccountHistoryAdapter;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.List;

public class QuickLoginFragment extends AbsFragment  implements View.OnClickListener{
    private PopupWindow popupWindow;
    private ImageView iv_close;
    private TextView phone;
    private TextView login_interval;
    private ImageView down_arrow;
    private Button quick_login;
    private Button other_login;
    private ViewGroup phone_code_layout;
    /**
     * Rotation is reread from the arrow on each rotate call, so this only holds the latest
     * reading.
     */
    private float rotation = 0f;

    private RecyclerView recyclerView;

    private AccountHistoryAdapter accountHistoryAdapter;

    private UserConfig userConfig;

    List<UserConfig> users;

    /**
     * Time of the last pop-up dismissal, checked in onClick to ignore a tap on the field that
     * comes just after it.
     */
    private long lastDismissTime = 0;

    @Override
    protected void closeFragment() {
        // Dismissing the pop-up also runs its dismiss listener, which rotates the arrow back.
        if (popupWindow!=null) {
            popupWindow.dismiss ();
        }
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_quick_login;
    }

    @Override
    protected void initView(View view) {
        iv_close=view.findViewById (R.id.iv_close);
        phone=view.findViewById (R.id.phone);
        login_interval=view.findViewById (R.id.login_interval);
        down_arrow=view.findViewById (R.id.down_arrow);
        quick_login=view.findViewById (R.id.quick_login);
        quick_login.setOnClickListener (this);
        other_login=view.findViewById (R.id.other_login);

        phone_code_layout=view.findViewById (R.id.phone_code_layout);
        other_login.setOnClickListener (this);
        phone_code_layout.setOnClickListener (this);
        iv_close.setOnClickListener (this);

        // userConfig stays null when no account is stored; getData has already started mobile
        // login in that case.
        if (userConfig !=null) {
            phone.setText (DisplayUtils.formatPhoneNumber (userConfig.getLoginUserName()));
            login_interval.setText (userConfig.getLoginTime ());
        }
    }

    /**
     * Runs when the fragment is shown again, so accounts added or removed elsewhere show up in the
     * labels.
     */
    public void updateDataUI() {
        // 更新数据
        getData();

        if (userConfig !=null) {
            phone.setText (DisplayUtils.formatPhoneNumber (userConfig.getLoginUserName()));
            login_interval.setText (userConfig.getLoginTime ());
        }
        if (accountHistoryAdapter != null) {
            accountHistoryAdapter.notifyDataSetChanged();
        }

    }

    public void getData() {
        users = DataManager.getInstance ().getAllLoginedUsers (getActivity ());
        // With 15 stored accounts only entries 0 to 9 are kept; subList is a view over the list
        // DataManager returned.
        if (users!=null && users.size ()>10) {// 最多保留10条历史数据
            users=users.subList (0,10);
        }

        // The first entry becomes the selected account shown in the header and used by quickLogin.
        if (users!=null && users.size ()>=1) {
            userConfig=users.get (0);
        } else {
            FragmentCommonUtils.getInstance().goMobileLogin(getActivity());
        }
    }

    @Override
    protected void initData() {
        getData();

    }

    public void showHistoryWindow() {

        // Opening rotates the arrow to 180 and the dismiss listener rotates it back to 0.
        rotate ();

        // A new adapter is built on every opening over the current users list.
        accountHistoryAdapter = new AccountHistoryAdapter (getActivity (),users);
        View view=View.inflate (getActivity (), R.layout.choose_user_pop,null);


        // Width matches the field it drops from; height wraps the list.
        popupWindow=new PopupWindow (view,
                phone_code_layout.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismissTime = System.currentTimeMillis();

                rotate();
            }

        });

        popupWindow.setTouchable (true);
        popupWindow.setOutsideTouchable (true);
        // With outside touch enabled and no focus, a touch outside closes the pop-up and still
        // reaches the views below it.
        popupWindow.setFocusable (false);
        popupWindow.setClippingEnabled (false);
        popupWindow.setBackgroundDrawable (new ColorDrawable(0));

        // Zero offsets place the pop-up directly under the field.
        popupWindow.showAsDropDown(phone_code_layout,
                (int) ResourceUtils.getDimenId(getActivity(),R.dimen.dp0),
                (int) ResourceUtils.getDimenId(getActivity(),R.dimen.dp0));

        recyclerView = view.findViewById (R.id.recycler_view);
        recyclerView.setLayoutManager (new LinearLayoutManager (getActivity()));
        accountHistoryAdapter.setItemClick (new AccountHistoryAdapter.OnItemClick ()
        {
            @Override
            public void onDeleteUser(UserConfig user)
            {
                //删除历史数据
                DataManager.getInstance().removeLoginedUser(getActivity(), user);

                accountHistoryAdapter.remove(user);

                List<UserConfig> loginedUsers = DataManager.getInstance().getAllLoginedUsers(getActivity());

                // With no account left every fragment is closed and mobile login opens on the game
                // activity.
                if (loginedUsers == null || loginedUsers.size() == 0) {
                    popupWindow.dismiss();
                    FUtils.getInstance().getFragmentUtils().closeAllFragment();
                    FragmentCommonUtils.getInstance().goMobileLogin(SDKActivityManager.getInstance().getGameActivity());
                } else {
                    // The header is reset to the newest stored account when the deleted account
                    // is the one currently selected.
                    if (userConfig == null || userConfig.getLoginUserName().equals(user.getLoginUserName())) {
                        //删除当前账号时刷新
                        login_interval.setText(loginedUsers.get(0).getLoginTime());
                        phone.setText(DisplayUtils.formatPhoneNumber(loginedUsers.get(0).getLoginUserName()));
                        userConfig = loginedUsers.get(0);
                    }
                }
            }

            // Choosing an account closes the pop-up, which rotates the arrow back, and makes that
            // account the one quickLogin uses.
            @Override
            public void onLoadUser(UserConfig user) {
                //加载历史数据
                popupWindow.dismiss();

                login_interval.setText(user.getLoginTime());
                phone.setText(DisplayUtils.formatPhoneNumber(user.getLoginUserName()));
                userConfig = user;
            }
        });

        recyclerView.setAdapter (accountHistoryAdapter);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId ();
        if (id==R.id.iv_close) {
            if(ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }

            finish ();
        } else if (id==R.id.other_login) {
            //切换账号
            if(ButtonUtils.isFastDoubleClick(other_login)) {
                return;
            }

           LoginManager.getInstance().login(getActivity());


        } else if (id==R.id.phone_code_layout) {
            if(ButtonUtils.isFastDoubleClick(phone_code_layout)) {
                return;
            }

            // The tap that closed the pop-up from outside also reaches this field; for a dismissal
            // at time t, a tap at t+150 ms is ignored while one at t+250 ms toggles the pop-up.
            if(lastDismissTime > 0 && System.currentTimeMillis() - lastDismissTime < 200) {
                return;
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showHistoryWindow();
            }

        } else if (id==R.id.quick_login) {
            if(ButtonUtils.isFastDoubleClick(quick_login)) {
                return;
            }

            //快速登录
            quickLogin();
        }

    }

    /**
     * A selected account logs in with its stored uid and token; without one the general login flow
     * starts.
     */
    private void quickLogin() {
        if (userConfig !=null) {
            LoginManager.getInstance().sessionLogin (mContext, userConfig.getLoginUid(), userConfig.getLoginToken());
        } else {
            LoginManager.getInstance().login(getActivity());
        }
    }

    private void rotate() {
        rotation = down_arrow.getRotation();
        // 180 means the pop-up is open: the arrow returns to 0 with the normal background;
        // otherwise it turns to 180 with the pop-up background.
        if (rotation == 180) {
            phone_code_layout.setBackground (ResourceUtils.getDrawable(getActivity(),R.drawable.login_edit_bg_fragment));
            down_arrow.setRotation (0);
        } else {
            phone_code_layout.setBackground (ResourceUtils.getDrawable(getActivity(),R.drawable.login_edit_pop_bg_fragment));
            down_arrow.setRotation (180);
        }
    }



    /*
     * 调用show()和hide() .commit() 这里的子fragment对应的生命周期却为 onHiddenChanged(boolean hidden)方法
     * hidden 为false    即显示  即重新返回到界面   调用show()的生命周期方法
     * hidden 为true     即隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            //刷新界面  获取最新的登录信息
            updateDataUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The pop-up is dismissed with the view so it does not stay on screen without its anchor.
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }
}
