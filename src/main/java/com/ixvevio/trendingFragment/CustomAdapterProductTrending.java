/*
 * Binds each product card in a list of trending products to a recycled row view and turns taps on
 * that row into a launch of DetailView. getView inflates or reuses a row and fills its text,
 * visibility and images from the ProductTrendingCard. The row's ViewHolder is stored as the row
 * root's tag, and getView also copies the row's ids and discounts into it. Every tap listener
 * climbs from the tapped view back to that root and hands it to detailViewOfProds. That method
 * reads the holder and picks one of two sets of intent extras, depending on whether the row has an
 * event id.
 */
package com.ixvevio.trendingFragment;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.ixvevio.DetailView;
import com.ixvevio.R;

import java.util.List;

public class CustomAdapterProductTrending<T> extends ArrayAdapter<ProductTrendingCard> {
    /**
     * Holder of the row most recently bound by getView, overwritten on every call; the click
     * handlers do not read it but recover each row's own holder from the row view's tag.
     */
    CustomAdapterProductTrending<T>.ViewHolder holder;
    /**
     * Used to inflate rows, as the scope for Glide loads and to start DetailView.
     */
    Context context;

    public CustomAdapterProductTrending(Context context, int resourceId, List<ProductTrendingCard> items) {
        super(context, resourceId, items);
        this.context = context;
        Log.d(" CustomProdTrnd", "==========Constructor==========");
    }
    /**
     * Rows are recycled: a null convertView gets a freshly inflated layout whose ViewHolder tags
     * itself onto the root, while a reused view gives its holder back through getTag(). A reused
     * row still shows the previous item, so every text, visibility, image, stored field and click
     * listener below is set again for the current position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CustomProdTrnd : ","pos= "+position);
        ProductTrendingCard rowItem = getItem(position);
        Log.d("CustomProdTrnd : ","pid: "+rowItem.getProductId());
        Log.d("CustomProdTrnd : ","Unm: "+ rowItem.getUserName());
        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means this call does not apply the layout params of the
            // row's root element.
            convertView = mInflater.inflate(R.layout.product_trending_card, null);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.d(getClass().getSimpleName(), "1 img Url : " + rowItem.getUserImg());
        String userImageURL = rowItem.getUserImg();
        Log.d(getClass().getSimpleName(),"2 img Url : "+userImageURL);
        String userIdFromUrl = userImageURL;
        holder.userId = "";
        // Only a non-empty URL that is not the text "null" is parsed. For example,
        // "a/b/12345/picture?x=1" is first cut before "/picture" to "a/b/12345", and then the text
        // after the last slash, "12345", becomes the id.
        if(userIdFromUrl!=null && !userIdFromUrl.equals("") && !userIdFromUrl.equals("null")){

            // the user id is the path segment right before "/picture"
            userIdFromUrl = userIdFromUrl.substring(0, userIdFromUrl.indexOf("/picture"));

            userIdFromUrl = userIdFromUrl.substring(userIdFromUrl.lastIndexOf("/") + 1);
            // userId is cleared above, so a row with no image URL carries an empty id.
            holder.userId = userIdFromUrl;
        }
        String changedURL = "http://www.w3schools.com/html/pic_mountain.jpg";
        Log.d("CustomProdTrnd","first three changedURL= "+changedURL);
        // A null image URL gives -1 here.
        int i = userImageURL != null ? userImageURL.indexOf("/picture") : -1;

        String discount = rowItem.getBuyerDiscount();
        String desc = rowItem.getProductDesc();
        String title = rowItem.getProductTitle();

        // Titles longer than 60 characters keep their first 60 and gain " ...". A 75-character
        // title is shown as 64 characters, while one of exactly 60 is left whole.
        if(title.length()>60){
            title = title.substring(0,60)+" ...";
        }

        Log.d("CustomProdTrnd : ","holder: "+holder);
        Log.d("CustomProdTrnd : ","holder.usrImgBtn: "+holder.usrImgBtn);
        Log.d("CustomProdTrnd : ","==prod desc: "+rowItem.getProductDesc()+"==");
        Log.d("CustomProdTrnd : ","==usrImg: "+userImageURL+"==");
        Log.d("CustomProdTrnd : ","==prod Img: "+rowItem.getProductImg()+"==\n");
        Log.d("CustomProdTrnd : ","==discount: "+discount+"==\n");
        // Reset before the branch so a recycled row does not keep the offer text or creator views
        // of the item it showed before.
        holder.prodOffrDescTv.setText("");
        holder.userName.setVisibility(View.INVISIBLE);
        holder.usrImgBtn.setVisibility(View.INVISIBLE);
        // A discount counts as present only when it is non-null and not the literal string "null";
        // a discount of "10" reads "Got 10 % offer.". With a discount the creator's image is
        // always shown, but the name only when it is present too; otherwise the name stays
        // INVISIBLE and keeps its space. Without a discount a publish prompt is shown and both
        // creator views are GONE, so they take no space.
        if(discount!=null && !discount.equals("null")){
            holder.prodOffrDescTv.setText(Html.fromHtml("Got " + rowItem.getBuyerDiscount() + " % offer."));

            if(rowItem.getUserName()!=null && !rowItem.getUserName().trim().equals("null")) {
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(Html.fromHtml("<b>" + rowItem.getUserName() + "</b>"));
            }
            holder.usrImgBtn.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.ALL lets Glide keep both the fetched image and its resized version
            // on disk, so scrolling back to a row need not refetch it.
            Glide.with(context)
                    .load(userImageURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.usrImgBtn);

        }else{

            holder.prodOffrDescTv.setText(Html.fromHtml("Tap here to publish offer & start earning referral when people buy."));
            holder.userName.setVisibility(View.GONE);
            holder.usrImgBtn.setVisibility(View.GONE);
        }

        holder.prodTitleTv.setText(Html.fromHtml("<b>"+title+"</b>"));

        Glide.with(context)
                .load(rowItem.getProductImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.prodImgBtn);

        // These copies are what detailViewOfProds reads on a tap. They must be refreshed on each
        // bind because the holder belongs to a recycled view, not to one item.
        holder.eventId = rowItem.getEventId();
        holder.prodId = rowItem.getProductId();
        holder.sharelink = rowItem.getSharelink();
        holder.refererDiscount= rowItem.getRefererDiscount();
        holder.buyerDiscount = rowItem.getBuyerDiscount();
        holder.creatorName = rowItem.getUserName();
        holder.prodImgBtn.setVisibility(View.VISIBLE);
        holder.prodOffrDescTv.setVisibility(View.VISIBLE);
        holder.prodTitleTv.setVisibility(View.VISIBLE);
        // Each tap target passes detailViewOfProds the ancestor that carries the ViewHolder tag.
        // outerLayer passes itself, so it is expected to be the inflated root. The others call
        // getParent() once per level of nesting: one for outerCardLayer, up to five for userName
        // and prodOffrDescTv. Moving a view in the row layout therefore means changing its count.
        // New listeners are made on each bind and replace the ones left on a recycled view.
        holder.outerLayer.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                     Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                     // getResourceEntryName needs the tapped view to have
                                                     // an id defined in resources.
                                                     String event = v.getResources().getResourceEntryName(v.getId());
                                                     Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);

                                                     detailViewOfProds(v,event);
        }});

        holder.outerCardLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                String event = v.getResources().getResourceEntryName(v.getId());
                Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);
                detailViewOfProds((View) v.getParent(),event);
        }});

        holder.prodImgBtn.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View v) {
                                                     Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                     String event = v.getResources().getResourceEntryName(v.getId());
                                                     Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);

                                                   detailViewOfProds((View)v.getParent().getParent(),event);
        }});

        holder.detailedDescLayer.setOnClickListener(new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                            String event = v.getResources().getResourceEntryName(v.getId());
                                                            Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);
                                                            detailViewOfProds((View)v.getParent().getParent().getParent(),event);
        }});

        holder.prodTitleTv.setOnClickListener(new View.OnClickListener() {
                                                  public void onClick(View v) {
                                                      Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                      String event = v.getResources().getResourceEntryName(v.getId());
                                                      Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);
                                                      detailViewOfProds((View)v.getParent().getParent().getParent().getParent(),event);
        }});

        holder.usrImgBtn.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                    String event = v.getResources().getResourceEntryName(v.getId());
                                                    Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);
                                                    detailViewOfProds((View)v.getParent().getParent().getParent().getParent(),event);
        }});

        holder.userName.setOnClickListener(new View.OnClickListener() {
                                               public void onClick(View v) {
                                                   Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                   String event = v.getResources().getResourceEntryName(v.getId());
                                                   Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);

                                                   detailViewOfProds((View)v.getParent().getParent().getParent().getParent().getParent(),event);
        }});

        holder.prodOffrDescTv.setOnClickListener(new View.OnClickListener() {
                                                     public void onClick(View v) {
                                                         Log.d("CustomProdTrnd HolderCk", " view: "+ v.toString());
                                                         String event = v.getResources().getResourceEntryName(v.getId());
                                                         Log.d("CustomProdTrnd HolderCk", " ResourceEntryName :"+ event);
                                                       detailViewOfProds((View)v.getParent().getParent().getParent().getParent().getParent(),event);
        }});

        return convertView;
    }

    /**
     * Expects TopMostView to be the row root tagged with a ViewHolder, since the tag is cast
     * without a check. A row has an event when eventId is non-null and, trimmed, is not the text
     * "null"; an empty eventId, the ViewHolder default, also passes this test. Such rows open
     * DetailView as a created offer with discount, creator and share-link extras. Other rows open
     * it as a mall product and carry the userId parsed in getView.
     */
    public void detailViewOfProds(View TopMostView,String event){
        Log.d("CustomProdTrnd HolderCk", " view tag:  " + TopMostView.getTag());
        ViewHolder holdder = (ViewHolder) TopMostView.getTag();
        Log.d("CstmProdTrnd HolderCk", " TopMostView.getTag():  " + TopMostView.getTag());
        String pid = holdder.prodId;
        String eid = holdder.eventId;
        String slink = holdder.sharelink;
        String rDscnt = holdder.refererDiscount;
        String bDscnt = holdder.buyerDiscount;
        String creatorNm = holdder.creatorName;
        String userId = holdder.userId;

        Log.d("CstmProdTrnd HolderCk", " pid: " + pid);
        if (eid!=null && !eid.trim().equals("null")) {

            Log.d("CAProfile ","pid:"+pid+" - eId:"+eid+"slink:"+slink+" referD:"+rDscnt+
                    " buyerD:"+bDscnt+" creator"+creatorNm);

            Log.d("CAProfile ", " pid: "+pid);
            Intent x = new Intent(context,DetailView.class);
            x.putExtra("from", "socialCreateOffer");
            x.putExtra("productId", pid);
            x.putExtra("eventId", eid);
            x.putExtra("evType","createOffer");
            x.putExtra("referrerDiscount", rDscnt);
            x.putExtra("buyerDiscount", bDscnt);
            x.putExtra("creatorName", creatorNm);
            x.putExtra("sharedLink", slink);
            context.startActivity(x);
        }else{

            Log.d(getClass().getSimpleName(), "socialDetailView  pid: "+pid);
            // In this branch the eventId extra is either null or the text "null", since any other
            // value takes the branch above.
            Intent x = new Intent(context,DetailView.class);
            x.putExtra("userId",userId);
            x.putExtra("productId", pid);
            x.putExtra("eventId",eid);
            x.putExtra("evType","addProduct");
            x.putExtra("from","mall");
            context.startActivity(x);

        }
    }

