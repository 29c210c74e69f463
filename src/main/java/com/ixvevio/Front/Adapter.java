/*
 * Supplies a one-page FragmentPagerAdapter: getCount reports one page, and getItem builds a new
 * First fragment for position 0 and returns null for any other position.
 */
package com.ixvevio.Front;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Adapter extends FragmentPagerAdapter {

    public Adapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new First();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
