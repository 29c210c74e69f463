/*
 * Inflates the page layout without attaching it, since the fragment manager adds the returned view
 * to container itself.
 */
package com.ixvevio.Front;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.R;

/**
 * The page of the login screen's pager.
 */
public class First extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.first, container, false);
    }
}
