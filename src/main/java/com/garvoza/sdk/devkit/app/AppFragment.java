/*
 * Base fragment that inflates the layout given by getLayoutResId and keeps the host activity in
 * mActivity.
 */
package com.garvoza.sdk.devkit.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

// ===================================
// Fragment
// ===================================

public abstract class AppFragment extends Fragment {

    /**
     * Set in onAttach; null before it.
     */
    public FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken from getActivity rather than from the context argument.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public FragmentActivity getMActivity() {
        return mActivity;
    }

    /**
     * 视图未创建时返回 null
     */
    public <T extends View> T findViewById(@IdRes int id) {
        View view = getView();
        return view == null ? null : view.<T>findViewById(id);
    }

    // === 基础方法 ===
    protected abstract int getLayoutResId();

}
