/*
 * Base fragment that, once its view exists, also attaches that view to the activity's content
 * container and detaches it when the view is destroyed. findViewById searches inside that view.
 */
package com.lanvilio.sample;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private ViewGroup mRootView;
    private View mView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
    }

    @Override
    public void onDestroyView() {
        if(mRootView != null && mView != null){
            // Removal happens before super.onDestroyView so the view leaves the activity container
            // while the fragment still holds it.
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    /**
     * Usable only after onViewCreated; before that mView is null.
     */
    public <T extends View> T findViewById(int id) {

        return mView.findViewById(id);
    }

}
