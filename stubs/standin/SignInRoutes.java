/*
 * Server stand-in, sign-in part: sign-up with the Facebook identity, the
 * phone check by a one-time code, the friendship an invite's install makes, and the feed's card
 * of the users who joined.
 */
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SignInRoutes {

    /*
     * No SMS can be sent from here and the app reads none: it posts the code its build carries.
     * This gateway stand-in issues that code for each number it is asked to check.
     */
    static final String OTP_CODE = "OTP_CODE_PLACEHOLDER";

    /** Numbers waiting for their code, by user. */
    private final Map<Store.User, String> pending = new HashMap<>();

    /**
     * The feed's card of the users who joined in the last days (the newest six pictured), for
     * everyone: a sign-up with others there to see it puts a new one in place of the last.
     */
    static void newUsersCard(Store store) throws Exception {
        JSONObject card = AppServer.json("evProductNotificationType", "notifyNewUserInfos");
        int count = 0;
        for (Store.User user : PeopleRoutes.newest(store)) {
            if (user.joined > System.currentTimeMillis() - TrendingRoutes.DAYS && ++count <= 6) {
                card.put("friendsImageID" + count, user.fbId);
            }
        }
        store.events.removeIf(event -> event.optString("evProductNotificationType").equals("notifyNewUserInfos"));
        store.addEvent(card.put("friendcount", String.valueOf(count))
                .put("categoryname", count + (count == 1 ? " person" : " people") + " joined IxveVio this week"));
    }

    SignInRoutes(AppServer server) {
        final Store store = server.store;

        server.on("/socialSignUp", call -> {
            String fbId = call.param("email");
            String name = call.param("username");
            if (fbId.isEmpty() || call.param("password").isEmpty()) {
                return AppServer.json("result", "failure", "message", "Facebook id and token are needed");
            }
            Store.User user = store.user(fbId);
            boolean isNew = user == null;
            if (isNew) {
                user = store.addUser(fbId, name);
                if (store.users.size() > 1) {
                    newUsersCard(store);
                }
            } else if (!name.isEmpty()) {
                user.name = name;
            }
            call.signIn(user);
            return AppServer.json("result", "success", "access_token", call.newSession, "userid", user.id,
                    "restaurantvendor", String.valueOf(user.vendor),
                    "message", isNew || !user.verified ? "signup" : "login");
        });

        // an invite's install: its inviter (a server user id) and the new user become friends
        server.on("/api/v1/referby/addfrnd", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            Store.User inviter = store.userById(call.param("referId"));
            if (inviter == null || inviter == user) {
                return AppServer.status("failure");
            }
            store.befriend(user.fbId, inviter.fbId);
            return AppServer.status("success");
        });

        server.on("/web/usermobsignup/genotp", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            String number = call.param("userCellNo");
            if (!number.matches("\\d{10}")) {
                return AppServer.status("failure");
            }
            pending.put(user, number);
            return AppServer.status("success");
        });

        server.on("/web/usermobsignup/otpverify", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            String number = pending.get(user);
            if (number == null || !OTP_CODE.equals(call.param("userOTP"))) {
                return AppServer.status("failure");
            }
            pending.remove(user);
            user.phone = number;
            user.verified = true;
            return AppServer.status("success");
        });
    }
}
