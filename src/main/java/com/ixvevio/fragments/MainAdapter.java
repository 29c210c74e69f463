/*
 * Supplies the five pages of a fragment pager. Position 0 is the friends-invite page, followed by
 * Places, Social, Mall and Profile. Each page is built through its own static init method, which
 * is given the page index.
 */
package com.ixvevio.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.ixvevio.friends.FrndsInviteFragment;

public class MainAdapter extends FragmentPagerAdapter {

    public MainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 4 returns null; getCount keeps the pager from asking for such
        // positions.
        Fragment fragment = null;

        Log.d("MainAdapterCheck", "getView, i: "+position);

        switch (position) {
            case 0:
                Log.d("Huhahaha","case 0");
                fragment = FrndsInviteFragment.init(position);
                break;

            case 1:
                Log.d("Huhahaha","case 1");
                fragment = Places.init(position);
                break;

            case 2:
                Log.d("Huhahaha","case 2");
                fragment = Social.init(position);
                break;

            case 3:
                Log.d("Huhahaha","case 3");

                fragment = Mall.init(position);
                break;

            case 4:
                Log.d("Huhahaha","case 4");
                fragment = Profile.init(position);
                break;
        }

        return fragment;

    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem; a larger count would make the pager receive a
        // null fragment.
        return 5;
    }

}
