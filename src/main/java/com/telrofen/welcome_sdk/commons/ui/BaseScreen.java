package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A page of a screen that shows its content in fragments ({@link com.telrofen.welcome_sdk.ui.BaseSelfieActivity});
 * the hosting activity is its listener.
 */
public abstract class BaseScreen<T> extends Fragment {
    private T listener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (T) context;
    }

    protected T getListener() {
        return listener;
    }
}
