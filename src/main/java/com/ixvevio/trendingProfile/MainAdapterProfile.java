/*
 * Pager adapter with exactly two pages: page 0 is the Product fragment and page 1 the Places
 * fragment, both given from outside through the constructor. Each page is handed the same Bundle
 * as its arguments.
 */
package com.ixvevio.trendingProfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class MainAdapterProfile extends FragmentPagerAdapter {
    Product product;
    Places places;
    Bundle userEmail;

    public MainAdapterProfile(FragmentManager fm,
                       Bundle user_Email, Product product,Places places) {
        super(fm);
        Log.d("PRofileCheck", "MainAdapter");
        this.product = product;
        this.userEmail = user_Email;
        this.places = places;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        Log.d("TrendingCheck", "getView, i: " + i);
        switch (i) {
            case 0:
                Log.d("ProfileCheck", "case 0");
                // Arguments are set again on every getItem call, and both pages share this one
                // Bundle object.
                product.setArguments(userEmail);
                return product;
            case 1:
                Log.d("ProfileCheck", "case 1");
                places.setArguments(userEmail);
                return places;
        }
        // Any index other than 0 or 1 falls back to the first page.
        return product;
    }
}
