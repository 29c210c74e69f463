package com.ixvevio.friends;

import android.content.Context;

import java.util.List;

/**
 * Rows of people the user may not know yet (new users, e.g. UserUnknown and the new-users
 * highlight), each with an "Add Friend" button; binds exactly as CustomAdapterAdd.
 */
public class CustomAdapterAddUnknown<T> extends CustomAdapterAdd<T> {

    public CustomAdapterAddUnknown(Context context, int resource, List<InviteClass> objects, boolean friends) {
        super(context, resource, objects, friends);
    }
}
