/*
 * Base class for the SDK's fragments, which are hosted by BackgroundAct. Across the lifecycle,
 * onAttach or onCreate captures the host activity, onCreate re-applies the saved hidden state and
 * calls initData, and onCreateView wraps the subclass layout in a shared base layout before
 * calling initView. onActivityCreated casts the host to BackgroundAct. That reference lets finish
 * close every fragment in the host, notify the dismiss callback and run closeFragment. Back
 * navigation works directly on the host's FragmentManager back stack.
 */
package com.taltator.supersdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.supersdk.R;
import com.taltator.supersdk.ui.fragment.OnFragmentDismissCallBack;
import com.taltator.supersdk.utils.FUtils;
import com.taltator.supersdk.utils.TipUtils;

import java.util.List;

public abstract class AbsFragment extends Fragment {
    /**
     * Fragment标志符
     */
    private static final String STATE_SAVE_IS_HIDDEN_TAG = "show_or_hide";

    private View mRootView;
    protected Activity mContext;
    ViewGroup contentParent;
    protected TipUtils tipUtil;
    private OnFragmentDismissCallBack dismissCallBack;

    protected BackgroundAct fragmentOperate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach normally sets mContext already, so getActivity is only a fallback.
        if (mContext == null) {
            mContext = getActivity();
        }
        tipUtil = TipUtils.getInstance();
        // 当碎片因屏幕旋转等原因，页面重新绘制，fragment被系统回收又恢复时。用来保存或恢复fragment样式（显示或隐藏）
        if (savedInstanceState != null && getFragmentManager() != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN_TAG);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        // Runs before onCreateView, so subclasses cannot touch views in initData.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A non-positive layout id produces no view, and getView then returns null.
        if (getContentLayoutId() <= 0) {
            return null;
        }
        // The base layout is not attached here because the container attaches it itself. The
        // subclass layout, in contrast, is attached straight into fl_fragment_base_content.
        mRootView = inflater.inflate(R.layout.agg_fragment_base, container, false);
        contentParent = mRootView.findViewById(R.id.fl_fragment_base_content);
        LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), contentParent, true);
        // A clickable root consumes touches, so taps do not fall through to fragments added
        // underneath in the same container.
        mRootView.setClickable(true);
        initView(mRootView);
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        addOnBackPressedLis(getView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a BackgroundAct; any other activity type throws ClassCastException
        // here.
        fragmentOperate = (BackgroundAct) mContext;

    }

    /**
     * save fragment status
     *
     * @param outState save bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN_TAG, isHidden());
    }

    /**
     * 监听fragment的移除事件
     */
    public void setFragmentDismissCallBack(OnFragmentDismissCallBack dismissListener) {
        this.dismissCallBack = dismissListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so getView and findViewById no longer reach the destroyed
        // hierarchy.
        mRootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * 获取子view
     */
    public <V extends View> V findViewById(int viewId) {
        // Searches only inside mRootView, so it is usable between onCreateView and onDestroyView.
        return mRootView.findViewById(viewId);
    }

    /**
     * 获取根布局
     *
     * @return 根布局
     */
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * First the host pops all fragments and finishes, then the listener and the subclass cleanup
     * run. Clearing the static host last makes the next BackgroundAct.showFragment start a fresh
     * activity.
     */
    public void finish() {
        if (fragmentOperate != null) {
            fragmentOperate.closeAllFragment();
        }
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
        closeFragment();
        BackgroundAct.backgroundAct = null;
    }


    public void popBackStack() {
        // Guards against popping an empty back stack.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns false only when exactly one entry is on the back stack: a count of 1 gives false,
     * while 0 or 2 gives true. Any exception also yields true.
     */
    public boolean canBack() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null || fragmentManager.getBackStackEntryCount() != 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * With one entry the fragment is popped and the whole host finished. With more entries only
     * the top is popped. With none the host is finished. Exceptions are swallowed.
     */
    public void onBackPressed() {
        // 监听返回键
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (fm != null && ft != null) {
                int fragmentCount = fm.getBackStackEntryCount();
                if (fragmentCount == 1) {//当前只有一层
                    fm.popBackStack();
                    finish();
                } else if (fragmentCount > 1) { //当前有两层或两层以上 // 回退上一栈后，恢复上一个fragment的显示
                    fm.popBackStack();

                    // popBackStack is asynchronous, so this list still contains the top fragment.
                    // For a count of 3, index 1 is the one below the top, provided getFragments
                    // lists them in back-stack order.
                    List<Fragment> fragmentList = getFragmentManager().getFragments();
                    if (fragmentList != null && !fragmentList.isEmpty()) {
                        int previousIndex = fragmentCount - 2;
                        if (fragmentList.get(previousIndex) != null && fragmentList.get(previousIndex).isHidden()) {
                            FUtils.getInstance().getFragmentUtils().switchTo(fragmentList.get(previousIndex));
                        }
                    }
                } else {//当前没有
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addOnBackPressedLis(View view) {
    }

    /**
     * 初始化控件
     *
     * @param rvMain 根布局
     */
    protected abstract void initView(View rvMain);

    /**
     * 设定layout
     */
    protected abstract int getContentLayoutId();

    /**
     * 简单控件初始化
     */
    protected abstract void initData();

    /**
     * 关闭功能组合
     */
    protected abstract void closeFragment();

}
