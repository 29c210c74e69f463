/*
 * Keeps all of CustomAdapterAdd's row binding, button state and request handling, and changes only
 * its three hooks: the button's two labels and the URL, which sends a friend request for the row's
 * emailID.
 */
package com.ixvevio.friends;

import android.content.Context;

import com.ixvevio.AppController;
import com.ixvevio.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.util.List;

/**
 * Rows of people the user may not know yet (new users, e.g. UserUnknown and the new-users
 * highlight), bound as CustomAdapterAdd does but with an "Add Friend" button that sends a friend
 * request to the row's emailID (GET /api/v1/friend/add?friendemail=...).
 */
public class CustomAdapterAddUnknown<T> extends CustomAdapterAdd<T> {

    public CustomAdapterAddUnknown(Context context, int resource, List<InviteClass> objects, boolean friends) {
        super(context, resource, objects, friends);
    }

    @Override
    String action() {
        return "Add Friend";
    }

    @Override
    String done() {
        return "Friend Request Sent";
    }

    @Override
    String url(InviteClass row) {
        try {
            return AppController.getInstance().getString(R.string.ixvevio_domain)
                    + "/api/v1/friend/add?friendemail=" + URLEncoder.encode(row.emailID, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return AppController.getInstance().getString(R.string.ixvevio_domain)
                    + "/api/v1/friend/add?friendemail=" + row.emailID;
        }
    }
}
