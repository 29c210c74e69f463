/*
 * Server stand-in, its own web pages, which the app opens in its web view (WebbDetail): the
 * signed-in user's wallet (the profile's header), a restaurant owner's analytics (the vendor's
 * menu, a deal request's notice), and About's terms and privacy policy and about us, the last two
 * plain HTML files beside this one.
 */
package standin;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class WebRoutes {

    WebRoutes(AppServer server) {
        final Store store = server.store;

        for (String file : new String[] {"privacy-policy.html", "aboutus.html"}) {
            server.on("/" + file, call -> new AppServer.Reply(200, "text/html; charset=utf-8",
                    Files.readAllBytes(Paths.get("stubs/standin/" + file))));
        }

        // the user's offers with their cashback, and the selfies they posted to earn
        server.on("/web/wallet", call -> {
            Store.User user = call.user();
            if (user == null) {
                return AppServer.notSignedIn();
            }
            StringBuilder offers = new StringBuilder();
            for (JSONObject offer : PeopleRoutes.offers(store, user.fbId)) {
                offers.append("<li>").append(escape(offer.getString("title"))).append(": ").append(offer.getString("buyerDiscount"))
                        .append("% cashback to a friend who buys through it, ").append(offer.getString("discount")).append("% to you</li>");
            }
            StringBuilder selfies = new StringBuilder();
            SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            for (JSONObject post : OwnerRoutes.selfiesToEarn(store.restaurants, user.fbId)) {
                selfies.append("<li>").append(escape(post.getString("restaurantName"))).append(", ")
                        .append(escape(post.getString("restaurantAddress"))).append(": ")
                        .append(date.format(new Date(post.getLong("time")))).append("</li>");
            }
            return page("Wallet", "<h2>Offers</h2>" + list(offers, "No offers yet") + "<h2>Selfies posted to earn</h2>"
                    + list(selfies, "No selfies yet"));
        });

        // the owner's restaurant: its check-ins, likes, and customers' deals by their status
        server.on("/web/Restaurant", call -> {
            Restaurants.Restaurant r = call.user() == null ? null : store.restaurants.ownedBy(call.user());
            if (r == null) {
                return call.user() == null ? AppServer.notSignedIn() : page("Restaurant Analytics", "<p>No restaurant is yours yet</p>");
            }
            Map<String, Integer> deals = new TreeMap<>();
            for (JSONObject post : r.posts) {
                if (post.has("restaurantOfferId")) {
                    deals.merge(post.optString("restaurantofferstatus"), 1, Integer::sum);
                }
            }
            StringBuilder rows = new StringBuilder();
            for (Map.Entry<String, Integer> status : deals.entrySet()) {
                rows.append(row(status.getKey(), status.getValue()));
            }
            return page(r.name, "<p>" + escape(r.address) + "</p><table>" + row("Check-ins", r.checkins.size())
                    + row("Likes", r.likes.size()) + "</table><h2>Deals</h2>"
                    + (deals.isEmpty() ? "<p>No deals yet</p>" : "<table>" + rows + "</table>"));
        });
    }

    private static AppServer.Reply page(String title, String body) {
        return new AppServer.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>");
    }

    private static String list(StringBuilder items, String none) {
        return items.length() == 0 ? "<p>" + none + "</p>" : "<ul>" + items + "</ul>";
    }

    private static String row(String name, int count) {
        return "<tr><td>" + escape(name) + "</td><td>" + count + "</td></tr>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
