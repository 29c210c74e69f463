/*
 * Binds trending place rows into cards that show a place's name, shortened address and an image,
 * and opens RestaurantOwnerTimeline when parts of the card are tapped. getView reuses cards
 * through the ViewHolder tag, chooses between the owner image and the place image, loads the
 * choice with Glide, and copies the displayed values into the holder. The image's listener reads
 * those holder values by climbing the view tree. The title, description and text listeners instead
 * capture the row item and rebuild the name and the untruncated address from it. Every listener
 * puts the owner image URL into restImageUrl.
 */
package com.ixvevio.trendingFragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.R;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;

import java.util.List;

/**
 * Rows are RestaurantPlaceTrending items from the list given to the constructor.
 */
public class CustomAdapterPlaceForTrending<T> extends
		ArrayAdapter<RestaurantPlaceTrending> {

	Context context;
	public static String imageURL;
	ViewHolder holder;

	public CustomAdapterPlaceForTrending(Context context, int resourceId,
			List<RestaurantPlaceTrending> items) {
		super(context, resourceId, items);
		this.context = context;
		Log.d(" CustomProdTrnd", "==========Constructor==========");

	}

	/**
	 * Holds the card's views and the values of the place bound to it; the image click handler
	 * reads the place values back from here.
	 */
	private class ViewHolder {
		ImageView usrImgBtn,prodImgBtn;
		TextView userName, prodOffrDescTv, prodTitleTv;
		RelativeLayout outerLayer;
		LinearLayout outerCardLayer, titleLayer,detailedDescLayer,detailedDescTextLayer;
		String eventId, prodId, sharelink, refererDiscount, buyerDiscount,
				creatorName, imageUrl, restName, addr, restfbid, restoffer;

		public ViewHolder(View v) {
			prodTitleTv = (TextView) v.findViewById(R.id.prodTitle);
			prodOffrDescTv = (TextView) v.findViewById(R.id.prodOffrDesc);
			usrImgBtn = (ImageView) v.findViewById(R.id.usrImgBtn);
			prodImgBtn = (ImageView) v.findViewById(R.id.prodImgBtn);
			// The scale type is set once at creation, and recycled cards keep it.
			prodImgBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
			userName = (TextView) v.findViewById(R.id.userName);
			outerLayer = (RelativeLayout) v.findViewById(R.id.outerLayer);
			outerCardLayer = (LinearLayout) v.findViewById(R.id.outerCardLayer);
			titleLayer = (LinearLayout) v.findViewById(R.id.titleLayer);	
			detailedDescLayer = (LinearLayout) v.findViewById(R.id.detailedDescLayer);
			detailedDescTextLayer= (LinearLayout)v.findViewById(R.id.detailedDescTextLayer );
			eventId = "";

			prodId = "";
			sharelink = "";
			refererDiscount = "";
			buyerDiscount = "";
			creatorName = "";
			imageUrl = "";
			restName = "";
			addr = "";
			restfbid = "";
			restoffer = "";
			// The tag is how a recycled card and the image click handler get back to this holder.
			v.setTag(this);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("yoMeroApp", "counting");
		Log.d("yoMeroApp", "pos= " + position);
		// Declared final so the anonymous listeners can capture it; each listener keeps the row
		// from the bind that created it.
		final RestaurantPlaceTrending rowItem = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.product_trending_card,
					null);
			holder = new ViewHolder(convertView);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getAddress must not return null, because length is called on it.
		String address = rowItem.getAddress();
		// An address longer than 50 characters is cut to its first 50 before the underscores are
		// replaced, so only this shown copy and holder.addr are shortened.
		if(address.length()>50){
			address = address.substring(0, 50);
		}
		 // Underscores become spaces, so 12_Main_Street is shown as 12 Main Street.
		 address =address.replaceAll("_", " ");
		Log.d("Restaurant ", " retsadd " + address);

		Log.d("AsyncPlaceTrending", "imageurl " + rowItem.getImageurl());
		String restname = rowItem.getRestName().replaceAll("_", " ");
		Log.d("Restaurant ", " retsname " + restname);
		String restfbid = rowItem.getRestfbid();
		Log.d("Restaurant ", " retsfbid " + restfbid);
		String restoffer = rowItem.getRestoffer();
		Log.d("Restaurant ", " restoffer " + restoffer);
		// the owner's image is shown when there is one, otherwise the place image
		if ( rowItem.getOwnerImageUrl() != null && !rowItem.getOwnerImageUrl().equals("null")) {
			Log.d("Getownerurl", "hhshhshshs if" + rowItem.getOwnerImageUrl());
			holder.imageUrl = rowItem.getOwnerImageUrl();
		} else {
			Log.d("Getownerurl",
					"hhshhshshs else" + rowItem.getImageurl());
			holder.imageUrl = rowItem.getImageurl();
		}

		holder.prodTitleTv.setText(restname);		
		Glide.with(context)
		.load(holder.imageUrl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.prodImgBtn);
		// After the Glide request is made, imageUrl is set back to the place image, so the holder
		// keeps the place URL even when the owner image was shown.
		holder.imageUrl = rowItem.getImageurl();
		holder.prodOffrDescTv.setText(address);
		// This card hides the user name and user image, leaving only the image, the title and the
		// address visible.
		holder.userName.setVisibility(View.GONE);
		holder.usrImgBtn.setVisibility(View.GONE);
		holder.prodImgBtn.setVisibility(View.VISIBLE);
		holder.prodOffrDescTv.setVisibility(View.VISIBLE);
		holder.prodTitleTv.setVisibility(View.VISIBLE);
		holder.restfbid = restfbid;
		holder.restName = restname;
		holder.restoffer = restoffer;
		holder.addr = address;

		// This listener works through the holder instead of the captured row. Its address extra is
		// therefore the shortened, underscore-free copy.
		holder.prodImgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {	

				// The tagged root is two levels above prodImgBtn, so moving the image in the
				// layout changes which view's tag is read here.
				ViewHolder vh = (ViewHolder) ((View) view.getParent().getParent()).getTag();
				String imageUrl = vh.imageUrl;
				String restName = vh.restName;
				String addr = vh.addr;
				String restfbid = vh.restfbid;
				String restoffer = vh.restoffer;
				imageUrl = vh.imageUrl;

				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restName);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", addr);
				// This value comes from the captured row rather than the holder, so it is the
				// owner image URL even when that is null or "null".
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				// The clicked view's context starts the activity, not the adapter's stored
				// context.
				view.getContext().startActivity(restTimeline);

			}
		});
		// Unlike the image handler, this one rebuilds the name and the full address from the
		// captured row, so the address is not cut to 50 characters.
		holder.titleLayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		// Tapping the description block opens the same timeline with the same extras as the title
		// handler.
		holder.detailedDescLayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		// The title text view gets the same navigation, so a tap reaches it even when the title
		// layer does not receive the touch.
		holder.prodTitleTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		// The inner description text layer repeats the navigation with the full address.
		holder.detailedDescTextLayer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		// userName is hidden during binding, but its listener still sends the same extras built
		// from the captured row.
		holder.userName.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		// The address text view also opens the timeline, and the extra it sends is the full
		// address, not the 50-character text it displays.
		holder.prodOffrDescTv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d("CATrndPlace", "restname"+rowItem.getRestName());
				Log.d("CATrndPlace", "restname"+rowItem.getAddress());	
				String restname = rowItem.getRestName().replaceAll("_", " ");
				String address = rowItem.getAddress().replaceAll("_", " ");
				String restfbid = rowItem.getRestfbid();
				String restoffer = rowItem.getRestoffer();

				String imageUrl = rowItem.getImageurl();
				Log.d("RestOffer", " offer is " + restoffer);
				Intent restTimeline = new Intent(getContext(),
						RestaurantOwnerTimeline.class);
				restTimeline.putExtra("restname", restname);
				restTimeline.putExtra("restfbid", restfbid);
				restTimeline.putExtra("restoffer", restoffer);
				restTimeline.putExtra("restAddress", address);
				restTimeline.putExtra("restImageUrl",
						rowItem.getOwnerImageUrl());
				v.getContext().startActivity(restTimeline);
				
			}
		});
		
		return convertView;
	}
}
