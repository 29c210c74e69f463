/*
 * Tests how the app handles its install referrer: a broadcast carries the referrer, and on
 * reaching home the app either makes the inviter and the new user friends or, for a restaurant
 * referrer, opens the pin claim.
 */
package com.ixvevio;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class InviteTest extends AppTest {

    /**
     * The broadcast is limited to the app's own package, and settle lets its receiver run before
     * the sign-in that follows.
     */
    private static void installFrom(String referrer) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
        settle();
    }

    @Test
    public void anInvitedUserBecomesTheInvitersFriendOnReachingHome() throws Exception {
        String inviter = server.store.addUser("20001", "Kiran Shetty").id;
        installFrom(inviter);

        home("20002", "Nisha Pai");

        waitUntil(() -> server.store.friendsOf("20002").contains("20001"));
        assertTrue(server.store.friendsOf("20001").contains("20002"));
    }

    @Test
    public void aRestaurantsInstallOpensThePinClaim() throws Exception {
        installFrom("newrestaurant");

        home("20003", "Arun Bhat");

        next(EnterSixDigitsPin.class);
    }
}
