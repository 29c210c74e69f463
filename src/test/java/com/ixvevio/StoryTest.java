package com.ixvevio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvevio.postStory.MainStory;
import com.ixvevio.postStory.PostedHighlight;
import com.ixvevio.postStory.PostedStory;
import com.ixvevio.postStory.ProductStory;
import com.ixvevio.productsearch.ProductSearchClass;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.S3Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoryTest extends AppTest {

    /**
     * Set by post() and read after it, so it holds the file of the last story posted in this test.
     */
    private File photo;

    @Test
    public void aPostedStorysPhotoIsUploadedAndTheStoryShowsOnTheFeedAndAsPosted() throws Exception {
        PostedHighlight highlight = post();

        // The two products' offers are stored first, with the first product's at index 0, so the
        // story's event is at index 2.
        JSONObject card = server.store.events.get(2);
        assertEquals("postStory", card.getString("evUserEventType"));
        assertEquals("Monsoon picks", card.getString("story_title"));
        String url = card.getJSONArray("story_Images").getString(0);
        // The S3 key uses the URL's last path segment: a URL ending in "/abc.jpg" gives BUCKET +
        // "/images/abc.jpg".
        String key = S3Server.BUCKET + "/images/" + url.substring(url.lastIndexOf('/') + 1);
        waitUntil(() -> {
            // Services are started again on each poll, giving the upload and the ACL change
            // repeated chances to run.
            startServices();
            return "public-read".equals(server.s3.acls.get(key));
        });
        // The stored object must equal the picked file exactly, so no re-encoding of the photo is
        // allowed.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.s3.objects.get(key));

        // its products with Kavya's offers on them (her first ones: 2% to a buyer, 1% to her)
        JSONObject offer = server.store.events.get(0);
        // The offer carries the product id and the mini story given to the first product.
        assertEquals(Arrays.asList("createOffer", "502", "Never leaves my bag"), Arrays.asList(offer.getString("evUserEventType"),
                offer.getString("productid"), offer.getString("microBlog")));
        assertTrue(texts(highlight).containsAll(Arrays.asList(offer.getString("title"), "You get 1% CashBack when your Friend Buys this product")));

        // Clicking the first page's images opens the full story, whose texts load later and so are
        // awaited.
        firstPage(highlight).findViewById(R.id.imagesLay).performClick();
        PostedStory story = next(PostedStory.class);
        waitUntil(() -> texts(story).containsAll(Arrays.asList("Kavya Iyer", "Monsoon picks", "What I carry when it pours",
                "Three things keep me dry all season.", "Rain at the lake", "Never leaves my bag", "Dries overnight",
                offer.getString("title"), "Buy @ 2% cashback")));
    }

    @Test
    public void aPostedStoryIsSharedOnFacebookWhatsappAndTwitter() throws Exception {
        View page = firstPage(post());
        String link = "http://localhost:8642/public/referby/40001?url=";
        // The shared link must start with the sharer's referral prefix and end with "-" plus the
        // story's eventId.
        String event = "-" + server.store.events.get(2).getString("eventId");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        page.findViewById(R.id.fbLL).performClick();
        Intent facebook = started();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // Facebook's share dialog carries the link in the params bundle inside its method
        // arguments.
        String shared = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link");
        assertTrue(shared.startsWith(link) && shared.endsWith(event));

        page.findViewById(R.id.whatsappLL).performClick();
        Intent whatsapp = started();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // WhatsApp is targeted by package, with the link after a fixed phrase.
        assertEquals("Posted a Story " + shared, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
        // The test package manager knows no Twitter app; registering one for plain-text
        // ACTION_SEND lets the code find it and start its composer.
        shadowOf(page.getContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        page.findViewById(R.id.twitterLL).performClick();
        Intent tweet = started();
        assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
        assertEquals("#IxveVio #YourStoryYourAd " + shared, tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aStoryWithoutItsTextOrAPhotoIsNotPosted() throws Exception {
        MainStory main = Robolectric.buildActivity(MainStory.class).setup().get();
        main.findViewById(R.id.storyPostBtn).performClick();
        // With no title the post is refused at once.
        assertEquals("Write your story first", lastToast());

        ((EditText) main.findViewById(R.id.storyTitleET)).setText("Monsoon picks");
        product(main, "P1", "Never leaves my bag");
        main.findViewById(R.id.storyPostBtn).performClick();
        // With a title and a product but no photo it is still refused; settle then shows that no
        // request reached the server.
        assertEquals("Add at least one photo and one product", lastToast());
        settle();
        assertTrue(server.store.events.isEmpty());
    }

    @Test
    public void aStorysProductIsFoundAsTheUserTypesItsName() throws Exception {
        ProductStory search = Robolectric.buildActivity(ProductStory.class).setup().get();
        // Text is committed one key at a time through an InputConnection, as a keyboard would, so
        // the search sees the query grow character by character.
        InputConnection keyboard = search.findViewById(R.id.queryET).onCreateInputConnection(new EditorInfo());
        for (char key : "rockerz".toCharArray()) {
            keyboard.commitText(String.valueOf(key), 1);
        }
        GridView grid = search.findViewById(R.id.gridView_product);
        // The adapter may be null until the first results arrive, so both conditions are checked.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("boAt Rockerz 450 Bluetooth Headphones", ((ProductSearchClass) grid.getAdapter().getItem(0)).getProductName());
    }

    /** From home: a story with two products and a photo, posted; the highlight it opens. */
    private PostedHighlight post() throws Exception {
        MainStory main = ChatTest.open(home("40001", "Kavya Iyer"), R.id.storyPost, MainStory.class);
        ((EditText) main.findViewById(R.id.storyTitleET)).setText("Monsoon picks");
        ((EditText) main.findViewById(R.id.storySubTitleET)).setText("What I carry when it pours");
        ((EditText) main.findViewById(R.id.storyTextET)).setText("Three things keep me dry all season.");
        product(main, "502", "Never leaves my bag");
        product(main, "510", "Dries overnight");

        // the gallery's pick
        main.findViewById(R.id.storyAddPhotoBtn).performClick();
        // A real 16 by 16 JPEG is written so the upload has image bytes to compare later.
        photo = File.createTempFile("lake", ".jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // started() gives the gallery intent, and the result carries the file's URI as its data.
        shadowOf(main).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The two product rows are at 0 and 1, so the photo row is child 2; its child 1 is the
        // caption field.
        LinearLayout row = (LinearLayout) ((LinearLayout) main.findViewById(R.id.storyItemsLay)).getChildAt(2);
        ((EditText) row.getChildAt(1)).setText("Rain at the lake");

        main.findViewById(R.id.storyPostBtn).performClick();
        return next(PostedHighlight.class);
    }

    /** A product, as ProductStory returns the one picked for a story with its mini story. */
    private static void product(MainStory main, String id, String miniStory) {
        main.findViewById(R.id.storyAddProductBtn).performClick();
        Intent search = started();
        assertEquals(ProductStory.class.getName(), search.getComponent().getClassName());
        // The result arrives with request code 321 and the picked product's id, mini story and
        // image URL as extras.
        shadowOf(main).receiveResult(search, 321, new Intent().putExtra("productID", id)
                .putExtra("miniStory", miniStory).putExtra("productImgURL", "http://localhost:8642/" + id + ".jpg"));
    }

    /** The next activity the app started, passing over Android's permission requests. */
    private static Intent started() {
        Intent intent;
        // Permission requests also appear as started activities, so they are skipped. The loop
        // expects some other activity to have been started; an empty queue gives null.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private static View firstPage(PostedHighlight highlight) throws Exception {
        ViewPager pager = highlight.findViewById(R.id.view_pager);
        // The pager adds page views only after its adapter has data, so the first child is
        // awaited.
        waitUntil(() -> pager.getChildCount() > 0);
        return pager.getChildAt(0);
    }
}
