/*
 * Binds each FriendMessage to a chat-list card that shows the other participant's name, their
 * Facebook picture and the message text. getView reads the signed-in user's id from shared
 * preferences and compares it with the message's sender and receiver ids to choose the other side.
 * It keeps view lookups and the row's bound values in a ViewHolder stored as the view's tag.
 * Tapping a card opens Chats, a long press swaps the picture for a delete button, and delete calls
 * back into ChatList.
 */
package com.ixvevio.friends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.R;
import com.ixvevio.RoundImageTransform;

import java.util.List;

public class CustomAdapterList<T> extends ArrayAdapter<FriendMessage> {
	
    String TAG = this.getClass().getSimpleName();

    Context context;
    int resource;
    /**
     * One flag for the whole adapter, read and flipped by every row's long-press listener; true
     * means the next long press on any row shows its delete button.
     */
    Boolean pressed = true;
    String userFbId;
    String url;
    SharedPreferences fbsharedPref;
    String myUserFbID;



    public CustomAdapterList(Context context, int resource, List<FriendMessage> objects, String userFbId) {

        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.userFbId = userFbId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FriendMessage rowItem = getItem(position);

        // Read again on every bind; when no id is stored, the fixed fallback is compared against
        // the message ids instead.
        fbsharedPref = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE);
        myUserFbID = fbsharedPref.getString("user_ID", "123456789");
        final ViewHolder holder;

        // A null convertView means nothing is being recycled, so a new card is inflated and the
        // ViewHolder constructor tags it; otherwise the holder is taken from the recycled view's
        // tag.
        if(convertView== null) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.chatlist_card, null);
            holder = new ViewHolder(convertView);

        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }


        holder.fromFbId = rowItem.getFromFbId();
        holder.toFbId = rowItem.getToFbId();
        holder.lastMsg = rowItem.getMessage().getText();
        // Stays empty when the stored id matches neither sender nor receiver; in that case usrName
        // and toId also keep whatever the holder held before, which is empty for a new holder.
        String userfbID="";


        // Show the other participant of the conversation
        if(myUserFbID.equals(holder.fromFbId)){
            // E.g. stored id A, message from A to B: the card shows B's name, loads B's picture
            // and opens the chat with B's id.
            holder.usrName = rowItem.getToUserName();
            userfbID = rowItem.getToFbId();
            holder.toId = rowItem.getToId();
        }

        else if(myUserFbID.equals(holder.toFbId)){
            holder.usrName = rowItem.getFromUserName();
            userfbID =rowItem.getFromFbId();
            holder.toId = rowItem.getFromId();

        }




        holder.pos = position;
        Log.d(TAG, "msg: "+holder.lastMsg);
        Log.d(TAG, "name: "+holder.usrName);

        // Each bind hides delete and, further down, shows the picture, so a recycled view does not
        // keep another row's long-press state; the shared pressed flag is not reset.
        holder.delete.setVisibility(View.GONE);

        String userImageURL = "http://graph.facebook.com/" + userfbID + "/picture?type=square&height=200&width=200";



        // Listeners read holder1's fields when clicked, not now, so they use whatever the holder
        // was last bound to.
        final ViewHolder holder1 = holder;

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Chats.class);
                intent.putExtra("friendId", holder1.toId);
                intent.putExtra("friendName", holder1.usrName);
                // Needed because context need not be an Activity, and starting an activity from a
                // non-Activity context requires a new task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "104, "+ (context instanceof ChatList));
                // With any other context type the delete tap only logs and does nothing else.
                if(context instanceof ChatList)
                    ((ChatList)context).DeleteList(holder1.pos, holder1.toId);

            }
        });

        // Long press toggles between the delete button and the user image
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d(TAG, "109, pressed :"+pressed);
                if(pressed){
                    pressed = false;
                    holder1.delete.setVisibility(View.VISIBLE);
                    holder1.userImg.setVisibility(View.GONE);
                }else {
                    pressed = true;
                    holder1.delete.setVisibility(View.GONE);
                    holder1.userImg.setVisibility(View.VISIBLE);
                }
                // Returning true consumes the long click, so the click listener does not also
                // fire.
                return true;
            }
        });




        // Glide loads asynchronously and caches both the original and the round-transformed image
        // on disk.
        Glide.with(context).load(userImageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundImageTransform(context)).into(holder.userImg);
        holder.userImg.setVisibility(View.VISIBLE);
        holder.lastMessage.setText(holder.lastMsg);
        holder.userName.setText(holder.usrName);

        return convertView;

    }

    private class ViewHolder{

        ImageView userImg;
        TextView lastMessage;
        TextView userName;
        RelativeLayout mainLayout;
        Button delete;
        String toId;
        String lastMsg;
        String usrName;
        String fromFbId;
        String toFbId;
        int pos;


        public ViewHolder(View v){

            userImg = (ImageView) v.findViewById(R.id.userImage);
            lastMessage = (TextView) v.findViewById(R.id.message);
            userName = (TextView) v.findViewById(R.id.userName);
            mainLayout = (RelativeLayout) v.findViewById(R.id.chatList);
            delete = (Button) v.findViewById(R.id.delete);

            toId = "";
            lastMsg = "";
            usrName = "";
            fromFbId = "";
            toFbId = "";
            pos = 0;

            v.setTag(this);
        }

    }
}
