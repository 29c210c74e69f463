/*
 * Fills each row of a friends list with a picture, a name and one action button, and keeps the
 * button's state correct while rows are recycled. getView reuses a ViewHolder kept in the row
 * view's tag, loads the picture with Glide, and then decides from the friends flag and the row's
 * emailID, checked against the signed-in user's saved ID, whether to show the button. A tap checks
 * the network, records the emailID in requested, redraws the list and calls send, which queues the
 * request. Only a failed request removes the emailID again. action, done and url are the hooks a
 * subclass overrides to change the button's words and the call it makes.
 */
package com.ixvevio.friends;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the rows of friends who were added (picture, name) with an "Unfriend" button that ends
 * the friendship (GET /api/v1/unFriend?frndId= with the row's friendID), as the feed's "Friend
 * Added" card's button does; CustomAdapterAddUnknown makes it an "Add Friend" button instead. The
 * row layout passed in must hold the ImageView profilePic, the TextView username and the Button
 * unfriend (friendsacceptfb does). The button is not focusable, so a tap elsewhere on the row
 * still reaches the list's item click listener. No button is shown on the signed-in user's own
 * row, nor on any row when the friends flag is set.
 */
public class CustomAdapterAdd<T> extends ArrayAdapter<InviteClass> {

    /**
     * Used to inflate rows, to load pictures with Glide, for the network check and for every
     * toast.
     */
    Context context;

    int resource;

    /**
     * True when no row gets a button.
     */
    boolean friends;

    /**
     * emailIDs the button was used on in this list, so recycled rows keep the "done" label.
     */
    Set<String> requested = new HashSet<>();

    String TAG = getClass().getSimpleName();

    public CustomAdapterAdd(Context context, int resource, List<InviteClass> objects, boolean friends) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.friends = friends;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InviteClass rowItem = getItem(position);
        ViewHolder holder;

        // A new view gets a holder, which tags itself onto the view. A recycled view returns the
        // holder set in ViewHolder's constructor, so that setTag must stay or this cast yields
        // null.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resource, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String email = rowItem.getEmailID();
        // The emailID is used as the id in the picture address, asking for a 200 by 200 square.
        String userImageURL = "http://graph.facebook.com/" + email
                + "/picture?type=square&height=200&width=200";
        Glide.with(context)
                .load(userImageURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userDP);

        String name = rowItem.getUserName();
        // A null name, or the text "null" that a JSON null reads as, shows as an empty name.
        holder.userName.setText(name == null || name.equals("null") ? "" : name);

        // This is read on every bind. When no ID is saved it is null, and email.equals(null) is
        // false, so only the other checks can hide the button.
        String myUserFbID = AppController.getContext().getSharedPreferences("usersID", Context.MODE_PRIVATE)
                .getString("user_ID", null);
        // The listener is cleared as well, because a recycled view may still carry the previous
        // row's listener. The early return skips all of the button setup.
        if (friends || email == null || email.isEmpty() || email.equals("null") || email.equals(myUserFbID)) {
            holder.addBtn.setVisibility(View.GONE);
            holder.addBtn.setOnClickListener(null);
            return convertView;
        }

        // This must be set every time, because a recycled view may have been set to GONE by an
        // earlier row.
        holder.addBtn.setVisibility(View.VISIBLE);
        // The label comes from requested, not from the view. For example, after "a" is tapped, a
        // recycled view that now shows "a" is disabled with done(), while one showing "b" is
        // re-enabled with action().
        if (requested.contains(email)) {
            holder.addBtn.setText(done());
            holder.addBtn.setEnabled(false);
        } else {
            holder.addBtn.setText(action());
            holder.addBtn.setEnabled(true);
        }
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection nothing is recorded, so the button stays enabled for another
                // try.
                if (!CheckNetwork.isInternetAvailable(context)) {
                    Toast.makeText(context, "Check your internet connection and try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is marked before the request is sent, so the redraw disables the button
                // at once and a second tap cannot send twice. email and rowItem are the final
                // values captured for this row.
                requested.add(email);
                notifyDataSetChanged();
                send(email, url(rowItem));
            }
        });

        return convertView;
    }

    /** The button's word on a row. */
    String action() {
        return "Unfriend";
    }

    /** The button's word once used. */
    String done() {
        return "Unfriended";
    }

    /** The call the button makes for a row. */
    String url(InviteClass row) {
        // friendID is appended as it is, with no encoding.
        return AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/unFriend?frndId=" + row.friendID;
    }

    /**
     * Sends the button's call. A reply whose status is not "success" shows "Friend Request
     * Pending", as the profile's buttons do; a failed request clears the row's "done" label so it
     * can be tried again.
     */
    private void send(final String email, String url) {
        Log.d(TAG, "url: " + url);

        IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String server_response) {
                        Log.d(TAG, "[send()] onResponse: " + server_response);
                        try {
                            // A reply that is not JSON, or that lacks "status", throws and is only
                            // logged. The row then keeps its "done" label.
                            String status = new JSONObject(server_response).getString("status");
                            if (!status.equals("success")) {
                                Toast.makeText(context, "Friend Request Pending", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "[send()] Error: " + error.getMessage());
                // Removing the emailID and redrawing brings back action() and re-enables the
                // button.
                requested.remove(email);
                notifyDataSetChanged();
                Toast.makeText(context, "Oops !! Something went wrong. Try again", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private class ViewHolder {
        ImageView userDP;
        TextView userName;
        Button addBtn;

        public ViewHolder(View v) {
            userDP = (ImageView) v.findViewById(R.id.profilePic);
            userName = (TextView) v.findViewById(R.id.username);
            addBtn = (Button) v.findViewById(R.id.unfriend);
            // A focusable button in a row would take the row's clicks away from the list's item
            // click listener.
            addBtn.setFocusable(false);
            // getView reads this tag back to reuse the holder instead of looking up the views
            // again.
            v.setTag(this);
        }
    }
}
