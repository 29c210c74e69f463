/*
 * Shows one product's detail screen and runs the offer, buy, wishlist, delete and friend-tagging
 * actions around it. onCreate binds the views, reads the launch extras and picks a detail request
 * from the "from" extra, then fires separate requests for the latest price and the friend list.
 * All requests except the interested-people and boost-location calls go through executeGetUrl,
 * whose string tag sends each response to one handler such as fromServerForMall, latestPriceFetch
 * or buyRedirect. The offer flow is a chain: a confirm dialog requests createOffer,
 * setCheckOfferVal stores the discounts and calls BoostOfferSendLocation, which either opens
 * BoostOffer for a result or posts the offer, and postOfferVal then opens BoostOffer. The comment
 * field turns '@' mentions into tags and records each tag's offset and id in taggedFrndIdMap,
 * which the wishlist action sends on as a tag list.
 */
package com.ixvevio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.ixvevio.fragments.AddActivity;
import com.ixvevio.fragments.Suggestion;
import com.ixvevio.friends.FriendsDetailClass;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class DetailView  extends AppCompatActivity{

	/**
	 * Launch route read from the extras; onCreate switches on "mall", "social",
	 * "socialCreateOffer" and "wishlist" to choose the detail URL and the response tag.
	 */
	private String from;
	private String evType;
	/**
	 * Event id from the extras, from a postOffer response or from a BoostOffer result; the buy and
	 * more-details actions treat null, "" and the literal "null" as no event and then leave the
	 * eventId parameter off.
	 */
	private String eventId;
	private String offerEvtId;
	/**
	 * Filled from the detail response's referId only when the response tag is "socialOffer"; the
	 * buy actions strip its double quotes and append it as the refrer parameter.
	 */
	private String offerRefId;
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Set in postOfferVal to the server's share link, a hyphen and the event id, and passed to
	 * BoostOffer as shareLink.
	 */
	private String share_url;
	Bundle b;
	private String creatorName;
	private String shareLink;
	private ProgressBar inProgress, imgInProgress, mbInProgressSpinner;
	private ImageView prodImage, rupeeSpinner, rupeeSymbol;
	private TextView textLenCnt, spText, stockStatusText, moreText;
	private Button suggBtn, buyBtn, offerBtn, moreDescBtn, deleteBtn, wishlistBtn;
	private RelativeLayout microBlogLayout, prodDescLayout, blindFold, btnsLayout2, priceDetailsLayout;
	RelativeLayout gridRelative;
	private TextView  vendorText;
	private LinearLayout suggLayout, offerLayout, buyLayout, deleteLayout, btnsLayout;
	private TextView noteTV;
	RelativeLayout Interestedpplbtn;
	/**
	 * discount_key from the createOffer response, or null when the response has none;
	 * BoostOfferSendLocation adds it to the postOffer URL only when it is non-null.
	 */
	private String mDiscountKey;
	/**
	 * Static handle to the showcase overlay; showShowCaseView creates it and the tooltip's click
	 * handler cleans it up.
	 */
	public static TourGuide mTourGuideHandler;
	/**
	 * True until the tooltip is tapped once; read from the "detailfirstTime" preferences with a
	 * default of true, so a fresh install shows the showcase.
	 */
	Boolean firstTime;
	/**
	 * One LayoutParams object reused by expandDesc for prodDescLayout; it starts as MATCH_PARENT
	 * in both directions, and only its height is changed afterwards.
	 */
	private RelativeLayout.LayoutParams params;
	private ArrayAdapter<FriendsDetailClass> adapter;
	/**
	 * Friends parsed by friendList; they back the comment field's suggestion adapter.
	 */
	private List<FriendsDetailClass> friendList;
	private Map<String, String> taggedFrnds;
	private List<String> taggedFrndIdList;
	/**
	 * Sorted by offset in the comment text: key is the offset of a tag's '@', value is
	 * "insertedLength-fbId", for example 3 -> "4-42". The wishlist action reads the part after the
	 * hyphen.
	 */
	private Map<Integer, String> taggedFrndIdMap;
	private Integer key;
	/**
	 * fbId of the friend just picked, set by terminateToken and consumed (then cleared) by the
	 * next multi-character insert in onTextChanged.
	 */
	private String value;

	// Product info
	private String productId;
	private String productUrl;
	private TextView buyText, moreDetails;
	private TextView offerText, wishText;
	private String prodTitleTxt;
	private TextView prodTitleText;
	private String prodDescTxt;
	private TextView prodDescText;
	private String prodImageLink;
	private String price;
	/**
	 * Tracks whether the description is expanded; flipped only by expandDesc(null).
	 */
	private Boolean bMoreDescVisible = false;

	private Animation animation_rotate;

	private String server_resp = null;

	private String url, response;
	private String buyerDiscount;
	private String referrerDiscount;
	private MultiAutoCompleteTextView cmntACText;
	/**
	 * Request code for BoostOffer; onActivityResult acts on a boost result only when this code
	 * comes back.
	 */
	int boostOfferReqCode = 1001;
	final int REQ_CODE_TO_CRAETENPOSTOFFER = 0x01;
	GridView gridView;
	CustomAdapterUserActivity<UsersActivity> m_adapter_useractivity;
	private ProgressBar progressinterested;
	/**
	 * Static copy of the last interested-people array parsed by pplInterested.
	 */
	public static JSONArray arrayproducts;
	/**
	 * Static list of interested users; onCreate resets it, and the interested button reuses it
	 * whenever it is non-empty instead of requesting again.
	 */
	public static List<UsersActivity> gridViewUsrActivityList = null;
	/**
	 * Static tap counter for the interested-people button; see that listener for how it alternates
	 * the grid and the details.
	 */
	public static Integer count = 0;
	Location location;
	LocationManager locationManager;
	LocationListener locationListener;
	ScrollView parentScrollView, childScrollView;
	/**
	 * From the detail response; BoostOfferSendLocation opens BoostOffer only when it is
	 * Boolean.TRUE, so a null value (detail not yet loaded) takes the direct postOffer path.
	 */
	Boolean fbBoostEnabled;
	Boolean postResult;
	String newFbDiscount;

	String TAG = getClass().getSimpleName();

	/**
	 * A non-null ht sets the description height in pixels and leaves the toggle state alone; null
	 * toggles between 155 px collapsed and -1 (MATCH_PARENT) expanded. From the initial false
	 * state, a first null call sets -1 and shows the collapse arrow, and a second sets 155 and
	 * shows the drop arrow.
	 */
	private void expandDesc(Integer ht){
		Log.d(getLocalClassName(),"Description space toggle..  ht="+ht+" - more desc:"+bMoreDescVisible);
		if(ht != null){
			params.height = ht;
		}else{
			if(bMoreDescVisible){
				params.height = 155;
				moreDescBtn.setBackgroundResource(R.drawable.drop);

			}else{
				moreDescBtn.setBackgroundResource(R.drawable.collapse_arrow_frndqgrey);
				params.height = -1;  // all of the sides
			}
			bMoreDescVisible = !bMoreDescVisible;
		}
		// Setting the params again is what makes the new height take effect, since the same object
		// is reused on every call.
		prodDescLayout.setLayoutParams(params);
	}

	SharedPreferences preferences;
	/**
	 * Plays a bouncing "Tap here" tooltip over the view with id target using a click tour; the
	 * view must be a LinearLayout or the cast throws. The which, detail and position arguments are
	 * not read.
	 */
	public void showShowCaseView(int target, final String which, final String detail, int position){
		LinearLayout button=(LinearLayout)(findViewById(target));
		// Slides the tooltip up from 200 px below over 1000 ms; fillAfter keeps it at the end
		// position.
		Animation animation = new TranslateAnimation(0, 0, 200, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		animation.setInterpolator(new BounceInterpolator());
		ToolTip toolTip = new ToolTip()
				.setTitle("Tap here")
				.setDescription("To get Offer")
				.setTextColor(Color.parseColor("#bdc3c7"))
				.setBackgroundColor(Color.parseColor("#e74c3c"))
				.setShadow(true)
				.setGravity(Gravity.START | Gravity.TOP)
				.setEnterAnimation(animation);
		toolTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the overlay through the static handle, which playOn has assigned by the
				// time the tooltip can be tapped.
				mTourGuideHandler.cleanUp();
				// Remember that the showcase has been seen
				preferences = AppController.getContext().getSharedPreferences("detailfirstTime", MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putBoolean("firstTime", false);
				// commit writes synchronously, so the next onCreate reads false and skips the
				// showcase.
				editor.commit();
			}
		});
		mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
				.setPointer(new Pointer())
				.setToolTip(toolTip)
				.setOverlay(new Overlay())
				.playOn(button);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detailview_new_layout);
		// Same preferences file and key that the tooltip click clears.
		preferences = AppController.getContext().getSharedPreferences("detailfirstTime", MODE_PRIVATE);
		firstTime = preferences.getBoolean("firstTime", true);
		inProgress = (ProgressBar)findViewById(R.id.progressSpinner);
		imgInProgress = (ProgressBar)findViewById(R.id.imgInProgressSpinner);
		mbInProgressSpinner = (ProgressBar)findViewById(R.id.mbInProgressSpinner);
		progressinterested=(ProgressBar)findViewById(R.id.progressinterested);
		prodImage = (ImageView)findViewById(R.id.prodImage);
		rupeeSpinner = (ImageView)findViewById(R.id.rupeeSpinner);
		rupeeSymbol = (ImageView)findViewById(R.id.rupeeSymbol);
		suggBtn = (Button)findViewById(R.id.suggBtn);
		buyBtn = (Button)findViewById(R.id.buyBtn);
		offerBtn = (Button)findViewById(R.id.offerBtn);
		wishlistBtn = (Button)findViewById(R.id.wishlistBtn);
		deleteBtn = (Button)findViewById(R.id.deleteBtn);
		moreDescBtn = (Button)findViewById(R.id.moreDescBtn);
		textLenCnt = (TextView)findViewById(R.id.textlength);
		offerText = (TextView)findViewById(R.id.offerTextTV);
		buyText = (TextView)findViewById(R.id.buyTextTV);
		prodTitleText = (TextView)findViewById(R.id.prodTitleTV);
		prodDescText = (TextView)findViewById(R.id.prodDescTextTV);
		moreDetails = (TextView)findViewById(R.id.moreDetailsTV);
		spText = (TextView)findViewById(R.id.spTextTV);
		stockStatusText = (TextView)findViewById(R.id.stockStatusTextTV);
		vendorText = (TextView)findViewById(R.id.vendorTV);
		moreText = (TextView)findViewById(R.id.moreTextTV);
		Interestedpplbtn = (RelativeLayout)findViewById(R.id.interestedppl);
		gridView= (GridView) findViewById(R.id.intrstGridView);
		// The interested-people grid stays hidden until its button is tapped.
		gridView.setVisibility(View.GONE);
		noteTV = (TextView)findViewById(R.id.noteTV);
		cmntACText = (MultiAutoCompleteTextView)findViewById(R.id.commentEText);
		microBlogLayout = (RelativeLayout)findViewById(R.id.microBlogLayout);
		suggLayout = (LinearLayout)findViewById(R.id.suggtnLayout);
		offerLayout = (LinearLayout)findViewById(R.id.offerLayout);
		buyLayout = (LinearLayout)findViewById(R.id.buyLayout);
		deleteLayout = (LinearLayout)findViewById(R.id.deleteLayout);
		prodDescLayout = (RelativeLayout)findViewById(R.id.prodDescLayout);
		priceDetailsLayout =  (RelativeLayout)findViewById(R.id.priceDetailsLayout);
		btnsLayout =  (LinearLayout)findViewById(R.id.btnsLayout);
		btnsLayout2=(RelativeLayout)findViewById(R.id.btnsLayout2);
		gridRelative =(RelativeLayout)findViewById(R.id.gridRelative);
		gridRelative.setVisibility(View.GONE);
		blindFold = (RelativeLayout)findViewById(R.id.blindFold);
		// Covers the screen until fromServerForMall's finally block hides it; if no detail request
		// is made, it stays visible.
		blindFold.setVisibility(View.VISIBLE);
		parentScrollView=(ScrollView)findViewById(R.id.scv);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		taggedFrnds = new HashMap<String, String>();
		taggedFrndIdList = new ArrayList<String>();
		taggedFrndIdMap = new TreeMap<Integer, String>();

		// Reset here so each opened product fetches its own interested users instead of showing
		// the previous product's list from the static field.
		gridViewUsrActivityList = new ArrayList<UsersActivity>();
		// Any failure while setting up the custom action bar, such as a null support action bar or
		// a parent that is not a Toolbar, is only logged and the default bar stays.
		try {
			ActionBar mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
			mActionBar.setCustomView(mCustomView);
			Toolbar parent = (Toolbar) mCustomView.getParent();
			// Zero insets let the custom view span the full toolbar width.
			parent.setContentInsetsAbsolute(0, 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		inProgress.setVisibility(View.VISIBLE);

		//Rotate Animation Block
		animation_rotate = AnimationUtils.loadAnimation(this,R.anim.anim_rotate);
		// The rupee spinner keeps rotating until latestPriceFetch or an error path in
		// executeGetUrl calls clearAnimation.
		rupeeSpinner.setAnimation(animation_rotate);
		rupeeSpinner.startAnimation(animation_rotate);
		animation_rotate.setRepeatCount(Animation.INFINITE);
		final String details = "Get Offers here ";
		final String which = "GetOffer";
		int pos = 0;
		final int target = R.id.offerLayout;
		// The offer showcase appears only until the user has tapped its tooltip once.
		if(firstTime){
			showShowCaseView(target, which, details, pos);
		}

		// The extras must contain "from": switching on a null String throws NullPointerException.
		b = getIntent().getExtras();
		Log.d(getLocalClassName(), "[default bundle: ]" + savedInstanceState+"  * getIntent():"+getIntent());
		Log.d(getLocalClassName(), "pid:"+getIntent().getStringExtra("productId"));
		url = b.getString("url");
		productId = b.getString("productId");
		from = b.getString("from");


		// Every route requests detailviewMall for productId and tags the response for
		// fromServerForMall; an unknown "from" value makes no detail request.
		switch (from){
			case "mall":
				url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/detailviewMall?productId="+ productId;
				executeGetUrl(url, "mall", null);
				break;

			// The social route adds eventId to the query so the detail comes back in the context
			// of that event.
			case "social":

				evType = b.getString("evType");
				eventId = b.getString("eventId");
				offerText.setText("Get Offer");
				buyText.setText("Buy");
				url = AppController.getInstance().getString(R.string.ixvevio_domain )+ "/api/v1/detailviewMall?productId="+
						productId+"&eventId="+eventId;
				executeGetUrl(url, "social", null);
				break;

			// Uses createoffer_eventid and the "socialOffer" tag, so fromServerForMall also stores
			// the referId; the buy label shows the buyer discount from the extras, for example
			// "10" gives "Buy @ 10% cashback".
			case "socialCreateOffer":

				evType = b.getString("evType");
				eventId = b.getString("eventId");
				referrerDiscount = b.getString("referrerDiscount");
				buyerDiscount = b.getString("buyerDiscount");
				shareLink = b.getString("sharedLink");
				creatorName = b.getString("creatorName");
				// The value assigned here is replaced on the next statement before any use.
				url = AppController.getInstance().getString(R.string.ixvevio_domain) + "eventId";
				url = AppController.getInstance().getString(R.string.ixvevio_domain )+ "/api/v1/detailviewMall?productId="+
						productId+"&createoffer_eventid="+eventId;
				executeGetUrl(url, "socialOffer", null);
				offerText.setText("Check Better Offer");
				buyText.setText("Buy @ " + buyerDiscount + "% cashback");
				break;

			// The delete option is shown only when the stored user_ID equals the profile's userId;
			// user_ID must be present, because equals is called on it.
			case "wishlist":

				String userId = b.getString("userId");
				SharedPreferences preferences =AppController.getContext().getSharedPreferences("usersID", MODE_PRIVATE);
				Map<String,?> myEditor = preferences.getAll();
				String myId = (String) myEditor.get("user_ID");
				Log.d(getLocalClassName(), " userProfile ID: " +"|"+userId+"|"+
						"  ,  myID:"+"|"+myId+"|"+"  ="+myId.equals(userId));
				if(myId.equals(userId)){
					deleteLayout.setVisibility(View.VISIBLE);
				}
				url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/detailviewMall?productId="+ productId;
				executeGetUrl(url, "wishlist",null);
				break;

		}


		// Hides the price, description, comment and buttons and shows the grid, then loads or
		// reuses the interested users.
		Interestedpplbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting from count 0: tap one shows the grid (count 1), tap two keeps it (count
				// 2), tap three restores the details (reset to 0, then 1). From then on each tap
				// alternates, because the count goes 1 -> 2 (grid) and 2 -> 1 (details). The
				// adapter or fetch below runs in both cases.
				progressinterested.setVisibility(View.VISIBLE);
				Log.d(TAG,"productId "+productId);
				Log.d(TAG,"count "+count);
				gridRelative.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);
				priceDetailsLayout.setVisibility(View.GONE);
				prodDescLayout.setVisibility(View.GONE);
				microBlogLayout.setVisibility(View.GONE);
				noteTV.setVisibility(View.GONE);
				btnsLayout.setVisibility(View.GONE);
				btnsLayout2.setVisibility(View.GONE);

				// Second tap on the button restores the product details
				if(count>1){
					gridRelative.setVisibility(View.GONE);
					gridView.setVisibility(View.GONE);
					progressinterested.setVisibility(View.GONE);
					priceDetailsLayout.setVisibility(View.VISIBLE);
					prodDescLayout.setVisibility(View.VISIBLE);
					microBlogLayout.setVisibility(View.VISIBLE);
					noteTV.setVisibility(View.VISIBLE);
					btnsLayout.setVisibility(View.VISIBLE);
					btnsLayout2.setVisibility(View.VISIBLE);

					count =0;
				}
				count++;

				String url = AppController.getInstance().getString(R.string.ixvevio_domain )+ "/api/v1/pplInterestedInProduct?pid="+productId;
				// A cached list is shown without a request; an empty list always triggers a fetch,
				// so an empty server result is fetched again on every tap.
				if(gridViewUsrActivityList.size()>0){
					progressinterested.setVisibility(View.GONE);
					m_adapter_useractivity = new CustomAdapterUserActivity<UsersActivity>(DetailView.this, R.layout.subfragment_restpeople, gridViewUsrActivityList);
				gridView.setAdapter(m_adapter_useractivity);
				}
				else{
					pplInterested(url);
				}

			}
		});

		// The arrow, the layout and the text all toggle the description the same way.
		moreDescBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandDesc(null);
			}
		});

		prodDescLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandDesc(null);
			}
		});
		prodDescText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandDesc(null);
			}
		});

		// Price is fetched apart from the detail request; its failures show no toast, because
		// executeGetUrl leaves out the toast for this tag.
		String priceFetchUrl = AppController.getInstance().getString(R.string.ixvevio_domain )+
				"/api/v1/getlatestPrice?ProductId="+productId;
		executeGetUrl(priceFetchUrl,"latestPriceFetch",null);

		// Loads the friends that the comment field suggests after an '@'.
		String friendListUrl = AppController.getInstance().getString(R.string.ixvevio_domain )+ "/api/v1/getfriendslist";
		executeGetUrl(friendListUrl,"friendList",null);

		// Suggestions start after one character of the token.
		cmntACText.setThreshold(1);
		// Friend tags start with '@'; suggestions are "name-fbId"
		cmntACText.setTokenizer(new MultiAutoCompleteTextView.Tokenizer(){
			
			// Receives the chosen suggestion as text and splits it on '-': for "abc-42" the name
			// is "abc" and value becomes "42". A suggestion without a hyphen makes s[1] throw. The
			// returned name replaces the typed token.
			@Override
			public CharSequence terminateToken(CharSequence text) {				
				Log.d("DetailView ", "[terminateToken]: "+ text.toString());
				String[] s = text.toString().split("-");
				CharSequence username = s[0];
				String fbId = s[1];
				int i = username.length();
				value = fbId;
				while ((i > 0) && (username.charAt(i - 1) == ' ')) {
					i--;
				}

				// After the loop, the character before i is never a space, so this branch is not
				// taken and the name always comes back with one space added, keeping its spans
				// when it is Spanned.
				if ((i > 0) && (username.charAt(i - 1) == ' ')) {
					return username;
				} else {
					if (username instanceof Spanned) {
						SpannableString ss = new SpannableString(username + " ");
						TextUtils.copySpansFrom((Spanned) username, 0, username.length(), Object.class, ss, 0);
						return ss;
					} else {
						return username + " ";
					}
				}
			}

			// Walks back from the cursor to just after the nearest '@'; for "hi @jo" with the
			// cursor at 6, it stops at 4 and the token is "jo". With no '@' before the cursor it
			// returns the cursor itself, so the token is empty and no suggestions appear.
			public int findTokenStart(CharSequence text,int cursor){
  				int i = cursor;
  				Log.d(getLocalClassName(), " findTokenStart (text:"+text+", cursor: "+ cursor+") ");
  				while(i>0 && text.charAt(i-1) != '@'){
  					i--;
  				}
  				if (i<1 || text.charAt(i-1) != '@'){
  					Log.d(getLocalClassName(), " findTokenStart (text:"+ text +", CURSOR: "+ cursor +
  							",  i=" + i+") ");
  					i = cursor;
  				}else{
  					Log.d(getLocalClassName(), " findTokenStart (text:"+ text +", cursor: "+ cursor +
  							",  I=" + i+") ");
  				}
  				return i;	
  			}  

			@Override
			public int findTokenEnd(CharSequence text, int cursor) {
				Log.d(getLocalClassName(), " [findTokenEnd]  text: "+ text+"  ,  cursor:"+cursor);
				int i = cursor;
				int len = text.length();

				while (i < len) {
					if (text.charAt(i) == ' ') {
						return i;
					} else {
						i++;
					}
				}
				return len;
			}
		});
		cmntACText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("DetailView ", "[textChanged] seq:"+s+", start: "+ start+", count: "+
						count+", before: "+before);				
				// A change with start, count and before all zero is ignored; the same test is
				// repeated inside and is never true there.
				if(start==0&&count==0&&before==0){
					
				}else{
					// Shows 140 minus the current length; nothing here stops input, so the counter
					// goes negative past 140 characters.
					int left = 140 - s.length();
					textLenCnt.setText(String.valueOf(left));					
					if(start==0&&before==0&&count==0){
						
					}else{
						// Line and baseline are only logged; the dropdown offset is a fixed 35 px.
						Layout layout = cmntACText.getLayout();
						int pos = cmntACText.getSelectionStart();
						int line = layout.getLineForOffset(pos);
						int baseline = layout.getLineBaseline(line);
						int bottom = cmntACText.getHeight();
		
						Log.d(getLocalClassName(),"[make frndList Visible]  pos: "+pos+" - "+
								"line: "+line+" - baseline: "+ baseline +" - bottom: "+bottom+" - "
								+ "offset: "+ (baseline-bottom));
						cmntACText.setDropDownVerticalOffset(35);
	
						// Remember where a picked friend name was inserted: key = start, value = "length-fbId"
						if(count>1){

							// A suggestion replaces the token after '@', so start - 1 is the '@'
							// offset. Picking "abc" for "hi @jo" inserts "abc " (count 4) at 4,
							// giving key 3 and value "4-42"; clearing value stops a later paste
							// from reusing the id.
							key = start-1;
							if(value != null){
								taggedFrndIdMap.put(key, count + "-" + value);
								value = null;
							}


						}
						if(count==0 && before>0){
							Log.d(getLocalClassName(), "deleting");


						}else if(count>0 && before==0){
							Log.d(getLocalClassName(), "adding");


						}else{
							Log.d(getLocalClassName(), " removing and adding");

						}
						// Deleting inside a tagged name removes the whole tag
						for(Map.Entry<Integer, String> entry: taggedFrndIdMap.entrySet()){
							Integer posStart = entry.getKey();
							Integer posLen   = Integer.valueOf((entry.getValue().split("-"))[0]);

							if(start >= posStart && start < (posStart + posLen) && count==0){
								Log.d(getLocalClassName(),
										 "removing entry --start:"+start+",  before:"+before+
										 "  | posStart:"+posStart+", posLen:"+posLen+"  |  val: "+
										 entry.getValue()
										 );
								Integer removeKey = posStart;
								String ss = s.toString();
								try{
									String firstHalf = ss.substring(0, posStart);
									String scndHalf = ss.substring((posStart+posLen)-1);
									Log.d(getLocalClassName(), "First Half: ["
											+firstHalf+"]  second half: ["+scndHalf+"]");
									// The entry goes before the delete, because the delete fires
									// this listener again and must not find the same tag;
									// returning right after stops the loop from going on over the
									// changed map.
									taggedFrndIdMap.remove(removeKey);
									cmntACText.getText().delete(posStart, (posStart+posLen)-1);
									return;
								}catch(Exception ex){
									Log.d(getLocalClassName(), "Exception:- ");
									ex.printStackTrace();
								}
								

							}
						}
					}
				}			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("DetailView ", "[beforeTextChanged] seq:"+s+", start: "+ start+", count: "+
						count+", after: "+after);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("DetailView ", "[afterTextChanged] seq:"+s);
			}
		});
		
		// Opens the product image full screen; prodImageLink is null until the detail response has
		// been rendered.
		prodImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(DetailView.this, PicViewer.class);
				intent.putExtra("imgUrl",prodImageLink);
				startActivity(intent);
            }
        });

		wishlistBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailView.this,
						AddActivity.class);
				Log.d(getLocalClassName(), "[Tagged Friends] : "+String.valueOf(taggedFrndIdMap));
				// The tag ids are collected into a set, so a friend tagged twice is sent once.
				Set<String> taggedFrndIdSet = new HashSet<String>();
				for(Map.Entry<Integer, String> tmp: taggedFrndIdMap.entrySet()){
					taggedFrndIdSet.add((tmp.getValue().split("-"))[1]);
				}
				if(taggedFrndIdSet != null && taggedFrndIdSet.size()>0){
					// Turns the set's text form into a comma-joined list with the comma
					// URL-encoded, for example [42, 7] becomes "42%2C7"; HashSet order is not
					// fixed.
					String tags = taggedFrndIdSet.toString().replace(",", "%2C").replace(" ","")
							.replace("[","").replace("]","");
					intent.putExtra("taggedFrnds", tags);
				}
				intent.putExtra("productid", productId);
				intent.putExtra("microBlog", cmntACText.getText().toString());
				startActivity(intent);
			}
		});

         // setOnClickListener keeps only the latest listener, so this registration is the one that
         // handles wishlist taps; it sends the tags, the product id and the comment text to
         // AddActivity.
         wishlistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailView.this, AddActivity.class);
                Log.d(getLocalClassName(), "[Tagged Friends] : " + String.valueOf(taggedFrndIdMap));
                Set<String> taggedFrndIdSet = new HashSet<String>();
                for (Map.Entry<Integer, String> tmp : taggedFrndIdMap.entrySet()) {
                    taggedFrndIdSet.add((tmp.getValue().split("-"))[1]);
                }
                if (taggedFrndIdSet != null && taggedFrndIdSet.size() > 0) {
                    String tags = taggedFrndIdSet.toString().replace(",", "%2C").replace(" ", "")
                            .replace("[", "").replace("]", "");
                    intent.putExtra("taggedFrnds", tags);
                }
                intent.putExtra("productid", productId);
				intent.putExtra("microBlog", cmntACText.getText().toString());
                startActivity(intent);
            }
        });

		// Asks for confirmation before starting the offer chain; Continue requests createOffer and
		// routes the result to setCheckOfferVal, and Cancel only closes the dialog.
		offerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailView.this);
				alertDialogBuilder.setMessage(Html.fromHtml("Post product on IxveVio timeline to get cashback.<br>(Cashback will be reflected in IxveVio wallet in 2-3 days.)"));
				alertDialogBuilder.setCancelable(true).setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Product Id" + productId);
								String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/createOffer?ProductId=" + productId;
								Log.d(TAG, "Current URL " + url);
								executeGetUrl(url, "checkOffer", null);
								dialog.dismiss();
							}
						});
				alertDialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						});

				// create an alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		});
		// Same confirm-and-createOffer flow as offerBtn, for taps on the surrounding layout.
		offerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailView.this);
				alertDialogBuilder.setMessage(Html.fromHtml("Post product on IxveVio timeline to get cashback.<br>(cashback will be reflected in IxveVio wallet in 2-3 days.)"));
				alertDialogBuilder.setCancelable(true).setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Product Id" + productId);
								String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/createOffer?ProductId=" + productId;
								Log.d(TAG, "Current URL " + url);
								executeGetUrl(url, "checkOffer", null);
								dialog.dismiss();
							}
						});
				alertDialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						});

				// create an alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}
		});

		// Builds the buy redirect URL, adding eventId and the quote-stripped referrer only when
		// each is present; buyRedirect opens the returned URL in an external viewer.
		buyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("DetailView ", "BuyClickRedirectUrl:- ");
				String buyRedirectUrl;
				Log.d("returnedData ", "BuyClickRedirectUrl:- eventId: "+eventId);
				if(eventId != null && ! eventId.equals("") && ! eventId.equals("null")) {
					buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId + "&eventId="+eventId;
					if(offerRefId != null && ! offerRefId.equals("") && ! offerRefId.equals("null")){
						// The stripped value is written back to the field, so later taps reuse it
						// without the quotes.
						offerRefId = offerRefId.replace("\"","");
						buyRedirectUrl = buyRedirectUrl +"&refrer="+offerRefId;
					}
				}else{
					buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId;
				}
				executeGetUrl(buyRedirectUrl, "buyRedirect",null);
			}
		});
		// Same buy redirect as buyBtn; taps on the layout and on the button behave alike.
		buyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("DetailView ", "BuyClickRedirectUrl:- ");
				String buyRedirectUrl;
				Log.d("returnedData ", "[layout] BuyClickRedirectUrl:- eventId: "+eventId);
				if(eventId != null && ! eventId.equals("") && ! eventId.equals("null")) {

					buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId + "&eventId="+eventId;

					if(offerRefId != null && ! offerRefId.equals("") && ! offerRefId.equals("null")){
						offerRefId = offerRefId.replace("\"","");
						Log.d(getLocalClassName(),"OfferRefId: "+offerRefId);
						buyRedirectUrl = buyRedirectUrl +"&refrer="+offerRefId;
					}
				}else{
					buyRedirectUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId;
				}
				executeGetUrl(buyRedirectUrl, "buyRedirect",null);
			}
		});

		// Opens Suggestion with the more-products URL for this product.
		suggLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailView.this,
						Suggestion.class);
				intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) +
								"/api/v1/moreproducts/android/mobile?ProductId="+ productId );
				startActivity(intent);
			}
		});
		
		suggBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailView.this,
						Suggestion.class);
				intent.putExtra("url", AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/moreproducts/android/mobile?ProductId="+ productId );
				startActivity(intent);
			}
		});
		
		// Requests removal but keeps the screen open; deleteBtn below also closes it right after
		// queuing the request.
		deleteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String deleteUrl;
				deleteUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
						"/web/removeproduct?pid="+ productId;
				executeGetUrl(deleteUrl, "deleteProduct",null);
				Toast.makeText(DetailView.this,
						"Deleting Product form Wishlist!", Toast.LENGTH_SHORT).show();
				Log.d(getLocalClassName(), "Deleting Product="+ productId +" form Wishlist!");
			}
		});
		deleteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String deleteUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
						"/web/removeproduct?pid="+ productId;
				executeGetUrl(deleteUrl, "deleteProduct",null);
				Toast.makeText(DetailView.this,
						"Deleting Product form Wishlist!", Toast.LENGTH_SHORT).show();
				finish();				
			}
		});
		// Unlike buy, this redirect never adds the referrer, and its tag makes buyRedirect open
		// the URL inside WebbNotification.
		moreDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(DetailView.this, "Re-directing to "
                        + vendorText.getText().toString() + "'s Site!", Toast.LENGTH_SHORT).show();
				String moreDtlsUrl = "";
				if(eventId != null && ! eventId.equals("") && !eventId.equals("null")){
					moreDtlsUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId+"&eventId="+eventId;
				}else{
					moreDtlsUrl = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/BuyClickRedirectUrl?ProductId="+productId;
				}
				executeGetUrl(moreDtlsUrl, "buyRedirectclickmore",null);
			}
		});

		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Detailview ", " back fromCreateNPostOffer : requestCode: "+ requestCode+
				", resultCode:"+resultCode);
		if(resultCode == 888){
			if(requestCode == boostOfferReqCode){
				Log.d("Detailview","boost data: "+ data.getBooleanExtra("success",false));
				postResult = data.getBooleanExtra("success",false);

				Boolean offerAcptd = data.getBooleanExtra("offerAccepted", false);
				String buyerD = data.getStringExtra("buyerDisc");
				String referD = data.getStringExtra("referrerDisc");
				String evtId = data.getStringExtra("eventId");
				String from = data.getStringExtra("from");
				Log.d("Detailview", " offerAcptd "+offerAcptd+" buyerD "+buyerD+" referD "+referD+" evtId "+evtId+" from "+from);
				// A "normal" result and an accepted offer with a buyer discount apply the same
				// update: the new cashback label, the discounts and the event id, and the offer
				// entry is hidden because the offer now exists.
				if(from!=null && from.equals("normal")){
					buyText.setText("Buy @ " + buyerD+"% cashback");
					referrerDiscount = referD;
					buyerDiscount = buyerD;
					eventId = evtId;
					offerLayout.setVisibility(View.GONE);

				}

				Log.d("DetailView ", "back from CreateNPostOffer: offerAcptd: "+offerAcptd+", buyerD: "+buyerD+", referD: "+referD);
				if(offerAcptd && buyerD != null){
					buyText.setText("Buy @ " + buyerD+"% cashback");
					referrerDiscount = referD;
					buyerDiscount = buyerD;
					eventId = evtId;
					offerLayout.setVisibility(View.GONE);
				}

			}

		}
		if(resultCode == 999){
			this.finish();
		}

	}

	/**
	 * Queues a GET and sends the response body to the handler named by nextMethod. A handler
	 * exception and a network error both end the same way: the rupee spinner stops, the stock text
	 * hides and the cached price is shown, and outside the price fetch a toast appears and the
	 * progress spinners are hidden.
	 */
	private void executeGetUrl(String exeUrl, final String nextMethod, final Object fwdVal){
		Log.d("DetailView ", " [url] : "+ exeUrl+" next method: "+ nextMethod);
		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, exeUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String server_response) {
				// The raw body is kept in server_resp for the whole activity.
				server_resp = server_response;
				try {
					Log.d("DetailView ", "[server resp] onResponse: "+ server_response);
					switch (nextMethod){
						// The four detail routes share one renderer, and the tag is passed on so
						// "socialOffer" can read referId.
						case "mall" :
							fromServerForMall(server_response, nextMethod);
							break;
						case "social" :
							fromServerForMall(server_response, nextMethod);
							break;
						case "socialOffer" :
							fromServerForMall(server_response, nextMethod);
							break;
						case "wishlist" :
							fromServerForMall(server_response, nextMethod);
							break;
						case "latestPriceFetch" :
							latestPriceFetch(server_response);
							break;
						case "buyRedirect" :
							buyRedirect(server_response, nextMethod);
							break;
						case "buyRedirectclickmore" :
							buyRedirect(server_response, nextMethod);
							break;
						case "friendList" :
							friendList(server_response);
							break;
						case "deleteProduct" :
							deleteProduct(server_response);
							break;
						case "checkOffer" :
							setCheckOfferVal(server_response);
							break;
						case "postOffer" :
							postOfferVal(server_response);
							break;
						default:
							Log.d("DetailView :","executeGetUrl : [Wrong entry] ");
					}

				}catch (Exception ex){
					Log.d("Detailview ", " price: "+price +" in: "+nextMethod+" ");
					if(!nextMethod.equals("latestPriceFetch")){
						Toast.makeText(DetailView.this, "Oops!! Something went wrong !! Try Again..",
								Toast.LENGTH_SHORT).show();
						inProgress.setVisibility(View.GONE);
						mbInProgressSpinner.setVisibility(View.GONE);
					}
					rupeeSpinner.clearAnimation();
					stockStatusText.setVisibility(View.INVISIBLE);
					// price is the selling price cached by fromServerForMall, and it is still null
					// if the detail has not been rendered yet.
					spText.setText(price);

					ex.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("DetailView ", " RespError:");
				error.printStackTrace();
				Log.d("Detailview ", " price: "+price +" in: "+nextMethod+" ");
				if(!nextMethod.equals("latestPriceFetch")){
					Toast.makeText(DetailView.this, "Oops !! Something went wrong !! Try Again..",
							Toast.LENGTH_SHORT).show();
					inProgress.setVisibility(View.GONE);
					mbInProgressSpinner.setVisibility(View.GONE);
				}
				rupeeSpinner.clearAnimation();
				stockStatusText.setVisibility(View.INVISIBLE);
				spText.setText(price);
				VolleyLog.d("[DetailView] Error: ", "" + error.getMessage());
			}
		}){
			// Declares a JSON body type even though these are GET requests.
			@Override
			public String getBodyContentType(){
				return "application/json; charset=utf-8";
			}

		};
		// Sent through the app-wide queue; Volley delivers the callbacks on the main thread, which
		// the view updates above need.
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}
	private void deleteProduct(String resp){
		try {
			JSONObject dO = new JSONObject(resp);
			String userFbMail = dO.getString("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hides the comment spinner, builds the friend list from the JSON array and attaches it to the
	 * comment field. Any missing field throws before the adapter is set, so no suggestions appear
	 * at all.
	 */
	private void friendList(String resp){
		mbInProgressSpinner.setVisibility(ProgressBar.GONE);
		friendList = new ArrayList<FriendsDetailClass>();
		try {
			JSONArray arr = new JSONArray(resp);
			for(int i=0; i<arr.length(); i++){
				FriendsDetailClass frnd = new FriendsDetailClass();
				JSONObject o = arr.getJSONObject(i);
				// The id used for tagging and for the avatar comes from the friendEmail field.
				String usrFbId = o.getString("friendEmail");
				String usrName = o.getString("friendName");
				frnd.setUserId(o.getString("idFriend"));
				frnd.setUserFbID(usrFbId);
				frnd.setUserName(usrName);
				// Avatar is the friend's square Graph API picture at 200 by 200.
				frnd.setUserImage("http://graph.facebook.com/"+usrFbId+
								"/picture?type=square&height=200&width=200");
				friendList.add(frnd);
			}
			ArrayAdapter<FriendsDetailClass> z_adapter = new CustomAdapterFrndList<FriendsDetailClass>
					(DetailView.this, R.layout.frndlist_layout,friendList);

			cmntACText.setAdapter(z_adapter);
			cmntACText.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View item, int pos,long id) {
					// Get the selected item            
					FriendsDetailClass fdc = (FriendsDetailClass) parent.getAdapter().getItem(pos);
					Log.d(getLocalClassName(),"Clicked "+pos+" name: "+fdc.getUserName()+
							" - "+fdc.getUserFbID()+ "   pos:"+pos+"   id:"+id);

					// Records the pick in taggedFrnds and taggedFrndIdList; the wishlist action
					// reads taggedFrndIdMap instead.
					taggedFrnds.put(fdc.getUserFbID(), fdc.getUserName());
					taggedFrndIdList.add(fdc.getUserFbID());

					if(pos != cmntACText.getText().length()){
						cmntACText.setSelection(cmntACText.getText().length());
					}

				}
			});
			// Any tap on the field puts the cursor at the end, so findTokenStart always scans back
			// from the end of the text.
			cmntACText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {				
					MultiAutoCompleteTextView x = (MultiAutoCompleteTextView)v;
					x.setSelection(x.getText().length());
				}			
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only a "success" status acts: the "buyRedirectclickmore" tag opens newurl in
	 * WebbNotification with the product id, and every other tag opens it with ACTION_VIEW. Any
	 * other status does nothing.
	 */
	private void buyRedirect(String resp, String nextmethod){
		try {
			JSONObject o = new JSONObject(resp);
			if("success".equals(o.getString("status"))){
                final String TAG = getClass().getSimpleName();
				String redirectTo = o.getString("newurl");
				Log.d(getLocalClassName(), "buyRedirect new URL:"+redirectTo);
				Log.d(TAG,"Product id is "+productId);
				if(nextmethod.equals("buyRedirectclickmore") ){
					Intent intent_redirect = new Intent(getApplicationContext(), WebbNotification.class);
					intent_redirect.putExtra("postProduct", redirectTo);
					intent_redirect.putExtra("from", "detailview");
					intent_redirect.putExtra("productId", productId);
					startActivity(intent_redirect);
				}
				else {
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(redirectTo));
					startActivity(viewIntent);
				}
			}			
			
		} catch (JSONException e) {
	        e.printStackTrace();
		} 
	}
	/**
	 * Shows the latest price and stock state when status is the string "true", and otherwise falls
	 * back to the cached price and hides the stock text; both paths stop the rupee spinner.
	 */
	private void latestPriceFetch(String resp) {		
		try {
			JSONObject o = new JSONObject(resp);
			if(o.getString("status").equals("true")){
				spText.setText(o.getString("Price").toString());
                // Boolean.valueOf gives true only for "true", ignoring case, so any other instock
                // value shows the out-of-stock styling.
                Boolean isStock = Boolean.valueOf(o.getString("instock"));
				if(!isStock){
					stockStatusText.setVisibility(TextView.VISIBLE);
					stockStatusText.setText(" ");
					stockStatusText.setTextColor(0xFFE72330);
				}else{
					stockStatusText.setVisibility(TextView.VISIBLE);
					stockStatusText.setText("In Stock");
					stockStatusText.setTextColor(0xFF008B00);
				}
				
			}else{
				Log.d(getLocalClassName(), " Failed to fetch latest price !");
				stockStatusText.setVisibility(TextView.INVISIBLE);
				spText.setText(price);
			}
			rupeeSpinner.clearAnimation();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Renders the product detail; the finally block hides the full-screen cover and the spinner
	 * even when the body is empty or the JSON fails.
	 */
	private void fromServerForMall(String server_response, String fwdStr) {
		DetailViewCardInfo dvcInfo = new DetailViewCardInfo();
		try {
			Log.d(getLocalClassName(), "[server_response]  : "+server_response);
			// A null, "null", empty or "[]" body is only logged, leaving the placeholders in
			// place.
			if(server_response == null || server_response.trim().equals("null") || server_response.trim().equals("")
					|| server_response.trim().equals("[]")){
				Log.d(getLocalClassName(), "server response : >|" + server_response + "|<");			
			}else{
				JSONObject prod_obj = new JSONObject(server_response);
				Log.d(getLocalClassName(), " |> "+prod_obj.getString("prodDetail"));
				dvcInfo.setGvci(prod_obj.getString("prodDetail"));
				// A missing fbBoostEnabled throws JSONException and aborts the render with a
				// toast.
				fbBoostEnabled = prod_obj.getBoolean("fbBoostEnabled");
				// referId is read in its own try, so a socialOffer response without it still
				// renders.
				try{
					if(fwdStr.equals("socialOffer")){
						offerRefId = prod_obj.getString("referId");
					}
					Log.d(getLocalClassName(), "[referId]: "+offerRefId);
				}catch(Exception e){
					e.printStackTrace();
				}
				GridViewProductCardInfo prodVal = dvcInfo.getGvci();

				Log.d(getLocalClassName(), "[image]: "+prodVal.getImageurl());
				prodImageLink = prodVal.getImageurl();

				imgInProgress.setVisibility(ProgressBar.VISIBLE);

				// Glide caches the image on disk; the image spinner is hidden only on success, and
				// both callbacks return false so Glide still sets the drawable or its error
				// handling itself.
				Glide.with(this)
						.load(prodVal.getImageurl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.listener(new RequestListener<String, GlideDrawable>() {

						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							imgInProgress.setVisibility(ProgressBar.GONE);
							return false;
						}
					})
					.into(prodImage);

				prodTitleTxt = prodVal.getTitle();
				prodDescTxt = prodVal.getProdDesc();
				// productId is replaced by the server's value, which the later buy, offer and
				// delete URLs use.
				productId = prodVal.getProductid();
				productUrl = prodVal.getProducturl();
				vendorText.setText(prodVal.getVendor());
				prodTitleText.setText(prodTitleTxt);
				prodDescText.setText(prodDescTxt);

				// An absent description hides its text and controls and fixes the area at 55 px.
				// One under 105 characters, such as an 80-character one, gets expandDesc(-1), full
				// height, and no toggle. A longer one keeps the layout's own height until the
				// first tap expands it.
				if(prodDescTxt == null || prodDescTxt.equals("") || prodDescTxt.equals("null")){
					Log.d(getLocalClassName(), "Product Desc Text is null!");
					moreText.setVisibility(View.GONE);
					moreDescBtn.setVisibility(View.GONE);
					prodDescText.setVisibility(View.GONE);
					expandDesc(55);
					prodDescLayout.setClickable(false);
				}else if(prodDescTxt.length() < 105){

					Log.d(getLocalClassName(), "less than 105 char in product desc text!");
					moreText.setVisibility(View.GONE);
					moreDescBtn.setVisibility(View.GONE);
					expandDesc(-1);
					prodDescLayout.setClickable(false);
					prodDescText.setClickable(false);
				}
				spText.setText(prodVal.getSellingPrice());
				// Cached for the error paths that restore spText.
				price = prodVal.getSellingPrice();
			}
		} catch (JSONException e) {
			Log.d(getLocalClassName(), "JSON error in "+fwdStr +" render: ");
			Toast.makeText(DetailView.this, "Oops!! Something went wrong !! Try Again ..", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} finally{
			blindFold.setVisibility(View.GONE);
			inProgress.setVisibility(View.GONE);
		}

	}

	/**
	 * Maps each query parameter after '?' to its raw, undecoded value, so "a?x=1&y=2" gives {x=1,
	 * y=2} and a repeated key keeps its last value. Without '?' the map is empty, and a fragment
	 * without '=' makes substring throw.
	 */
	private Map<String,String> parseUrl(String url){
		int qryIndx = url.indexOf('?');
		String frags[] = url.substring(qryIndx+1).split("&");
		Map<String, String> urlData = new HashMap<String, String>();
		for(String frag : frags){
			if(qryIndx >=0 ){
				int x = frag.indexOf('=');
				String keyStr = frag.substring(0,x);
				String valueStr = frag.substring(x+1);
				urlData.put(keyStr, valueStr);
			}
		}
		Log.d(getLocalClassName(), "parse URL: "+urlData);
		return urlData;
	}
	protected void killActivity() {
		onDestroy();
		finish();
	}
	/**
	 * Appends each interested user to the static list and shows the grid. A parse error leaves the
	 * items already added in the list but sets no adapter, so the next tap shows that partial list
	 * without fetching. The error listener only logs, so the grid spinner stays visible.
	 */
	private void pplInterested(String url){
		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
					@Override
					public void onResponse(String server_response) {
						// Parsing json
						try {
							Log.d(TAG, "server_response " + server_response);
							DetailView.arrayproducts = new JSONArray(server_response);
							if(arrayproducts!=null) {
								for (int i = 0; i<arrayproducts.length(); i++){
									JSONObject tempobj = arrayproducts.getJSONObject(i);
									UsersActivity temppro = new UsersActivity(tempobj.getString("useremail"), tempobj.getString("productId"),
											tempobj.getString("activitytype"),tempobj.getString("activitydate"));

									gridViewUsrActivityList.add(temppro);

								}
							}
							m_adapter_useractivity = new CustomAdapterUserActivity<UsersActivity>
									(DetailView.this, R.layout.subfragment_restpeople, gridViewUsrActivityList);

							gridView.setAdapter(m_adapter_useractivity);

						} catch (Exception ex) {
							ex.printStackTrace();
						}finally{
							blindFold.setVisibility(View.GONE);
							inProgress.setVisibility(View.GONE);
							progressinterested.setVisibility(View.GONE);
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
					}
				}) {

		};
		AppController.getInstance().addToRequestQueue(jsonObjReq);


	}

	/**
	 * The jsondata field is itself a JSON string and is parsed a second time. The discounts and
	 * discount key are stored before the status is checked; only "success" goes on to the boost
	 * step, and any other status shows a toast.
	 */
	public void setCheckOfferVal(String resp) {
		try {
            final String TAG = getClass().getSimpleName();

			JSONObject o = new JSONObject(resp);
			String pDiscount = o.getString("jsondata");
			JSONObject pdObj = new JSONObject(pDiscount);
			String status = o.getString("status");
			if(o.has("discount_key")){
				String discountKey = o.getString("discount_key");
				Log.v(TAG, "Discount Key " + discountKey);
				mDiscountKey = discountKey;
			}else{
				mDiscountKey =  null;
			}

			Log.d(TAG,"create offer data " + resp);
			referrerDiscount = pdObj.getString("refererDiscount");
			buyerDiscount = pdObj.getString("buyerDiscount");

			if(status.equals("success")){
                String url = AppController.getInstance().getString(R.string.ixvevio_domain) + "/api/v1/fbpostoffer?productid=" + productId+"&lat=" + 12.954517 + "&lng=" + 77.3507345;
				BoostOfferSendLocation(url, true);
			}
			else {
				Toast.makeText(DetailView.this,"Post Failed!! Try another product",Toast.LENGTH_SHORT).show();
			}




		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens BoostOffer for a result, with the server response and comment text, when
	 * fbBoostEnabled is true; otherwise posts the offer directly with the URL-encoded comment and
	 * any discount key, and postOfferVal handles that reply. The normal argument is not read, and
	 * errors are only logged.
	 */
	private void BoostOfferSendLocation(String url, Boolean normal){

        final IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response1) {
				Log.d(TAG, "[ Booster ] response: " + response1);

                response = response1;
                Log.d(TAG, "BestOffer:- ");
				String microBlog = cmntACText.getText().toString();
				if(Boolean.TRUE.equals(fbBoostEnabled))
				{
					Log.d(TAG,"prodImageLink: " + prodImageLink);
					Intent intent = new Intent(DetailView.this, BoostOffer.class);
					intent.putExtra("productID", productId);
					intent.putExtra("response", response);
					intent.putExtra("microBlog",cmntACText.getText().toString());
					intent.putExtra("prodImageLink",prodImageLink);
					DetailView.this.startActivityForResult(intent, boostOfferReqCode);
				}
				else {
					String url = AppController.getInstance().getString(R.string.ixvevio_domain) +
							"/api/v1/postOffer?ProductId="+ productId + "&IsPromoter=false&microBlog="+Uri.encode(microBlog);
					if(mDiscountKey != null){
						url = url + "&discount_key="+mDiscountKey;
					}
					executeGetUrl(url,"postOffer",null);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "[Booster] Error: " + error.getMessage());

			}
		}) {};
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}


	/**
	 * On "success", stores the new event id, buyer discount and creator name, builds share_url as
	 * sharelink + "-" + event id (for example "L" and "E9" give "L-E9") and opens BoostOffer in
	 * its share mode; its result returns through onActivityResult. Any other status does nothing.
	 */
	public void postOfferVal(String responseStr) {
		try {
			JSONObject o = new JSONObject(responseStr);
			if(o.getString("status").equals("success")){

				String evtId = o.getString("eventid");
				eventId = evtId;
				String buyerDiscount = o.getString("BuyerDiscount");
				// The local variable shadows the field, so this.buyerDiscount is needed to store
				// it.
				this.buyerDiscount = buyerDiscount;
				creatorName = o.getString("username");
				String shareLink = o.getString("sharelink");
				share_url = shareLink + "-" + evtId;
				Intent boostintent = new Intent(DetailView.this, BoostOffer.class);
				boostintent.putExtra("buyerDiscount",buyerDiscount);
				boostintent.putExtra("shareLink",share_url);
				boostintent.putExtra("referdiscount",referrerDiscount);
				boostintent.putExtra("eventID",evtId);
				boostintent.putExtra("from","sharedialog");
				boostintent.putExtra("productID",productId);
				boostintent.putExtra("prodImageLink",prodImageLink);
				startActivityForResult(boostintent, boostOfferReqCode);
			}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
}
