/*
 * Base fragment whose onCreateView runs subclass hooks in order: initConfig sets layoutId, then
 * the layout is inflated, ButterKnife-bound and passed to initViews, and initData runs;
 * onDestroyView clears the bindings.
 */
package com.melleza.lockapp.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by initConfig; 0 yields an empty placeholder view and skips binding and both init hooks.
     */
    protected int layoutId;
    protected abstract void initConfig();
    protected abstract void initViews(View rootView);
    protected abstract void initData();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initConfig();
        if (layoutId == 0) return new View(getContext());

        rootView = inflater.inflate(layoutId,null);
        ButterKnife.bind(this,rootView);

        initViews(rootView);
        initData();
        return  rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.bind(this,rootView).unbind();
    }

    public View findView(int id){
        return rootView.findViewById(id);
    }
}
