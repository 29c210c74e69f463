/*
 * Supplies a three-page fragment pager with the experiences, people and endorse fragments given to
 * its constructor, at positions 0, 1 and 2 in that order.
 */
package com.ixvevio.restaurant;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class RestaurantMainAdapter extends FragmentPagerAdapter {
    /**
     * Each initializer creates a fragment that the constructor then replaces, so getItem returns
     * the caller's instances.
     */
    RestaurantExperiences restexperiences = new RestaurantExperiences();
    RestaurantPeople restpeople = new RestaurantPeople();
    RestaurantEndorse restEndorse = new RestaurantEndorse();
    public RestaurantMainAdapter(FragmentManager fm,RestaurantEndorse restEndorse,RestaurantExperiences restexperiences,RestaurantPeople restpeople) {
        super(fm);
        this.restEndorse = restEndorse;
        this.restexperiences = restexperiences;
        this.restpeople = restpeople;
    }
    @Override
    public Fragment getItem(int i) {

        switch (i) {
            case 0:
                Log.d("VolleyCheck", "case 0");
                return this.restexperiences;
            case 1:
                Log.d("VolleyCheck", "case 1");
                return  this.restpeople;
            case 2:
                Log.d("VolleyCheck","case 2");
                return  this.restEndorse;
            default:
                Log.d("VolleyCheck","Default");
                // Reached only for a position outside 0 to 2; it returns a blank fragment.
                return new Fragment();
        }

    }

    @Override
    public int getCount() {
        return 3;
    }
}
