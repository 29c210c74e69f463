/*
 * Supplies the three trending pages to a ViewPager, using fragment instances made by its caller
 * rather than creating them itself.
 */
package com.ixvevio.trendingFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class MainAdapterTrending extends FragmentPagerAdapter{

    Places places;
    Product product;
    People people;

   public MainAdapterTrending(FragmentManager fm,Places places,Product product, People people) {
        super(fm);
       Log.d("TrendingCheck", "MainAdapter");
       this.places = places;
              this.product = product;
              this.people =  people;

    }

    /**
     * Position 0 is places, 1 is product and 2 is people; any other index falls back to places.
     * FragmentPagerAdapter calls this only when no fragment for the position is already attached,
     * so the passed instances serve as each page's first fragment.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment=null;

        Log.d("TrendingCheck", "getView, i: "+i);

        switch (i){
            case 0: Log.d("TrendingCheck", "case 0");
                fragment=places;
                break;
            case 1: Log.d("TrendingCheck", "case 1");
                fragment=product;
                break;
            case 2: Log.d("TrendingCheck", "case 2");
                fragment=people;
                break;
            default: fragment=places;
                break;

        }

        return fragment;

    }

    /**
     * Must match the number of cases handled in getItem.
     */
    @Override
    public int getCount() {
        return 3;
    }
}
