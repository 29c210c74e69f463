/*
 * Shows the friends who liked something, reusing the checkin layout with its selfie grid hidden.
 * All input comes from the launching Intent. The hasData flag chooses between the list and the
 * noneLike placeholder. Unless viaTag is set, the JsonArray extra is parsed into LikeFriendsClass
 * items and shown through LikeCustomAdapter.
 */
package com.ixvevio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvevio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendsLike extends AppCompatActivity {

    ListView listView_restaurantList;
    String TAG=getClass().getSimpleName(), intentData;
    ProgressBar progress;
    List<LikeFriendsClass> friendsLikeList;
    LikeFriendsClass likeFriendsClass;
    LikeCustomAdapter<LikeFriendsClass> likeCustomAdapter;
    GridView selfieGrid;
    String username, userImg, userFbId;
    RelativeLayout noLike, mainLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin);
        progress = (ProgressBar) findViewById(R.id.progress);
        selfieGrid = (GridView)findViewById(R.id.selfieGrid);
        selfieGrid.setVisibility(View.GONE);

        listView_restaurantList = (ListView) findViewById(R.id.listView_restaurantList);
        noLike = (RelativeLayout)findViewById(R.id.noneLike);
        mainLay = (RelativeLayout)findViewById(R.id.mainLay);

        // getSupportActionBar returns null when the theme has no action bar, and the cast below
        // assumes the custom view's parent is a Toolbar. Any exception is printed and the screen
        // carries on with the default bar.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(FriendsLike.this);

            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);

            mActionBar.setCustomView(mCustomView);

            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setContentInsetsAbsolute(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // A missing hasData extra defaults to false, which shows the empty placeholder.
        Boolean hasData = getIntent().getBooleanExtra("hasData", false);
        Boolean viaTag = getIntent().getBooleanExtra("viaTag", false);
        // When viaTag is set, intentData stays null and no parsing takes place.
        if(!viaTag) {
            intentData = getIntent().getStringExtra("JsonArray");
        }
        friendsLikeList = new ArrayList<>();

        if (hasData) {
            try {
                listView_restaurantList.setVisibility(View.VISIBLE);
                noLike.setVisibility(View.GONE);
                Log.d("FriendsCheck", "has Data");
                // With viaTag nothing is added, so the adapter is given an empty list.
                if(viaTag) {
                    Log.d(TAG, "hasdata");
                } else {
                    // Each element needs the string keys usrname, usrimageurl and usrfbid. A
                    // missing key makes getString throw JSONException, so the adapter below is
                    // never set and the list stays empty.
                    JSONArray jsonArray = new JSONArray(intentData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A new object is made on each pass, so every list entry is distinct even
                        // though the field is reused.
                        likeFriendsClass = new LikeFriendsClass();
                        username = jsonArray.getJSONObject(i).getString("usrname");
                        userImg = jsonArray.getJSONObject(i).getString("usrimageurl");
                        userFbId = jsonArray.getJSONObject(i).getString("usrfbid");
                        Log.d(TAG, "usrfbid: " + userFbId);
                        likeFriendsClass.name = username;
                        likeFriendsClass.imageUrl = userImg;
                        likeFriendsClass.fbId = userFbId;
                        friendsLikeList.add(likeFriendsClass);
                    }
                }
                likeCustomAdapter = new LikeCustomAdapter<LikeFriendsClass>(FriendsLike.this, R.layout.checkin_socialcard, friendsLikeList);
                listView_restaurantList.setAdapter(likeCustomAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The spinner is hidden whether parsing succeeds or fails.
                progress.setVisibility(View.GONE);
            }
        }
        else{
            // The no-data view also turns both the placeholder and the main layout white.
            Log.d(TAG, "has no Data");
            listView_restaurantList.setVisibility(View.GONE);
            noLike.setVisibility(View.VISIBLE);
            noLike.setBackgroundColor(Color.WHITE);
            mainLay.setBackgroundColor(Color.WHITE);
            progress.setVisibility(View.GONE);
        }

    }
}
