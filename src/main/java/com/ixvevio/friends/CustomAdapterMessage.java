/*
 * Binds chat messages (FriendMessage items) into list rows. Each row is inflated from one layout
 * that holds two mirrored halves: the "one" half when the message's recipient id equals userFbId,
 * the "two" half otherwise. getView fills a ViewHolder that is cached on the row's tag. It then
 * wires listeners that walk up the view tree from the tapped view to that tagged row to get its
 * holder back. Taps open a place or product screen, buy buttons fetch a redirect URL over Volley
 * and open it, wish buttons start AddActivity, and delete and edit-time buttons call into the
 * hosting Chats activity.
 */
package com.ixvevio.friends;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.DetailView;
import com.ixvevio.Enums.MessageType;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;
import com.ixvevio.fragments.AddActivity;
import com.ixvevio.request.IxveVioRequest;
import com.ixvevio.restaurant.RestaurantOwnerTimeline;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over FriendMessage items. Rows are built entirely by getView rather than by
 * ArrayAdapter's default single-text binding.
 */
public class CustomAdapterMessage<T> extends ArrayAdapter<FriendMessage> {

    /**
     * The log tag comes from the runtime class name, so a subclass logs under its own name.
     */
    String TAG =getClass().getSimpleName();
    Context context;
    int resource;
    /**
     * Static, so this toggle is shared by every row and every adapter instance. While it is true,
     * getView hides both delete buttons on each row it binds. The long-press listeners flip it.
     */
    public static Boolean block=true;
    /**
     * The viewing user's id. getView compares it with each message's recipient id to pick the row
     * half and calls equals on it, so it must not be null.
     */
    String userFbId;
    /*************  CustomAdapterMessage Constructor *****************/
    public CustomAdapterMessage(Context context, int resource, List<FriendMessage> objects, String userFbId) {
        // The list goes to ArrayAdapter, which supplies getItem and the row count. The context is
        // kept for inflating, Glide, intents and the casts to Chats.
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.userFbId=userFbId;
    }

    public void delete(String id) {
    }

    /***************** Creates a new row for each position from array *********************/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // holder pattern
        final FriendMessage rowItem = getItem(position);
        Log.d(TAG,"54 friendID: "+userFbId);
       Log.d(TAG,"55 getToId: "+rowItem.getToFbId());
        ViewHolder holder;

        // A null convertView means there is no recycled row, so one is inflated and the ViewHolder
        // constructor finds its children and sets itself as the row tag. Otherwise the tag already
        // holds the holder created when that row was first inflated.
        if (convertView == null) {
            // layout is inflated
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.chat_submain_two, null);
            holder = new ViewHolder(convertView);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled holder still carries the position of the row
        // it showed last. The edit-time handlers pass this value to Chats.
        holder.position=position;
        // Attachment fields are copied only when an attachment exists. For a text message the
        // holder keeps the constructor's empty strings or the values from its previous bind.
        if(rowItem.getMessage().getAttach()!=null){
            String name = rowItem.getMessage().getAttach().getTitle();
            // Both a real null and the literal text "null" become an empty string, so the launched
            // screens never get that text as a name.
            if (name == null || name.equals("null")) {
                name = "";
            }
            holder.name=name;
            String desc = rowItem.getMessage().getAttach().getDesc();
            if (desc == null ||desc.equals("null")) {
                desc = "";
            }
            holder.desc=desc;
            holder.img=rowItem.getMessage().getAttach().getContentImg();
            holder.pID=rowItem.getMessage().getAttach().getPID();
            holder.addr=rowItem.getMessage().getAttach().getAddr();
            holder.isRegd=rowItem.getMessage().getAttach().getIsRegd();
            holder.startTime=rowItem.getMessage().getAttach().getStartTime();

        }
        // When block is false nothing is changed here, and a recycled row keeps whatever
        // delete-button visibility it had.
        if(block){
            holder.deleteOne.setVisibility(View.GONE);
            holder.deleteTwo.setVisibility(View.GONE);
        }

