/*
 * Holds one filter thumbnail's bitmap, filter and title; the constructor starts with an empty
 * Filter and leaves image and title null.
 */
package com.ixvevio.filters;

import android.graphics.Bitmap;
import android.util.Log;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
	
	public ThumbnailItem() {
		Log.d("filterdev", "[ThumbnailItem.java] ThumbnailItem()");
		image = null;
		filter = new Filter();
		title = null;
		
	}
	
	public Bitmap image;
	public Filter filter;
	public String title;
	
}
