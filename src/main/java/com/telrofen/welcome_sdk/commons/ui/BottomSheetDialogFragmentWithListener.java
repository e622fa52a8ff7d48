/*
 * Base class for bottom sheets whose host Context implements a listener type T. On attach, the
 * Context is stored as that listener for subclasses, and two hooks default to 0 and false.
 */
package com.telrofen.welcome_sdk.commons.ui;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

@Keep
public abstract class BottomSheetDialogFragmentWithListener<T> extends BottomSheetDialogFragment {

    private T mListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast to erased T checks nothing here, so a host that lacks T fails only where a
        // subclass uses the listener.
        this.mListener = (T) context;
    }

    protected T getListener() {
        return mListener;
    }

    public int getSoftInputMode() {
        return 0;
    }

    public boolean onBackPressed() {
        return false;
    }
}
