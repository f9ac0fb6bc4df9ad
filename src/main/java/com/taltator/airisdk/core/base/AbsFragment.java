/*
 * Base fragment that places a subclass's content layout inside a shared frame and closes its
 * BackgroundAct host when dismissed. The lifecycle drives it in order: onAttach stores the
 * activity, onCreate restores the saved hidden flag and calls initData, onCreateView builds the
 * views and calls initView, and onActivityCreated casts the host to BackgroundAct. finish() ends
 * the whole host screen, while onBackPressed pops one back-stack entry or ends the screen,
 * depending on the stack depth.
 */
package com.taltator.airisdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.airisdk.core.ui.fragment.OnFragmentDismissCallBack;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.core.R;

import java.util.List;

public abstract class AbsFragment extends Fragment {

    /**
     * onSaveInstanceState stores isHidden() under this key, and onCreate reads it back.
     */
    private static final String STATE_SAVE_IS_HIDDEN_TAG = "show_or_hide";
    ViewGroup contentParent;
    protected TipUtils tipUtil;
    protected BackgroundAct fragmentOperate;
    private View mRootView;
    protected Activity mContext;
    private OnFragmentDismissCallBack dismissCallBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate and normally sets this already, so getActivity() is only a
        // fallback.
        if (mContext == null) {
            mContext = getActivity();
        }

        tipUtil = TipUtils.getInstance();

        // Only on recreation: applies the saved hidden flag in a new transaction, so a fragment
        // that was hidden stays hidden.
        if (savedInstanceState != null && getFragmentManager() != null) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN_TAG);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (isHidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
        // initData runs before any view exists, so subclasses must leave view work to initView.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A zero or negative layout id means the fragment has no view at all, so getView and
        // findViewById then see a null root.
        if (getContentLayoutId() <= 0) {
            return null;
        }

        // The base frame is inflated without attaching; the fragment manager attaches the returned
        // root to the container.
        mRootView = inflater.inflate(R.layout.fragment_base, container, false);
        contentParent = mRootView.findViewById(R.id.fl_fragment_base_content);
        LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), contentParent, true);
        // A clickable root consumes touches, so taps do not fall through to fragments stacked
        // beneath it in the same container.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BackgroundAct.
        fragmentOperate = (BackgroundAct) mContext;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN_TAG, isHidden());
    }

    public void setFragmentDismissCallBack(OnFragmentDismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mContext = (Activity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getView returns null and findViewById cannot be called until the view is
        // created again.
        mRootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    protected abstract int getContentLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    public <V extends View> V findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    protected abstract void closeFragment();

    /**
     * Asks the host to pop every entry and finish, notifies the dismiss callback, runs the
     * subclass closeFragment, and then clears the static host reference.
     */
    public void finish() {
        if (fragmentOperate != null) {
            fragmentOperate.closeAllFragment();
        }
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
        closeFragment();

        //避免泄露
        BackgroundAct.backgroundAct = null;
    }

    public void popBackStack() {
        if (getFragmentManager() != null &&
                getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Works by stack depth: with one entry it pops and calls finish, with none it calls finish
     * directly, and with more it pops one entry and shows the entry below if that entry is hidden.
     * Any exception is only logged.
     */
    public void onBackPressed() {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (manager != null && transaction != null) {
                int backStackEntryCount = manager.getBackStackEntryCount();
                if (backStackEntryCount == 1) {
                    manager.popBackStack();
                    finish();
                } else if (backStackEntryCount > 1) {
                    manager.popBackStack();
                    List<Fragment> list = getFragmentManager().getFragments();
                    if (list != null && !list.isEmpty()) {
                        // With 3 entries this is index 1, the fragment that is on top after the
                        // pop; this relies on getFragments listing fragments in the order they
                        // were added.
                        int position = backStackEntryCount - 2;
                        if (list.get(position) != null && list.get(position).isHidden()) {
                            FUtils.getInstance().getFragmentUtils().switchTo(list.get(position));
                        }
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when only one entry is left on the back stack.
     */
    public boolean canBack(){
        // Also returns true when there is no manager, when there are no entries, or when an
        // exception is thrown.
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null){
                int backStackEntryCount = manager.getBackStackEntryCount();
                if (backStackEntryCount==1){
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void addOnBackPressedLis(View root) {
    }
}
