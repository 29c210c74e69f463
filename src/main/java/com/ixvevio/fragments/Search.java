/*
 * Shows a product search screen with a text field and two buttons. A change of two or more
 * characters in the field fetches autocomplete suggestions into a list, and either button sends
 * the full query to the Suggestion activity. The text watcher and the Volley reply handler share
 * the productsDetail list and the adapter built over it: the watcher clears the list for short
 * text, and the reply handler refills it and installs a fresh adapter. The host activity must be a
 * MainFragment, since onActivityCreated casts to it, and the fragment also writes MainFragment's
 * static bottombuttonss and searchclicked. A reply that cannot be parsed sets a logout flag and
 * restarts MainActivity.
 */
package com.ixvevio.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.MainActivity;
import com.ixvevio.R;
import com.ixvevio.productsearch.CustomAdapterSearch;
import com.ixvevio.productsearch.ProductSearchClass;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search extends Fragment {

    /**
     * Section number passed in through init and reported to the host in onActivityCreated;
     * onCreate sets it to 1 when the fragment has no arguments.
     */
    int fragVal;
    /**
     * Log tag taken from the runtime class's simple name, so a subclass logs under its own name.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Factory that stores val in the argument bundle under "val", where onCreate reads it back;
     * the framework keeps fragment arguments across recreation, unlike a constructor parameter.
     */
    static Search init(int val) {
        Search searchFragment = new Search();
        Bundle args = new Bundle();
        args.putInt("val", val);
        searchFragment.setArguments(args);
        Log.d("Search", "init end " + val);

        return searchFragment;
    }
    EditText query;
    RelativeLayout searchLayout, querySearch;
    Button queryBtnn;
    ListView productList;
    /**
     * Null until the first autocomplete reply arrives, which is why the short-text branch checks
     * it before notifying.
     */
    CustomAdapterSearch<ProductSearchClass> adapterSearch;
    /**
     * Scratch slot overwritten for each parsed row; the list keeps the finished objects.
     */
    ProductSearchClass productDetail;
    /**
     * Backing list shared by the text watcher, which clears it, and the reply handler, which
     * refills it; each onCreateView makes a new list.
     */
    List<ProductSearchClass> productsDetail;
    ProgressBar progress;
    TextView noInternetTV;

    /**
     * Filled by onAttach when the context is a FragmentActivity; otherwise the first
     * getActivityReference call fills it from getActivity.
     */
    protected FragmentActivity mActivity;
    /**
     * Once set, the cached activity is returned without calling getActivity again.
     */
    protected FragmentActivity getActivityReference() {
        if (mActivity == null)
            mActivity = getActivity();

        return mActivity;
    }
    /**
     * Caches the host only when it is a FragmentActivity; any other context leaves mActivity for
     * getActivityReference to fill lazily.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }

    }

    /**
     * Tells the host this fragment is ready, passing fragVal, before calling super; the cast
     * throws ClassCastException if the host activity is not a MainFragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        ((MainFragment) getActivityReference()).fragmentOnCreateSuccess(Search.this, fragVal);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * For example init(3) gives fragVal 3, while a Search made with new Search() and no arguments
     * gets 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragVal = getArguments() != null ? getArguments().getInt("val") : 1;
        Log.d(TAG, "onCreate" + fragVal);
    }

    /**
     * Inflates R.layout.search, looks up every view the listeners use and wires them; the progress
     * bar starts hidden until a query of two or more characters is typed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "===onCreate===");
        View rootView = inflater.inflate(R.layout.search, container, false);

        query = (EditText) rootView.findViewById(R.id.queryET);
        querySearch = (RelativeLayout) rootView.findViewById(R.id.queryBtn);
        queryBtnn = (Button) rootView.findViewById(R.id.queryBtnn);

        productList = (ListView) rootView.findViewById(R.id.listView_product);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.searchLayout);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progress.setVisibility(View.INVISIBLE);
        noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);

        productsDetail = new ArrayList<ProductSearchClass>();

        // Tapping the field hides the host's bottom buttons through a static view on MainFragment.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment.bottombuttonss.setVisibility(View.GONE);
            }
        });

        // Tapping this layout and tapping queryBtnn run the same steps, so a change to the URL or
        // extras has to be made in both listeners.
        querySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = query.getText().toString();
                try {
                    // URLEncoder form-encodes, so "red shoes" becomes "red+shoes"; only an empty
                    // field gives an empty string here, so a field of just one space still passes
                    // the check as "+".
                    String queryString = URLEncoder.encode(s, "UTF-8");
                    String url;
                    if (!queryString.isEmpty()) {
                        // The queryLoc parameter is always sent empty; the URL goes to Suggestion
                        // in the "url" extra with fromMoreProduct set to true.
                        url = AppController.getContext().getString(R.string.ixvevio_domain) + "/products/search/android?querystring=" + queryString + "&queryLoc=";
                        Intent i = new Intent(getActivityReference(), Suggestion.class);
                        i.putExtra("url", url);
                        i.putExtra("fromMoreProduct", true);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivityReference(), "Please enter detail to search", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same steps as the querySearch listener above.
        queryBtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = query.getText().toString();
                try {
                    String queryString = URLEncoder.encode(s, "UTF-8");
                    String url;
                    if (!queryString.isEmpty()) {
                        url = AppController.getContext().getString(R.string.ixvevio_domain) + "/products/search/android?querystring=" + queryString + "&queryLoc=";
                        Intent i = new Intent(getActivityReference(), Suggestion.class);
                        i.putExtra("url", url);
                        i.putExtra("fromMoreProduct", true);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivityReference(), "Please enter detail to search", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only onTextChanged acts; beforeTextChanged and afterTextChanged do nothing.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the length of the text. Text shorter than two characters only
                // empties the result list. Text of two or more characters runs the autocomplete
                // request.
                if (s.length() < 2) {
                    // This clears the backing list and tells the adapter, if one exists.
                    productsDetail.clear();
                    if (adapterSearch != null) {
                        adapterSearch.notifyDataSetChanged();
                    }
                }
                if (s.length() >= 2) {
                    // Static flag on MainFragment, set once a suggestion search starts.
                    MainFragment.searchclicked = true;
                    productList.setVisibility(View.VISIBLE);
                    // Shown before the network check; the offline branch, the reply's finally
                    // block or the error listener hides it again.
                    progress.setVisibility(View.VISIBLE);
                    try {
                        // Length is counted on the raw text, so "ab" triggers a request, while the
                        // encoded form is what goes into the URL.
                        String character = URLEncoder.encode(s.toString(), "UTF-8");
                        String url;
                        // Without a connection no request is sent and the offline message is shown
                        // instead.
                        if (CheckNetwork.isInternetAvailable(getActivityReference())) {
                            url = AppController.getInstance().getString(R.string.ixvevio_domain)
                                    + "/api/v1/products/autocomplete?querystring=" + character;

                            // Each change of two or more characters queues its own request and
                            // nothing cancels earlier ones, so the list shows whichever reply is
                            // handled last; the encoded text also becomes the adapter's query.
                            ProductSearch(url, character.toString());
                            noInternetTV.setVisibility(View.GONE);
                        } else {
                            noInternetTV.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                        Log.d(TAG, "character: " + character);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    /**
     * Sends a GET to Url through the app's Volley queue; on reply it turns the JSON array into
     * list rows plus one trailing row, then binds a new adapter built with query.
     */
    private void ProductSearch(String Url, final String query) {
        final IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the list, adapter and progress bar are
                        // left as they are.
                        Log.d(TAG, "response: " + response);
                        if (response.isEmpty()) {
                            Log.d(TAG, "onResponse is Empty");
                        } else {
                            try {
                                // Parsing comes before clear, so a body that is not a JSON array
                                // leaves the old rows in the list.
                                JSONArray jsonArray = new JSONArray(response);
                                productsDetail.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    productDetail = new ProductSearchClass();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws when a key is missing, which sends the
                                    // reply to the catch block with the rows added so far left in
                                    // the list.
                                    productDetail.productName = jsonObject.getString("title");
                                    productDetail.productImg = jsonObject.getString("image");
                                    productDetail.price = jsonObject.getString("price");
                                    productDetail.id = jsonObject.getString("id");
                                    productsDetail.add(productDetail);
                                }
                                // For example a reply with one object gives two rows: that
                                // product, then this row with id and price set to a single space;
                                // the label is the same whether or not the body contains an empty
                                // array.
                                ProductSearchClass prdt = new ProductSearchClass();
                                if (response.contains("[]")) {
                                    prdt.productName = "Tap here for more search results";
                                } else {
                                    prdt.productName = "Tap here for more search results";
                                }
                                prdt.id = " ";
                                prdt.price = " ";
                                productsDetail.add(prdt);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure is handled as a logout: "logout" is committed
                                // synchronously as true in "Logoutflag", MainActivity.init is
                                // reset, and MainActivity is started with FLAG_ACTIVITY_CLEAR_TASK
                                // before this activity finishes.
                                SharedPreferences pref = AppController.getContext().getSharedPreferences("Logoutflag", AppController.getContext().MODE_PRIVATE);
                                SharedPreferences.Editor edit = pref.edit();
                                edit.putBoolean("logout", true);
                                edit.commit();
                                MainActivity.init = false;
                                Intent i = new Intent(getActivityReference(), MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                getActivityReference().finish();
                            } finally {
                                // Runs on success and failure alike, so the bar is hidden before
                                // the adapter is built.
                                progress.setVisibility(View.GONE);
                            }


                            // Also reached after the catch block, since the exception is not
                            // rethrown; every reply creates a new adapter over the same
                            // productsDetail list.
                            adapterSearch = new CustomAdapterSearch<ProductSearchClass>(getActivityReference(), R.layout.listview_products, productsDetail, query);
                            adapterSearch.notifyDataSetChanged();
                            productList.setAdapter(adapterSearch);
                        }
                    }
                },
                new Response.ErrorListener() {

                    // Any Volley failure, such as a timeout or an HTTP error status, shows the
                    // offline message and hides the progress bar; the list keeps its rows.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error: " + error.getMessage());
                        noInternetTV.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                }) {
        };
        // The fragment's own tag is used as the request tag in the queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
    }
}
