/*
 * Binds GridViewProductCardInfo items to userprofile_card rows and opens DetailView when a row's
 * image or text is tapped. getView fills a ViewHolder, stored as the row view's tag, with the
 * product, event and optional create-offer values. The click listeners read that tag back and pass
 * it to detailViewRedirect, which picks the intent extras from the event type. The userId given to
 * the constructor is sent only on the non-offer path.
 */
package com.ixvevio;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class CustomAdapterForProfile<T> extends ArrayAdapter<GridViewProductCardInfo> {
	/**
	 * One holder field is shared by all getView calls and is overwritten each time, so the click
	 * handlers read the holder from the row's tag instead.
	 */
	ViewHolder holder;
	Context context;
	String userId;
	
	public CustomAdapterForProfile(Context context, int resource,
			List<GridViewProductCardInfo> objects, String uId) {
		super(context, resource, objects);
		this.context=context;
		this.userId=uId;
		Log.d("yoMeroApp", "Constructor.");
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Log.d("yoMeroApp", "counting");
		Log.d("yoMeroApp", "pos= "+pos);
		GridViewProductCardInfo rowItem = getItem(pos);
		// A new row inflates the layout and creates a holder, which tags the row with itself; a
		// recycled row gets its existing holder back from the tag.
		if(convertView==null){
			LayoutInflater inflater =		(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.userprofile_card, null);
			holder=new ViewHolder(convertView);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String gridText=rowItem.getFooter();
		
		String productimgurl=rowItem.getImageurl();
		Log.d("yoMeroApp", "gridtext : "+gridText);
		Log.d("yoMeroApp", "productimgurl : "+productimgurl);
		
		// The footer is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.grid_viewText.setText(Html.fromHtml(gridText));
		holder.grid_viewText.setVisibility(View.VISIBLE);
		
		Glide.with(context)
		.load(productimgurl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.productimg);
		holder.productimg.setVisibility(View.VISIBLE);
		
		holder.prodId=rowItem.getProductid();
		holder.eventType=rowItem.getEvType();
		holder.eventId=rowItem.getEvtId();
		Log.d("CustomAdptr4Profile", "xtra create offer data: "+rowItem.getCOED());
		// Offer fields are copied only when create-offer data is present. Otherwise they keep the
		// empty strings of a new holder or the values left by the row this view last showed.
		if(rowItem.getCOED()!=null && !rowItem.getCOED().equals("null")){
			holder.creatorName=rowItem.getCOED().getCreatorName();
			holder.buyerDiscount=rowItem.getCOED().getBuyerDiscount();
			holder.refererDiscount=rowItem.getCOED().getRefererDiscount();
			holder.sharelink=rowItem.getCOED().getSharelink();
		}
		
		holder.productimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The image must be a direct child of the tagged row view for its parent's tag to
				// be the holder. The entry name is only logged, and getResourceEntryName throws if
				// that parent has no id.
				String res =  v.getResources().getResourceEntryName(((View) v.getParent()).getId());
				Log.d("CustomAdptr4Profile", " ResourceEntryName :"+res);
				ViewHolder tag=(ViewHolder)((View) v.getParent()).getTag();
				detailViewRedirect(tag);
			}
		});
		
		holder.grid_viewText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title sits one level deeper, so the holder is read from its grandparent.
				String res =  v.getResources().getResourceEntryName(((View) v.getParent().getParent()).getId());
				Log.d("CustomAdptr4Profile", " ResourceEntryName :"+res);
				ViewHolder tag=(ViewHolder)((View) v.getParent().getParent()).getTag();
				detailViewRedirect(tag);
			}
		});
		
		return convertView;
	}
	
    private class ViewHolder{
		ImageView productimg;
		TextView grid_viewText;
		ImageButton locBtn;
		String prodId,eventId,eventType;
		String creatorName,buyerDiscount,refererDiscount,sharelink;
		public ViewHolder(View v) {
			grid_viewText=(TextView)v.findViewById(R.id.grid_item_title);
			locBtn=(ImageButton)v.findViewById(R.id.placeLocBtn);
			locBtn.setVisibility(View.GONE);
			productimg=(ImageView)v.findViewById(R.id.productimage);
			prodId="";eventId="";eventType="";
			creatorName="";buyerDiscount="";refererDiscount="";sharelink="";
			v.setTag(this);
		}
		
	}
    private void detailViewRedirect(ViewHolder tag){
    	Log.d("CustomAdptr4Profile", " tag :"+tag);
		String eId=tag.eventId;
		String evType=tag.eventType;
		String prodId=tag.prodId;
		String creatorName=tag.creatorName;
		String buyerDiscount=tag.buyerDiscount;
		String refererDiscount=tag.refererDiscount;
		String sharedLink=tag.sharelink;
		
		Log.d("CustomAdptr4Profile", "values :[ eid="+eId+", eType="+evType+", pid="+prodId+", slink="+sharedLink+", rDscnt="+refererDiscount+", bDscnt="+buyerDiscount+", creatorNm="+creatorName);
		// Only a "createOffer" event with a real event id takes the offer path. For example, an
		// eventId of " null " trims to "null" and falls to the wishlist branch, as does a null
		// evType.
		if(evType != null &&  evType.equals("createOffer") && eId!=null && !eId.trim().equals("null")){
			Log.d("CAProfile ", "pid:"+prodId+" - eId:"+eId+"slink:"+sharedLink+" referD:"+refererDiscount+" buyerD:"+buyerDiscount+" creator"+creatorName);
			Log.d("CAProfile ", " pid: "+prodId);
			Intent x=new Intent(context, DetailView.class);
			
			x.putExtra("from", "socialCreateOffer");
			x.putExtra("productId", prodId);
			x.putExtra("eventId", eId);
			x.putExtra("evType", "createOffer");
			x.putExtra("referrerDiscount", refererDiscount);
			x.putExtra("buyerDiscount", buyerDiscount);
			x.putExtra("creatorName",creatorName);
			x.putExtra("sharedLink",sharedLink);
			context.startActivity(x);
		}else{
			Log.d("socialDetailView ", " pid: "+prodId);
			Intent x=new Intent(context, DetailView.class);
			x.putExtra("userId", userId);
			x.putExtra("productId", prodId);
			x.putExtra("eventId", eId);
			x.putExtra("evType", "addProduct");
			x.putExtra("from", "wishlist");
			context.startActivity(x);
		}
    }
}