        Log.d(TAG,"holder: rowItem.getMessage(): "+rowItem.getMessage());
        // msgType decides which content block is shown further down and which screen a tap opens.
        holder.msgType=rowItem.getMessage().getMsgType();
        Log.d(TAG, "holder.msgType: " + String.valueOf(holder.msgType));
        holder.toFbId=rowItem.getToFbId();


        Log.d(TAG,"jordan ,userFbId.equals(holder.toFbId): "+ userFbId.equals(holder.toFbId));
        // A message addressed to the viewer goes in the "one" half. Anything else, including the
        // viewer's own sent messages, goes in the "two" half. Exactly one half is visible per row.
        if(userFbId.equals(holder.toFbId)){
            holder.layOne.setVisibility(View.VISIBLE);
            holder.layTwo.setVisibility(View.GONE);
        }

        else{
            holder.layOne.setVisibility(View.GONE);
            holder.layTwo.setVisibility(View.VISIBLE);
        }
        holder.id=rowItem.getId();
        Log.d(TAG,"106 id: "+holder.id);
        // An effectively final copy so the anonymous listeners below can refer to this bind's
        // holder. The listeners are rebuilt on every bind, so they never point at a stale holder.
        final ViewHolder holder1 = holder;
        holder.deleteOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"110 parent: "+v.getParent().getParent().getParent().toString());
                // The delete button sits three levels below the row root that carries the
                // ViewHolder tag. This depth is tied to the chat_submain_two nesting; a wrong
                // depth reaches a view with no tag and gives a null holder.
                final View cardTopMostView=(View) v.getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"113 id: "+holderr.id);
                // Deletion is routed only through a Chats host. In any other context the tap does
                // nothing.
                if(context instanceof Chats){
                    holder1.deleteOne.setVisibility(View.GONE);
                    Log.d(TAG,"114 delete button pressed");
                    ((Chats) context).DeleteMsg(holder1.id);
                }
            }
        });
        holder.deleteTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"123 parent: "+v.getParent().getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"126 id: "+holderr.id);
                Log.d(TAG,"126 context :"+(context instanceof Chats));
                // Here the id comes from the holder found through the view tree, which for this
                // row is the same object as holder1.
                if(context instanceof Chats) {
                    holder1.deleteOne.setVisibility(View.GONE);
                    Log.d(TAG,"128 delete button pressed");
                    ((Chats)context).DeleteMsg(holderr.id);
                }
            }
        });


        // A long press toggles the shared block flag. When the flag is true, this row's sender
        // picture is hidden and its delete button shown. When false, they are restored. Because
        // the flag is static, a long press on row A sets it false; a later long press on row B
        // then sets it true and hides B's delete, while A keeps its button until it is rebound.
        holder.msgLayOne.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d(TAG,"137 parent: "+v.getParent().getParent().toString());
                // The message layouts are two levels below the tagged row root, one fewer than the
                // delete buttons.
                final View cardTopMostView=(View) v.getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"140 block: "+block);
                if(block) {
                    block=false;
                    holderr.creatorDpOne.setVisibility(View.GONE);
                    holderr.deleteOne.setVisibility(View.VISIBLE);
                }else{
                    block=true;
                    holderr.creatorDpOne.setVisibility(View.VISIBLE);
                    holderr.deleteOne.setVisibility(View.GONE);
                }
                // Returning true consumes the long press, so the plain click listener on the same
                // layout does not also fire when the finger lifts.
                return true;
            }
        });

        holder.msgLayTwo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d(TAG,"157 parent: "+v.getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"160 block: "+block);
                if(block){
                    block=false;
                    holderr.creatorDpTwo.setVisibility(View.GONE);
                    holderr.deleteTwo.setVisibility(View.VISIBLE);
                }
                else{
                    block=true;
                    holderr.creatorDpTwo.setVisibility(View.VISIBLE);
                    holderr.deleteTwo.setVisibility(View.GONE);
                }
                return true;
            }
        });


        // A normal tap opens the attachment. For a plain text message onClickAttachment matches
        // neither type and does nothing.
        holder.msgLayOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"137 parent: "+v.getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"140 block: ");
                onClickAttachment(holderr);
            }
        });

        holder.msgLayTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"157 parent: "+v.getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                Log.d(TAG,"160 block: ");
                onClickAttachment(holderr);

            }
        });

        holder.buyBtn_aProd_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"buyBtn_aProd_one parent: "+v.getParent().getParent().getParent().getParent().getParent().getParent().toString());
                // Buy and wish buttons are six levels below the row root. The walk must match the
                // layout nesting, or getTag returns null and the handler gets no holder.
                final View cardTopMostView=(View) v.getParent().getParent().getParent().getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                onClickProdBuy(holderr);
            }
        });
        holder.buyBtn_aProd_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "buyBtn_aProd_two parent: " + v.getParent().getParent().getParent().getParent().getParent().getParent().toString());
                final View cardTopMostView = (View) v.getParent().getParent().getParent().getParent().getParent().getParent();
                ViewHolder holderr = (ViewHolder) cardTopMostView.getTag();
                onClickProdBuy(holderr);
            }
        });
        holder.wishBtn_aProd_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"wishBtn_aProd_one parent: "+v.getParent().getParent().getParent().getParent().getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent().getParent().getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                onClickProdAdd2Wish(holderr);
            }
        });
        holder.wishBtn_aProd_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"wishBtn_aProd_two parent: "+v.getParent().getParent().getParent().getParent().getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent().getParent().getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                onClickProdAdd2Wish(holderr);
            }
        });

        holder.editTime_atch_plc_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"editTime parent: "+v.getParent().getParent().getParent().getParent().toString());
                // Edit-time buttons are four levels below the row root. The cast to Chats is not
                // guarded here, so the host must be Chats whenever a place row's edit button can
                // be tapped. The position comes from holder1 and the rest from the holder found in
                // the tree.
                final View cardTopMostView=(View) v.getParent().getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                ((Chats)context).editTime(holder1.position,holderr.id,holderr.pID,holderr.name,holderr.desc,holderr.addr,holderr.isRegd,holderr.img,holderr.startTime);
            }
        });
        holder.editTime_atch_plc_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"editTime parent: "+v.getParent().getParent().getParent().getParent().toString());
                final View cardTopMostView=(View) v.getParent().getParent().getParent().getParent();
                ViewHolder holderr=(ViewHolder)cardTopMostView.getTag();
                ((Chats)context).editTime(holder1.position,holderr.id,holderr.pID,holderr.name,holderr.desc,holderr.addr,holderr.isRegd,holderr.img,holderr.startTime);
            }
        });

        // The picture always belongs to the sender, whichever half displays it.
        String userfbID = rowItem.getFromFbId();

        /*************** Get creator Image URL using FB ID *****************/
        String userImageURL = "http://graph.facebook.com/" + userfbID + "/picture?type=square&height=" + 200 + "&width=" + 200;
        // Same test as the half selection above, so the data is written into the half that is
        // visible.
        if(userFbId.equals(holder.toFbId)) {

                Log.d(TAG,"94,  its NOT my post");
               // Glide caches both the original and the transformed image on disk, and
               // RoundImageTransform crops the image to a circle.
               Glide.with(context).load(userImageURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundImageTransform(context))
                        .into(holder.creatorDpOne);

                holder.creatorDpOne.setVisibility(View.VISIBLE);

                /*************** get datetime from chat *****************/

                String date = rowItem.getMessageDate();

                // The stored date is parsed as epoch milliseconds. A non-numeric string throws
                // NumberFormatException out of getView.
                long  date_long = Long.parseLong(date);
                Date  mydate = new Date(date_long);
                String update_date = mydate.toString();
                // Date.toString includes the device's zone label. Only the exact text GMT+05:30 is
                // removed, and any other zone label stays in the displayed date.
                update_date = update_date.replace("GMT+05:30", "");
                holder.commentDateOne.setText(update_date);

                /*************** set message / attachment data  *****************/
                Log.d(TAG, "MessageType : " + String.valueOf(holder.msgType));
                // Plain text hides the attachment card and the place time bar, then shows the text
                // bubble.
                if (holder.msgType == MessageType.normalText) { // plain text message
                    holder.chat_attach_one.setVisibility(View.GONE);
                    holder.timeLay_atch_plc_one.setVisibility(View.GONE);

                    holder.messageOne.setVisibility(View.VISIBLE);
                    holder.messageOne.setText(rowItem.getMessage().getText());
                }
                else { // attachment: product or place

                    // In this half, every type other than plain text, including a null msgType,
                    // reaches the attachment card. The "two" half checks for product and place
                    // explicitly.
                    holder.messageOne.setVisibility(View.GONE);
                    holder.chat_attach_one.setVisibility(View.VISIBLE);

                    // A product shows the buy and wish button bar and hides the time bar. Whether
                    // a price shows is decided further down.
                    if(holder.msgType == MessageType.product){
                        holder.timeLay_atch_plc_one.setVisibility(View.GONE);
                        holder.btn_aProd_one.setVisibility(View.VISIBLE);
                    }
                    // A place hides the price and product buttons and shows the start time copied
                    // into the holder earlier. If a place attachment carries a price, the price
                    // check below makes the price visible again.
                    if(holder.msgType == MessageType.place){
                        holder.attach_price_one.setVisibility(View.GONE);
                        holder.btn_aProd_one.setVisibility(View.GONE);
                        holder.timeLay_atch_plc_one.setVisibility(View.VISIBLE);
                        holder.startTime_atch_plc_one.setText(holder.startTime);
                    }
                    Attachment attach = rowItem.getMessage().getAttach();
                    // The description is normalised on the Attachment object itself, so the model
                    // item changes, not just the view.
                    if (attach.getDesc() == null || attach.getDesc().equals("null")) {
                        attach.setDesc("");
                    }
                    holder.attach_desc_one.setText(attach.getDesc());
                    String title = attach.getTitle();
                    // Titles longer than 40 characters are cut to their first 40 plus "...". For
                    // example, a 55-character title is shown as 43 characters.
                    if(title != null && title.length()>40) {title = title.substring(0, 40) + "..."; }
                    holder.attach_heading_one.setText(title);

                    Glide.with(context)
                            .load(attach.getContentImg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.attach_image_one);

                    // A non-empty price must parse as a float, or NumberFormatException escapes
                    // getView. intValue truncates, so "499.99" shows as "Rs 499/-". A null, empty
                    // or "null" price clears the text but leaves the view's visibility unchanged.
                    if(attach.getPrice() != null && !attach.getPrice().equals("") && !attach.getPrice().equals("null")) {
                        holder.attach_price_one.setVisibility(View.VISIBLE);
                        holder.attach_price_one.setText("Rs " + Float.valueOf(attach.getPrice()).intValue() + "/-");
                    }
                    else{
                        holder.attach_price_one.setText("");
                    }
                    // Set again from the same attachment that was copied earlier in this bind.
                    holder.pID = attach.getPID();

                }
        }
        else{
                // Mirrors the "one" half using the "two" views. The messages shown here are the
                // ones not addressed to the viewer.
                Log.d(TAG, "116, its MY post");
               Glide.with(context).load(userImageURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundImageTransform(context))
                        .into(holder.creatorDpTwo);

                holder.creatorDpTwo.setVisibility(View.VISIBLE);
                /*************** get datetime from chat *****************/

                String date = rowItem.getMessageDate();
                // Parsed and stripped the same way as in the "one" half, so the same
                // NumberFormatException rule applies.
                long date_long = Long.parseLong(date);
                Date mydate = new Date(date_long);
                String update_date = mydate.toString();
                update_date = update_date.replace("GMT+05:30", "");
                holder.commentDateTwo.setText(update_date);


                /*************** set message / attachment data  *****************/

                if (holder.msgType == MessageType.normalText) { // plain text message
                    holder.chat_attach_two.setVisibility(View.GONE);
                    holder.timeLay_atch_plc_two.setVisibility(View.GONE);
                    holder.messageTwo.setVisibility(View.VISIBLE);
                    holder.messageTwo.setText(rowItem.getMessage().getText());
                    Log.d(TAG, "MESSAGE:" + holder.messageTwo.getText());

                } else if(holder.msgType == MessageType.product ||holder.msgType == MessageType.place){ // attachment: product or place
                        holder.messageTwo.setVisibility(View.GONE);
                        holder.chat_attach_two.setVisibility(View.VISIBLE);
                     if(holder.msgType == MessageType.product){
                        holder.timeLay_atch_plc_two.setVisibility(View.GONE);
                        holder.btn_aProd_two.setVisibility(View.VISIBLE);
                    }
                    if(holder.msgType == MessageType.place){
                        holder.attach_price_two.setVisibility(View.GONE);
                        holder.btn_aProd_two.setVisibility(View.GONE);
                        holder.timeLay_atch_plc_two.setVisibility(View.VISIBLE);
                        holder.startTime_atch_plc_two.setText(holder.startTime);
                    }

                    Attachment attach = rowItem.getMessage().getAttach();

                    if (attach.getDesc() == null || attach.getDesc().equals("null")) {
                        attach.setDesc("");
                    }
                    holder.attach_desc_two.setText(attach.getDesc());
                    String title = attach.getTitle();
                    // Same 40-character cut as the "one" half.
                    if(title != null && title.length()>40) {title = title.substring(0, 40) + "..."; }
                    holder.attach_heading_two.setText(title);
                    Log.d(TAG, "IMAGE:::: " + attach.getContentImg());

                    Glide.with(context)
                            .load(attach.getContentImg())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.attach_image_two);

                    // Same price rule as the "one" half: truncated to whole rupees, and text
                    // cleared when the price is absent.
                    if(attach.getPrice() != null && !attach.getPrice().equals("") && !attach.getPrice().equals("null")) {
                        holder.attach_price_two.setVisibility(View.VISIBLE);
                        holder.attach_price_two.setText("Rs " + Float.valueOf(attach.getPrice()).intValue() + "/-");
                }
                else{
                    holder.attach_price_two.setText("");

                }


                    holder.pID = attach.getPID();

            }


        }

        // The returned row is the recycled view when one was given, so all of its state comes from
        // this bind or from earlier binds.
        return convertView;
    }
    /**
     * Caches the child views of one inflated row and the data of the message currently bound to
     * it. The constructor stores the holder as the row's tag, which is how every listener finds it
     * again.
     */
    private class ViewHolder {

        ImageView bgroundImg,creatorDpOne,creatorDpTwo;
        TextView messageOne,messageTwo,commentDateOne,commentDateTwo;
        LinearLayout msgLayOne, msgLayTwo;
        RelativeLayout layOne, layTwo;
        Button deleteOne, deleteTwo;
        private RelativeLayout chat_attach_one, chat_attach_two;
        private LinearLayout attach_imgLay_one,attach_imgLay_two,attach_details_one,attach_details_two;
        private ImageView attach_image_one, attach_image_two;
        private TextView attach_heading_one,attach_heading_two,attach_desc_one,attach_desc_two,attach_price_one,attach_price_two;
        private LinearLayout timeLay_atch_plc_one,timeLay_atch_plc_two;
        private TextView startTime_atch_plc_one,startTime_atch_plc_two;
        private Button editTime_atch_plc_one,editTime_atch_plc_two;
        private LinearLayout btn_aProd_one,btn_aProd_two;
        private LinearLayout buyBtn_aProd_one,buyBtn_aProd_two;
        private LinearLayout wishBtn_aProd_one,wishBtn_aProd_two;
        /**
         * Attachment data read by the click handlers. These start as empty strings so an unbound
         * holder never hands null to an intent.
         */
        private String pID,name,desc,addr,img,isRegd,startTime;
        private int position;
        private MessageType msgType;
        String toFbId;
        String id;
        /**
         * Holds the row's child views and registers the holder as the view's tag. The whole lookup
         * runs once per inflated row, not on every bind.
         */
        public ViewHolder(View v){

            creatorDpOne=(ImageView)v.findViewById(R.id.offerCreatorImgone);
            creatorDpTwo=(ImageView)v.findViewById(R.id.offerCreatorImgtwo);
            messageOne=(TextView)v.findViewById(R.id.commentone);
            messageTwo=(TextView)v.findViewById(R.id.commentwo);
            commentDateOne=(TextView)v.findViewById(R.id.commentDateone);
            commentDateTwo=(TextView)v.findViewById(R.id.commentDatetwo);
            msgLayOne=(LinearLayout)v.findViewById(R.id.msgLayOne);
            msgLayTwo=(LinearLayout)v.findViewById(R.id.msgLayTwo);
            layOne=(RelativeLayout)v.findViewById(R.id.oneLay);
            layTwo=(RelativeLayout)v.findViewById(R.id.twoLay);
            deleteOne=(Button)v.findViewById(R.id.deleteone);
            deleteTwo=(Button)v.findViewById(R.id.deletetwo);

            chat_attach_one = (RelativeLayout)v.findViewById(R.id.chat_attach_one);
            chat_attach_two = (RelativeLayout)v.findViewById(R.id.chat_attach_two);

            attach_imgLay_one = (LinearLayout)v.findViewById(R.id.attach_imageLay_one);
            attach_imgLay_two = (LinearLayout)v.findViewById(R.id.attach_imageLay_two);

            attach_details_one =(LinearLayout)v.findViewById(R.id.attach_details_one);
            attach_details_two=(LinearLayout)v.findViewById(R.id.attach_details_two);

            attach_image_one = (ImageView)v.findViewById((R.id.attach_image_one));
            attach_image_two = (ImageView)v.findViewById((R.id.attach_image_two));

            attach_heading_one = (TextView)v.findViewById((R.id.attach_heading_one));
            attach_heading_two = (TextView)v.findViewById((R.id.attach_heading_two));

            attach_desc_one = (TextView)v.findViewById((R.id.attach_desc_one));
            attach_desc_two = (TextView)v.findViewById((R.id.attach_desc_two));

            attach_price_one = (TextView)v.findViewById((R.id.attach_price_one));
            attach_price_two = (TextView)v.findViewById((R.id.attach_price_two));

            timeLay_atch_plc_one =(LinearLayout)v.findViewById(R.id.timeLay_attach_place_one);
            timeLay_atch_plc_two=(LinearLayout)v.findViewById(R.id.timeLay_attach_place_two);
            // Time bars start hidden, and getView reveals them only for place messages.
            timeLay_atch_plc_one.setVisibility(View.GONE);
            timeLay_atch_plc_two.setVisibility(View.GONE);
            startTime_atch_plc_one = (TextView)v.findViewById((R.id.startTime_attach_place_one));
            editTime_atch_plc_one = (Button)v.findViewById((R.id.editTime_ac_one));

            startTime_atch_plc_two = (TextView)v.findViewById((R.id.startTime_attach_place_two));
            editTime_atch_plc_two = (Button)v.findViewById((R.id.editTime_ac_two));

            btn_aProd_one = (LinearLayout) v.findViewById(R.id.btn_attachProd_one);
            btn_aProd_two =(LinearLayout) v.findViewById(R.id.btn_attachProd_two);

            buyBtn_aProd_one = (LinearLayout) v.findViewById(R.id.buyBtn_attachProd_one);
            buyBtn_aProd_two = (LinearLayout) v.findViewById(R.id.buyBtn_attachProd_two);

            wishBtn_aProd_one = (LinearLayout) v.findViewById(R.id.wishBtn_attachProd_one);
            wishBtn_aProd_two = (LinearLayout) v.findViewById(R.id.wishBtn_attachProd_two);
            // Wish buttons start visible, and this adapter never hides them. They are seen only
            // when their product button bar is shown.
            wishBtn_aProd_one.setVisibility(View.VISIBLE);
            wishBtn_aProd_two.setVisibility(View.VISIBLE);

            this.pID =""; this.name="";
            this.desc="";this.addr="";this.img="";
            this.isRegd=""; this.startTime="";
            // A position of -1 and a null msgType mark a holder that has not yet been bound.
            this.position=-1;
            this.msgType=null;
            this.toFbId="";this.id="";
            // Storing the holder as the tag is what lets getView reuse it and lets the listeners
            // recover it from any descendant view.
            v.setTag(this);
        }
    }
    /**
     * Opens a screen for the attachment type. A place opens RestaurantOwnerTimeline with the id,
     * name, description and address as extras. A product opens DetailView with the product id,
     * empty event fields and "mall" as the source. Each intent starts only when CheckNetwork
     * reports connectivity; otherwise a short toast is shown. Other types do nothing.
     */
    private void onClickAttachment(ViewHolder holderr) {
        if (holderr.msgType == MessageType.place) { // then restaurant type

            Intent intent = new Intent(context, RestaurantOwnerTimeline.class);
            intent.putExtra("restfbid", holderr.pID);
            intent.putExtra("restname", holderr.name);
            intent.putExtra("restoffer", holderr.desc);
            intent.putExtra("restAddress", holderr.addr);

            if (CheckNetwork.isInternetAvailable(context)) {
                context.startActivity(intent);

            } else
                Toast.makeText(context, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
        } else if (holderr.msgType == MessageType.product) { // then prod
            Log.d(TAG, " pid: " + holderr.pID);
            Intent x = new Intent(context, DetailView.class);
            x.putExtra("productId", holderr.pID);
            x.putExtra("eventId", "");
            x.putExtra("evType", "");
            x.putExtra("from", "mall");

            if (CheckNetwork.isInternetAvailable(context)) {
                context.startActivity(x);

            } else
                Toast.makeText(context, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
        }
    }
    /* Product Buy context.*/
    private void onClickProdBuy(ViewHolder holderr){
        Log.d("DetailView ", "BuyClickRedirectUrl:- ");
        // Builds the buy-redirect API URL from the domain string resource and the product id. The
        // "buyRedirect" label is only written to the log by executeGetUrl.
        String buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain)+
                "/api/v1/BuyClickRedirectUrl?ProductId=" + holderr.pID ;
        executeGetUrl(buyRedirectUrl , "buyRedirect" , null);
    }
    private void onClickProdAdd2Wish(ViewHolder holderr){

        // Starts AddActivity with the product id under the lower-case key "productid". The network
        // is not checked first, unlike the attachment tap.
        Intent intent = new Intent(context, AddActivity.class);
        intent.putExtra("productid", holderr.pID);

        context.startActivity(intent);
    }

    /**
     * Queues a GET on the app-wide Volley queue. If the JSON response has status "success", it
     * opens the "newurl" value with a view intent; any other status does nothing. Parse errors, a
     * missing key and a failed startActivity are caught and printed, so the user sees no message.
     */
    private void executeGetUrl(String exeUrl ,  final String nextMethod,  final Object fwdVal ) {
        Log.d("DetailView ", " [url] : " + exeUrl + " next method: " + nextMethod);
        IxveVioRequest jsonObjReq= new IxveVioRequest( Request.Method.GET, exeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  server_response) {

                        try {
                            JSONObject responseObj = new JSONObject(server_response);

                            // The literal comes first in the comparison, but getString still
                            // throws JSONException when "status" is absent, and that exception is
                            // caught below.
                            if ("success".equals(responseObj.getString("status"))) {


                                String redirectTo = responseObj.getString("newurl");

                                Log.d(TAG, "buyRedirect new URL:" + redirectTo);
                                // The action string is the standard Intent.ACTION_VIEW, which lets
                                // the system choose an app for the returned URI.
                                Intent viewIntent =
                                        new Intent("android.intent.action.VIEW",
                                                Uri.parse(redirectTo));
                                context.startActivity(viewIntent);
                            }

                        }catch (JSONException je) {
                            je.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and the tap gives no visible result.
                Log.d(TAG, " RespError:");
                error.printStackTrace();
                VolleyLog.d(TAG, "ERROR: " + error.getMessage());
            }
        }
        ) {
            @Override
            public String getBodyContentType() {
                // Overrides the content type that Volley reports for this request.
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Opens a 12-hour-style picker initialised to the current local time, and writes the chosen
     * time into v, which must be an EditText or the cast fails. hourOfDay is still 0 to 23, and
     * neither part is zero-padded: 14 and 5 give "14:5".
     */
    private void setTime(final View v) {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {

                                    ((EditText)v).setText(hourOfDay + ":" + minute);

                        }
                    }, mHour, mMinute, false);
            // show returns at once. The text is written later, in onTimeSet, only if the user
            // confirms a time.
            timePickerDialog.show();
        }
}
