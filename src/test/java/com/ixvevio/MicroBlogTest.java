/*
 * Drives the restaurant owner's micro-blog screens end to end: an owner opens the empty blog list,
 * posts a blog with a cropped gallery photo, edits only its text, and deletes it. After each tap
 * the test waits for a toast, the activity finishing or the list's row count, then checks both the
 * screen and the server records held in the restaurant object and the S3 bucket. The helpers at
 * the bottom read the list, its single row, and the text of edit and text views.
 */
package com.ixvevio;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.fragments.MainFragment;
import com.ixvevio.restaurant.RestaurantMicroBlogImageupload;
import com.ixvevio.restaurant.RestaurantOwnerMicroBlogActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.Restaurants;
import standin.S3Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MicroBlogTest extends OwnerAppTest {

    /** The owner adds a micro-blog with an image, edits it and deletes it; the list follows. */
    @Test
    public void anOwnerAddsEditsAndDeletesAMicroBlog() throws Exception {
        Restaurants.Restaurant cafe = restaurant("Brew and Bite");
        MainFragment home = owner("50001", "Farah Khan", "Brew and Bite");
        menu(home, "Restaurant Micro Blogs");
        RestaurantOwnerMicroBlogActivity blogs = next(RestaurantOwnerMicroBlogActivity.class);
        settle();
        assertEquals(0, list(blogs).getAdapter().getCount());

        blogs.findViewById(R.id.newaddMicroBlogbtn).performClick();
        RestaurantMicroBlogImageupload add = next(RestaurantMicroBlogImageupload.class);
        add.findViewById(R.id.newMicroblogimg).performClick();
        pickFromGallery(add, photo("soup"));
        crop(add);
        type(add, R.id.restaurantName, "Monsoon menu");
        type(add, R.id.microblogtxt, "Hot soups all week");
        type(add, R.id.bloggerlink, "http://blog.example/monsoon");
        add.findViewById(R.id.uploadMicroBlog).performClick();
        // The post completes asynchronously, so the success toast is the signal to reopen the
        // list.
        waitUntil(() -> "Successful Post".equals(lastToast()));

        blogs = next(RestaurantOwnerMicroBlogActivity.class);
        View row = row(blogs);
        assertEquals("Monsoon menu", text(row, R.id.socialtext));
        assertEquals("Hot soups all week", text(row, R.id.microblogtxt));
        JSONObject blog = cafe.microBlogs.get(0);
        // The image is stored under microblogs/<id>.jpg, where id is the one the server gave the
        // first blog.
        assertTrue(server.s3.objects.containsKey(S3Server.BUCKET + "/microblogs/" + blog.getString("id") + ".jpg"));

        // as after a new start of the app: no picture picked since
        RestaurantMicroBlogImageupload.croppedImgfile = null;
        RestaurantMicroBlogImageupload.compressedImg = null;
        row.findViewById(R.id.editbtnBlog).performClick();
        RestaurantMicroBlogImageupload edit = next(RestaurantMicroBlogImageupload.class);
        assertEquals("Monsoon menu", ((EditText) edit.findViewById(R.id.restaurantName)).getText().toString());
        type(edit, R.id.microblogtxt, "Hot soups and pakoras all week");
        edit.findViewById(R.id.uploadMicroBlog).performClick();
        // Saving an edit shows no toast to wait on, so the activity finishing marks the save as
        // done.
        waitUntil(edit::isFinishing);
        blogs = next(RestaurantOwnerMicroBlogActivity.class);
        assertEquals("Hot soups and pakoras all week", text(row(blogs), R.id.microblogtxt));
        // Still one blog: the edit updated the record instead of adding a second one.
        assertEquals(1, cafe.microBlogs.size());
        assertTrue(blog.has("microblogImageUrl"));

        row(blogs).findViewById(R.id.deletebtnBlog).performClick();
        ListView list = list(blogs);
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(cafe.microBlogs.isEmpty());
    }

    private static ListView list(RestaurantOwnerMicroBlogActivity blogs) {
        return blogs.findViewById(R.id.restMicroBlog);
    }

    /**
     * Waits for exactly one row, then builds it straight from the adapter, so the check does not
     * depend on the list being laid out.
     */
    private static View row(RestaurantOwnerMicroBlogActivity blogs) throws Exception {
        ListView list = list(blogs);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
