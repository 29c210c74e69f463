/*
 * Server stand-in, mall part: a product catalogue, the mall grid, a product's
 * details and the people interested in it, buy clicks, offers (cashback by the user's friends)
 * boosted by a Facebook post, posting a product from a vendor's page, search, and wishlists.
 * The catalogue is a data file: stubs/standin/products.json, or the file -Dproducts= names.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MallRoutes {

    /**
     * Products in a page of the mall grid: more than a phone's screen shows (6 cards fill a
     * 360x640 one), so the grid scrolls, and scrolling asks for the next page.
     */
    static final int PAGE = 10;
    /** Offers on dearer products can't be boosted by a Facebook post. */
    static final int BOOST_PRICE_LIMIT = 20000;

    static class Product {
        String id, title, description, image, url, vendor;
        /** null when unknown (a product posted from a vendor's page). */
        Integer price;
        int stock;
        final List<String> images = new ArrayList<>();

        /** A product as the grid, search and suggestions show it. */
        JSONObject card() {
            return AppServer.json("productid", id, "imageurl", image, "producturl", url, "vendor", vendor,
                    "footer", String.valueOf(price), "isSimilarProducts", false);
        }
    }

    /** An offer a user posted on a product: its event on the feed and its cashback. */
    static class Offer {
        String eventId;
        Store.User user;
        Product product;
        int buyerDiscount, refererDiscount;
        JSONObject card;
    }

    static class Category {
        String id, name;
        /** Product id to what the user said adding it (microblog, isprivate, taggedFrnds). */
        final Map<String, JSONObject> items = new LinkedHashMap<>();
    }

    private final Map<String, Product> products = new LinkedHashMap<>();
    /** Where each user's mall grid has got to. */
    private final Map<Store.User, Integer> gridNext = new HashMap<>();
    /** What users did with products (wishlist, createOffer, buy), as DetailView lists them. */
    private final List<JSONObject> activities = new ArrayList<>();
    /** Discounts quoted by createOffer, by discount key. */
    private final Map<String, Offer> quotes = new HashMap<>();
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    /** Cashback buys through an offer: user id / event id / day. */
    private final Set<String> offerBuys = new HashSet<>();
    private final Map<Store.User, List<Category>> wishlists = new HashMap<>();
    private final Store store;

    MallRoutes(AppServer server) {
        store = server.store;
        String file = System.getProperty("products", "stubs/standin/products.json");
        try {
            load(file);
        } catch (Exception e) {
            throw new IllegalStateException("can't read the product catalogue " + file, e);
        }

        // the mall grid: the first page, then the next ones as the user scrolls
        server.on("/api/vi/one/gridview", call -> {
            gridNext.put(call.user(), 0);
            return page(call.user());
        });
        server.on("/api/v1/gridview/next", call -> page(call.user()));

        server.on("/api/v1/detailviewMall", call -> {
            Product product = products.get(call.param("productId"));
            if (product == null) {
                return "null";
            }
            Offer offer = offers.get(call.param("createoffer_eventid"));
            return AppServer.json("prodDetail", AppServer.json("productid", product.id, "producturl", product.url,
                    "imageurl", product.image, "title", product.title, "descText", product.description,
                    "footer", String.valueOf(product.price), "vendor", product.vendor),
                    "fbBoostEnabled", boostable(product), "referId", offer == null ? "null" : offer.user.id);
        });

        server.on("/api/v1/getlatestPrice", call -> {
            Product product = products.get(call.param("ProductId"));
            if (product == null || product.price == null) {
                return AppServer.status("false");
            }
            return AppServer.json("status", "true", "Price", String.valueOf(product.price),
                    "instock", String.valueOf(product.stock > 0));
        });

        server.on("/api/v1/getfriendslist", call -> {
            JSONArray friends = new JSONArray();
            if (call.user() != null) {
                for (String fbId : store.friendsOf(call.user().fbId)) {
                    Store.User friend = store.user(fbId);
                    friends.put(AppServer.json("friendEmail", fbId, "friendName", friend == null ? fbId : friend.name,
                            "idFriend", friend == null ? "" : friend.id));
                }
            }
            return friends;
        });

        server.on("/api/v1/pplInterestedInProduct", call -> {
            JSONArray people = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (JSONObject activity : activities) {
                if (activity.getString("productId").equals(call.param("pid")) && seen.add(activity.getString("useremail"))) {
                    people.put(activity);
                }
            }
            return people;
        });

        // a product's link at its vendor (from any card of the feed too); a cashback buy through
        // an offer counts once a day
        server.on("/api/v1/BuyClickRedirectUrl", call -> {
            Store.User user = call.user();
            Product product = products.get(call.param("ProductId"));
            Offer offer = offers.get(call.param("eventId"));
            if (user == null || product == null || offer != null && (offer.product != product
                    || !offerBuys.add(user.id + "/" + offer.eventId + "/" + LocalDate.now()))) {
                return AppServer.status("failed");
            }
            activity(user, product, "buy");
            return AppServer.json("status", "success", "newurl", product.url);
        });

        server.on("/api/v1/moreproducts/android/mobile", call -> {
            Product product = products.get(call.param("ProductId"));
            List<Product> more = new ArrayList<>();
            for (Product other : products.values()) {
                if (product != null && other != product && other.vendor.equals(product.vendor)) {
                    more.add(other);
                }
            }
            return cards(more);
        });

        // an offer: the buyer's cashback grows with their friends, the referrer's with half of them
        server.on("/api/v1/createOffer", call -> {
            Offer quote = quote(call.user(), products.get(call.param("ProductId")));
            if (quote == null) {
                return AppServer.status("failed");
            }
            String key = store.newId();
            quotes.put(key, quote);
            return AppServer.json("status", quote.product.stock > 0 ? "success" : "failed", "discount_key", key,
                    "jsondata", AppServer.json("buyerDiscount", String.valueOf(quote.buyerDiscount),
                            "refererDiscount", String.valueOf(quote.refererDiscount)));
        });

        // what a Facebook post of the offer would give: twice the cashback
        server.on("/api/v1/fbpostoffer", call -> {
            Offer quote = quote(call.user(), products.get(call.param("productid")));
            if (quote == null) {
                return AppServer.status("failed");
            }
            Product product = quote.product;
            List<String> images = product.images.isEmpty() ? Collections.singletonList(product.image) : product.images;
            return AppServer.json("statusCode", boostable(product) ? "fb_post_offer_status_success"
                            : "fb_post_offer_status_exceeds_product_price_limit",
                    "fbPostDiscount", 2 * quote.buyerDiscount,
                    "statusText", "Boost your offer",
                    "imageUrl", String.join(",", images),
                    "responseText", "Share the offer on Facebook to get " + 2 * quote.buyerDiscount + "% cashback",
                    "shareUrl", shareLink(call));
        });

        server.on("/api/v1/postOffer", call -> {
            JSONObject card = postOffer(call.user(), call.param("ProductId"), call.param("discount_key"), call.param("microBlog"));
            if (card == null) {
                return AppServer.status("failed");
            }
            return AppServer.json("status", "success", "eventid", card.getString("eventid"), "userid", call.user().id,
                    "BuyerDiscount", card.getString("buyerDiscount"), "username", call.user().name,
                    "sharelink", shareLink(call));
        });

        // the app's word that the user posted the offer on Facebook: the boosted cashback holds
        server.on("/api/v1/fbpostoffer/status", call -> {
            Offer offer = offers.get(call.param("eventid"));
            if (offer == null || offer.user != call.user() || !call.param("status").equals("success")
                    || !boostable(offer.product)) {
                return AppServer.status("failed");
            }
            offer.buyerDiscount = Math.max(offer.buyerDiscount, Integer.parseInt(call.param("fbpostdiscount")));
            offer.card.put("buyerDiscount", String.valueOf(offer.buyerDiscount));
            return AppServer.status("success");
        });

        // a product page the user found at a vendor's site: known by its link, or added
        server.on("/api/v1/postproduct", call -> {
            String url = call.param("product_url");
            Product product = null;
            for (Product known : products.values()) {
                if (known.url.equals(url)) {
                    product = known;
                }
            }
            URI uri = url.isEmpty() ? null : URI.create(url);
            String path = uri == null || uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
            if (product == null && call.user() != null && uri != null && uri.getHost() != null && !path.isEmpty()) {
                product = new Product();
                product.id = store.newId();
                product.url = url;
                product.vendor = uri.getHost().replaceAll("^(www|m)\\.", "").replaceAll("\\..*", "");
                product.title = path.split("/")[0].replace('-', ' ');
                product.description = "";
                product.image = "";
                product.stock = 1;
                products.put(product.id, product);
            }
            JSONArray answer = new JSONArray();
            if (product != null) {
                answer.put(AppServer.json("id", product.id));
            }
            return answer;
        });

        server.on("/api/v1/products/autocomplete", call -> {
            JSONArray found = new JSONArray();
            String query = call.param("querystring").toLowerCase(Locale.ROOT);
            for (Product product : products.values()) {
                if (!query.isEmpty() && found.length() < 5 && product.title.toLowerCase(Locale.ROOT).contains(query)) {
                    found.put(AppServer.json("id", product.id, "title", product.title, "image", product.image,
                            "price", String.valueOf(product.price)));
                }
            }
            return found;
        });

        // local: products with every word of the query in their title; nonlocal: the rest with
        // a word of it in their title or description
        server.on("/products/search/android", call -> {
            String[] words = call.param("querystring").toLowerCase(Locale.ROOT).trim().split("\\s+");
            boolean local = call.param("queryLoc").equals("local");
            List<Product> found = new ArrayList<>();
            for (Product product : products.values()) {
                String title = product.title.toLowerCase(Locale.ROOT);
                String text = title + " " + product.description.toLowerCase(Locale.ROOT);
                boolean all = true, any = false;
                for (String word : words) {
                    all &= !word.isEmpty() && title.contains(word);
                    any |= !word.isEmpty() && text.contains(word);
                }
                if (local ? all : any && !all) {
                    found.add(product);
                }
            }
            return cards(found);
        });

        server.on("/api/v1/gridview/usercategorys", call -> {
            JSONArray answer = new JSONArray();
            for (Category category : wishlist(call.user())) {
                answer.put(AppServer.json("categoryId", category.id, "categoryName", category.name,
                        "categoryDescription", "", "istaged", "false", "tagedcatid", ""));
            }
            return answer;
        });

        // adds a product to a category of the user's wishlist (a new one with catNw=true)
        server.on("/api/v1/addproduct", call -> {
            Store.User user = call.user();
            Product product = products.get(call.param("productid"));
            String name = call.param("nCatName").trim();
            if (user == null || product == null || name.isEmpty()) {
                return AppServer.status("failed");
            }
            Category category = null;
            for (Category each : wishlist(user)) {
                if (each.items.containsKey(product.id)) {
                    return AppServer.status("exists");
                }
                if (each.name.equalsIgnoreCase(name)) {
                    category = each;
                }
            }
            if (category == null && call.param("catNw").equals("true")) {
                category = new Category();
                category.id = store.newId();
                category.name = name;
                wishlist(user).add(category);
            }
            if (category == null) {
                return AppServer.status("failed");
            }
            category.items.put(product.id, AppServer.json("microblog", call.param("microblog"),
                    "isprivate", call.param("isprivate"), "taggedFrnds", call.param("taggedFrnds"),
                    "time", System.currentTimeMillis()));
            activity(user, product, "wishlist");
            return AppServer.status("success");
        });

        server.on("/web/removeproduct", call -> {
            for (Category category : wishlist(call.user())) {
                if (category.items.remove(call.param("pid")) != null) {
                    return AppServer.status("success");
                }
            }
            return AppServer.status("failed");
        });
    }

    /**
     * user's offer on a product in stock, its card on the feed: posted the first time at the
     * cashback quoted under discountKey (else at the cashback now), the same offer after; null
     * when there is no such product in stock.
     */
    public JSONObject postOffer(Store.User user, String productId, String discountKey, String microBlog) throws Exception {
        Product product = products.get(productId);
        if (user == null || product == null || product.stock <= 0) {
            return null;
        }
        for (Offer posted : offers.values()) {
            if (posted.user == user && posted.product == product) {
                return posted.card;
            }
        }
        Offer quote = quotes.remove(discountKey);
        Offer offer = quote != null && quote.user == user && quote.product == product ? quote : quote(user, product);
        offer.card = store.addEvent(AppServer.json("evProductNotificationType", "evUserEvent",
                "evUserEventType", "createOffer", "eventFriendEmail", user.fbId, "eventFriendName", user.name,
                "eventFriendId", user.id, "strDate", LocalDate.now().toString(), "productid", product.id,
                "imageurl", product.image, "producturl", product.url, "title", product.title, "vendorId", product.vendor,
                "discount", String.valueOf(offer.refererDiscount),
                "buyerDiscount", String.valueOf(offer.buyerDiscount), "microBlog", microBlog.trim()));
        offer.eventId = offer.card.getString("eventId");
        offer.card.put("eventid", offer.eventId);
        offers.put(offer.eventId, offer);
        activity(user, product, "createOffer");
        return offer.card;
    }

    /**
     * The products user put in their wishlist, as a profile's products show them to viewer (the
     * private ones to user alone), with when: they open as the wishlist's items.
     */
    public List<JSONObject> wishlisted(Store.User user, Store.User viewer) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Category category : wishlist(user)) {
            for (Map.Entry<String, JSONObject> item : category.items.entrySet()) {
                Product product = products.get(item.getKey());
                if (viewer == user || !item.getValue().optString("isprivate").equals("true")) {
                    rows.add(AppServer.json("imageurl", product.image, "productid", product.id, "producturl", product.url,
                            "title", product.title, "evType", "addProduct", "evtId", "null", "footer", product.title,
                            "coed", "null", "time", item.getValue().getLong("time")));
                }
            }
        }
        return rows;
    }

    /** A product's title in the catalogue, "" for none. */
    public String title(String productId) {
        Product product = products.get(productId);
        return product == null ? "" : product.title;
    }

    private void load(String file) throws Exception {
        JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject p = catalogue.getJSONObject(i);
            Product product = new Product();
            product.id = p.getString("id");
            product.title = p.getString("title");
            product.description = p.optString("description");
            product.image = p.optString("image");
            product.url = p.getString("url");
            product.vendor = p.getString("vendor");
            product.price = p.has("price") ? p.getInt("price") : null;
            product.stock = p.optInt("stock");
            JSONArray images = p.optJSONArray("images");
            for (int j = 0; images != null && j < images.length(); j++) {
                product.images.add(images.getString(j));
            }
            products.put(product.id, product);
        }
    }

    private JSONArray page(Store.User user) {
        List<Product> all = new ArrayList<>(products.values());
        int from = Math.min(gridNext.getOrDefault(user, 0), all.size());
        int to = Math.min(from + PAGE, all.size());
        gridNext.put(user, to);
        return cards(all.subList(from, to));
    }

    private static JSONArray cards(List<Product> list) {
        JSONArray cards = new JSONArray();
        for (Product product : list) {
            cards.put(product.card());
        }
        return cards;
    }

    private static boolean boostable(Product product) {
        return product.price != null && product.price <= BOOST_PRICE_LIMIT;
    }

    /** The cashback a user gets on a product now: more with more friends (null without either). */
    private Offer quote(Store.User user, Product product) {
        if (user == null || product == null) {
            return null;
        }
        int friends = store.friendsOf(user.fbId).size();
        Offer offer = new Offer();
        offer.user = user;
        offer.product = product;
        offer.buyerDiscount = Math.min(2 + friends, 10);
        offer.refererDiscount = Math.min(1 + friends / 2, 5);
        return offer;
    }

    /** The link a user's shares carry; the app adds "-<event id>" to it. */
    private static String shareLink(AppServer.Call call) {
        return "http://" + call.header("Host") + "/public/referby/" + call.user().id + "?url=" + System.currentTimeMillis();
    }

    private void activity(Store.User user, Product product, String type) {
        activities.add(AppServer.json("useremail", user.fbId, "productId", product.id, "activitytype", type,
                "activitydate", LocalDate.now().toString()));
    }

    private List<Category> wishlist(Store.User user) {
        if (user == null) {
            return new ArrayList<>();
        }
        List<Category> list = wishlists.get(user);
        if (list == null) {
            list = new ArrayList<>();
            wishlists.put(user, list);
        }
        return list;
    }
}
