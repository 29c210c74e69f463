/*
 * Lets a listener receive the Filter of a tapped thumbnail and its position.
 */
package com.ixvevio.filters;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
	void onThumbnailClick(Filter filter, int position);
}
