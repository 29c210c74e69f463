/*
 * Robolectric tests of the mall tab: browsing and opening products, getting and boosting offers
 * through Facebook, posting products from a vendor's web page, search, and wishlists, all checked
 * against the test server's store. The private helpers at the bottom chain together. mall opens
 * the tab and waits for the grid, product scrolls to an item and opens its detail, and getOffer
 * confirms the offer dialog. returnTo hands a finished screen's result back to its caller, and
 * frame runs the main looper so views lay out. Waiting is needed because the server answers
 * asynchronously.
 */
package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.ixvevio.fragments.AddActivity;
import com.ixvevio.fragments.MainFragment;
import com.ixvevio.fragments.ProdSearch;
import com.ixvevio.fragments.Suggestion;
import com.ixvevio.fragments.SuggestionClass;
import com.ixvevio.productsearch.ProductSearchClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallTest extends AppTest {

    /** Android grants the manifest's normal permissions at install; Facebook's dialogs check one. */
    @Before
    public void install() {
        // Runs before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** On a phone's screen the first page fills more than the grid shows: scrolled, it gets the next. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMallListsProductsAndOneShowsItsPriceStockVendorBuyLinkPeopleAndMore() throws Exception {
        GridView grid = mall(home("20001", "Asha Rao"));
        // The first page holds ten products.
        assertEquals(10, grid.getAdapter().getCount());
        // The price tag shows the rupee sign and a whole-number price.
        assertEquals("₹ 1499", ((TextView) grid.getChildAt(0).findViewById(R.id.pricetag)).getText().toString());
        grid.scrollListBy(300); // the user's finger drags the grid up
        // The second page brings two more products, for twelve in all.
        waitUntil(() -> grid.getAdapter().getCount() == 12);

        DetailView detail = product(grid, 0);
        // The stock status arrives only after the detail screen opens, so the test waits for it.
        waitUntil(() -> "In Stock".equals(((TextView) detail.findViewById(R.id.stockStatusTextTV)).getText().toString()));
        assertTrue(texts(detail).containsAll(Arrays.asList("boAt Rockerz 450 Bluetooth Headphones", "1499", "flipkart")));

        detail.findViewById(R.id.buyBtn).performClick();
        // The buy button starts a browser with ACTION_VIEW on the product's link.
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.flipkart.com/boat-rockerz-450/p/itm501", browser.getDataString());

        detail.findViewById(R.id.interestedppl).performClick();
        GridView people = detail.findViewById(R.id.intrstGridView);
        waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        // The only interested person listed is the signed-in user, 20001.
        assertEquals("20001", ((UsersActivity) people.getAdapter().getItem(0)).getUseremail());

        detail.findViewById(R.id.suggBtn).performClick();
        GridView more = next(Suggestion.class).findViewById(R.id.gridView_subfragment);
        waitUntil(() -> more.getAdapter() != null);
        // the vendor's other products, then one blank card
        assertEquals(Arrays.asList("504", "506", "507", "511", null), ids(more));
    }

    @Test
    public void anOfferIsBoostedByAFacebookPostThenBoughtAndShownOnTheFeed() throws Exception {
        DetailView detail = product(mall(home("20002", "Ravi Kumar")), 0);
        ((TextView) detail.findViewById(R.id.commentEText)).setText("Trail season is here");
        // The comment typed before Get Offer becomes the offer's microBlog, checked at the end of
        // the test.
        BoostOffer boost = getOffer(detail, BoostOffer.class);
        // The container becomes visible only once the boost screen has loaded the offer.
        waitUntil(() -> boost.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertTrue(texts(boost).containsAll(Arrays.asList("Your current offer is 2% Cashback.", "Get 4% instead of 2%")));
        assertEquals(3, ((ViewPager) boost.findViewById(R.id.view_pager)).getAdapter().getCount());

        boost.findViewById(R.id.fbShare).performClick();
        Intent share = nextIntent();
        // By the time of the share, the server holds one event, the offer, and its id ends the
        // shared link.
        JSONObject card = server.store.events.get(0);
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        String link = share.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params").getString("link");
        // The link ends with "-" plus the event id and "&fbDiscount=4", the boosted rate.
        assertTrue(link, link.endsWith("-" + card.getString("eventid") + "&fbDiscount=4"));
        // Facebook's part: the user posted it
        shadowOf(boost).receiveResult(share, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(share, new Bundle(), null));
        assertTrue(texts(boost).contains("Your offer upgraded to 4% Cashback."));

        boost.findViewById(R.id.buyBtn).performClick();
        assertEquals("https://www.flipkart.com/boat-rockerz-450/p/itm501", nextIntent().getDataString());
        // The boost screen's result goes back to the detail screen, which then finishes.
        returnTo(detail, boost);
        assertTrue(detail.isFinishing());
        // The stored card records the boosted 4 as buyerDiscount, not the original 2.
        assertEquals(Arrays.asList("createOffer", "501", "Ravi Kumar", "4", "Trail season is here"),
                Arrays.asList(card.getString("evUserEventType"), card.getString("productid"), card.getString("eventFriendName"),
                        card.getString("buyerDiscount"), card.getString("microBlog")));
    }

    @Test
    public void anOfferOnAProductTooDearToBoostIsSharedAsItIs() throws Exception {
        // Product 3 cannot be boosted, so BoostOffer opens in plain share mode with the fb_share
        // and share_BuyBtn buttons and the 2% text.
        DetailView detail = product(mall(home("20003", "Meera Das")), 3);
        BoostOffer share = getOffer(detail, BoostOffer.class);
        assertTrue(texts(share).containsAll(Arrays.asList("Your Current Offer is 2% CashBack", "Buy @ 2% cashback")));

        share.findViewById(R.id.fb_share).performClick();
        String link = nextIntent().getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params").getString("link");
        // Without a boost, the link ends with the event id alone and has no fbDiscount.
        assertTrue(link, link.endsWith("-" + server.store.events.get(0).getString("eventid")));
        share.findViewById(R.id.share_BuyBtn).performClick();
        assertEquals("https://www.flipkart.com/sony-bravia-55-4k/p/itm504", nextIntent().getDataString());

        // Back finishes the share screen. The detail screen then shows the 2% buy text and hides
        // its offer layout.
        share.onBackPressed();
        returnTo(detail, share);
        assertEquals("Buy @ 2% cashback", ((TextView) detail.findViewById(R.id.buyTextTV)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.offerLayout).getVisibility());
    }

    @Test
    public void anOfferTheServerRefusesShowsWhy() throws Exception {
        GridView grid = mall(home("20004", "Kiran Shah"));
        // Product 4's offer is refused, so no screen opens and null is passed.
        getOffer(product(grid, 4), null);
        waitUntil(() -> "Post Failed!! Try another product".equals(lastToast()));

        // a cashback buy through one offer counts once a day
        DetailView detail = product(grid, 0);
        BoostOffer boost = getOffer(detail, BoostOffer.class);
        waitUntil(() -> boost.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // The first buy through this offer is accepted and starts the browser, which nextIntent
        // consumes.
        boost.findViewById(R.id.buydetailview).performClick();
        nextIntent();
        returnTo(detail, boost);
        BoostOffer again = getOffer(product(grid, 0), BoostOffer.class);
        waitUntil(() -> again.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.buydetailview).performClick();
        waitUntil(() -> "Try again Tomorrow !".equals(lastToast()));
        // There is one event in total: the refused offer added none, and getting the offer again
        // on the same product added none either.
        assertEquals(1, server.store.events.size());
    }

    @Test
    public void aProductPostedFromAVendorsPageGetsAnOfferAndItsBuyLink() throws Exception {
        MainFragment home = home("20005", "Divya Nair");
        home.findViewById(R.id.mall).performClick();
        home.findViewById(R.id.mallPostRL).performClick();
        // Position 0 picks the first site in the list.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // Flipkart
        WebbNotification page = next(WebbNotification.class);
        WebView web = page.findViewById(R.id.mywebView);
        assertEquals("https://m.flipkart.com", shadowOf(web).getLastLoadedUrl());

        // the vendor's front page is no product
        page.findViewById(R.id.postproduct_btn).performClick();
        // The positive button confirms posting the page that is showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Post Failed!! Try another product".equals(lastToast()));

        // the host's part: the user browses to a product
        web.loadUrl("https://m.flipkart.com/boat-stone-350-speaker/p/itm350");
        page.findViewById(R.id.postproduct_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's event and the cashback dialog both arrive asynchronously, so the test waits
        // for both.
        waitUntil(() -> server.store.events.size() == 1 && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog cashback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Based on your Friendship Quotient you are getting 2% Cashback",
                shadowOf(cashback).getMessage().toString());
        // Accepting the cashback dialog opens the product's link.
        cashback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://m.flipkart.com/boat-stone-350-speaker/p/itm350", nextIntent().getDataString());
        // The title comes from the URL's product slug with hyphens turned into spaces, so
        // boat-stone-350-speaker becomes "boat stone 350 speaker".
        assertEquals("boat stone 350 speaker", server.store.events.get(0).getString("title"));

        // a second product, posted from the same page, gets its own offer and link
        web.loadUrl("https://m.flipkart.com/boat-rockerz-255-earphones/p/itm255");
        page.findViewById(R.id.postproduct_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.store.events.size() == 2 && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://m.flipkart.com/boat-rockerz-255-earphones/p/itm255", nextIntent().getDataString());
        assertEquals("boat rockerz 255 earphones", server.store.events.get(1).getString("title"));
    }

    @Test
    public void searchSuggestsProductsAsTheUserTypesAndListsCloseThenLooserMatches() throws Exception {
        MainFragment home = home("20006", "Arjun Menon");
        home.findViewById(R.id.mall).performClick();
        home.findViewById(R.id.fabButton).performClick();
        ProdSearch search = next(ProdSearch.class);

        // the keyboard writes each word over its composing text
        InputConnection keyboard = search.findViewById(R.id.queryET).onCreateInputConnection(new EditorInfo());
        // Each call replaces the composing text, so the query grows from "he" to "head".
        keyboard.setComposingText("he", 1);
        keyboard.setComposingText("head", 1);
        ListView list = search.findViewById(R.id.listView_product);
        // For "head" the list holds one product plus a row inviting more results.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("boAt Rockerz 450 Bluetooth Headphones", ((ProductSearchClass) list.getAdapter().getItem(0)).getProductName());
        assertEquals("Tap here for more search results", ((ProductSearchClass) list.getAdapter().getItem(1)).getProductName());

        // "speaker" replaces "head" as the query; the query button then opens Suggestion with the
        // full results.
        keyboard.setComposingText("speaker", 1);
        search.findViewById(R.id.queryBtnn).performClick();
        GridView grid = next(Suggestion.class).findViewById(R.id.gridView_subfragment);
        // its title's word (local), then its description's (nonlocal), in the order they come
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The results are compared as sets, so their order is not checked here.
        assertEquals(new HashSet<>(Arrays.asList("512", "504")), new HashSet<>(ids(grid)));
    }

    @Test
    public void searchWantsSomethingToSearch() {
        // Opened directly with an empty query and no signed-in user; the check happens before any
        // request is made.
        ProdSearch search = Robolectric.buildActivity(ProdSearch.class).setup().get();
        search.findViewById(R.id.queryBtnn).performClick();
        assertEquals("Please enter detail to search", lastToast());
    }

    @Test
    public void aProductGoesIntoANewWishlistCategoryOnlyOnceAndShowsOnTheProfile() throws Exception {
        MainFragment home = home("20007", "Leela Iyer");
        DetailView detail = product(mall(home), 1);
        detail.findViewById(R.id.wishlistBtn).performClick();
        AddActivity add = next(AddActivity.class);
        Spinner categories = add.findViewById(R.id.spinnerWishlist);
        waitUntil(() -> categories.getAdapter() != null);
        // Without a frame the Spinner's selection is not settled; with no categories yet, "Add
        // new" is selected.
        frame();
        assertEquals("Add new", categories.getSelectedItem());
        add.findViewById(R.id.addtoWishlistBtn).performClick();
        // Adding with "Add new" selected and no category name fails with this toast.
        waitUntil(() -> "Unsuccessful .. Please try again!! ".equals(lastToast()));
        ((EditText) add.findViewById(R.id.categoryListWishlist)).setText("Gifts");
        add.findViewById(R.id.addtoWishlistBtn).performClick();
        waitUntil(() -> "Product added to Gifts".equals(lastToast()));
        assertTrue(add.isFinishing());

        detail.findViewById(R.id.wishlistBtn).performClick();
        AddActivity again = next(AddActivity.class);
        Spinner listed = again.findViewById(R.id.spinnerWishlist);
        // The second time the spinner holds two entries, Gifts and Add new.
        waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 2);
        frame();
        assertEquals("Gifts", listed.getSelectedItem());
        again.findViewById(R.id.addtoWishlistBtn).performClick();
        // Adding the same product to the same category again is refused.
        waitUntil(() -> "Product Exists in your Wishlist ".equals(lastToast()));

        // her profile's products: it opens as her wishlist's
        home.findViewById(R.id.profile).performClick();
        GridView grid = home.findViewById(R.id.gridView);
        PeopleTest.waitForRows(grid, 1);
        View row = grid.getAdapter().getView(0, null, grid);
        // The profile row's title must appear among the detail screen's texts, so it is the same
        // product.
        assertTrue(texts(detail).contains(PeopleTest.text(row, R.id.grid_item_title)));
        Intent opens = PeopleTest.opens(row.findViewById(R.id.productimage), DetailView.class);
        // The product at mall position 1 is 502. The row opens its detail marked as coming from
        // the wishlist.
        assertEquals(Arrays.asList("502", "wishlist"), Arrays.asList(opens.getStringExtra("productId"), opens.getStringExtra("from")));
    }

    /** The products a grid of Suggestion shows. */
    private static List<String> ids(GridView grid) {
        // A blank card yields a null id, as the last entry of the vendor's suggestions shows.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((SuggestionClass) grid.getAdapter().getItem(i)).getProductId());
        }
        return ids;
    }

    /** The mall tab of a signed-in user, its first page of products shown. */
    private static GridView mall(MainFragment home) throws Exception {
        home.findViewById(R.id.mall).performClick();
        GridView grid = home.findViewById(R.id.gridView_subfragment);
        // The grid fills asynchronously; the frame that follows makes its child views exist for
        // getChildAt.
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        frame();
        return grid;
    }

    /** The product at a position of the mall, scrolled to and opened. */
    private static DetailView product(GridView grid, int position) throws Exception {
        // setSelection scrolls the grid, and the frame lays out the rows.
        grid.setSelection(position);
        frame();
        // GridView children cover only the visible rows, so the child index is the position minus
        // the first visible position.
        grid.getChildAt(position - grid.getFirstVisiblePosition()).performClick();
        DetailView detail = next(DetailView.class);
        // blindFold is hidden once the product's details have loaded.
        waitUntil(() -> detail.findViewById(R.id.blindFold).getVisibility() == View.GONE);
        return detail;
    }

    /** Get Offer, Continue; the screen the offer opens, if any. */
    private static <T extends Activity> T getOffer(DetailView detail, Class<T> opens) throws Exception {
        detail.findViewById(R.id.offerBtn).performClick();
        // The dialog's positive button is Continue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return opens == null ? null : next(opens);
    }

    /** Android's part when a screen started for a result finishes: the caller gets it. */
    private static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Robolectric does not deliver the result by itself, so the finished screen's own intent,
        // result code and data are passed to the caller's receiveResult.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Lets Android draw a frame: the views lay out what their adapters hold. */
    private static void frame() {
        // Runs the main-looper tasks due within the next 100 ms, including layout and any posted
        // adapter updates.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
