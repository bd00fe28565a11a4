/*
 * Gives fragments a layout picked by the subclass and delays their setup until the view exists and
 * the fragment is marked visible. onViewCreated and setUserVisibleHint each set a flag and call
 * lazyLoad. lazyLoad runs initView and then initData once both flags are true, and again on each
 * later visible hint while the view is alive. Helpers start a BaseActivity subclass, with optional
 * extras or a request code.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvivik.MusicApp.gui.BaseActivity;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
    /**
     * Static, so all instances of this class and its subclasses share one value: the context from
     * the most recent onAttach.
     */
    protected static Context mContext;
    private View view;
    private boolean isViewCreated;
    private boolean isUIVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses supply only the layout id. attachToRoot is false because the fragment
        // framework adds the returned view to the container itself.
        view = inflater.inflate(setLayout(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden hint only clears the flag and leaves already loaded views as they are.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    private void lazyLoad() {
        // Either order works. A visible hint that comes before the view exists sets isUIVisible
        // and loads nothing here, and the load then happens in onViewCreated.
        if (isViewCreated && isUIVisible) {
            initView(view);
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view wait again for both signals before it
        // reloads.
        isViewCreated = false;
        isUIVisible = false;
    }

    protected void toClass(Context context, Class<? extends BaseActivity> clazz){
        this.toClass(context, clazz, null);
    }

    protected void toClass(Context context, Class<? extends BaseActivity> clazz, Bundle bundle){
        Intent intent = new Intent(context, clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    protected void toClass(Context context, Class<? extends BaseActivity> clazz, Bundle bundle, int REQUEST_CODE){
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        // Launched through the host activity, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent,REQUEST_CODE);
    }

    protected abstract void initView(View view);
    protected abstract void initData();
    protected abstract int setLayout();


}