    /**
     * Per-row state tied to one inflated row: view references looked up once, so rebinding avoids
     * repeated findViewById, plus the ids and discounts of the item currently shown. As a
     * non-static inner class, each holder also keeps a reference to its adapter.
     */
    public class ViewHolder{
        String prodId = "";
        String eventId = "";
        String sharelink = "";
        String refererDiscount = "";
        String buyerDiscount = "";
        String creatorName = "";
        TextView prodTitleTv;
        TextView prodOffrDescTv;
        ImageView usrImgBtn;
        ImageView prodImgBtn;
        TextView userName;
        RelativeLayout outerLayer;
        LinearLayout outerCardLayer;
        LinearLayout titleLayer;
        LinearLayout detailedDescLayer;
        LinearLayout detailedDescTextLayer;
        LinearLayout prodDescLayer;
        String userId;

        /**
         * Looks up the row's child views and then stores itself as v's tag. That tag is how
         * getView reuses the holder and how the click handlers find the row's data, so v must be
         * the root view that getView returns.
         */
        public ViewHolder(View v) {
            prodTitleTv = (TextView) v.findViewById(R.id.prodTitle);
            prodOffrDescTv = (TextView) v.findViewById(R.id.prodOffrDesc);
            usrImgBtn = (ImageView) v.findViewById(R.id.usrImgBtn);
            prodImgBtn = (ImageView) v.findViewById(R.id.prodImgBtn);
            userName = (TextView)v.findViewById(R.id.userName);
            outerLayer = (RelativeLayout)v.findViewById(R.id.outerLayer);
            outerCardLayer = (LinearLayout)v.findViewById(R.id.outerCardLayer);
            titleLayer = (LinearLayout)v.findViewById(R.id.titleLayer);
            detailedDescLayer = (LinearLayout)v.findViewById(R.id.detailedDescLayer);
            detailedDescTextLayer = (LinearLayout)v.findViewById(R.id.detailedDescTextLayer);
            prodDescLayer = (LinearLayout)v.findViewById(R.id.prodDescLayer);
            eventId = "";
            prodId = "";
            sharelink = "";
            refererDiscount = "";
            buyerDiscount = "";
            creatorName = "";
            userId = "";
            v.setTag(this);
         }
    }
}
