/*
 * Extends PersistentCookieStore to keep it in step with the WebView cookie jar in
 * android.webkit.CookieManager. add copies each non-empty cookie into the WebView before storing
 * it. InitializeWebKitCookies pushes every stored non-empty cookie into the WebView.
 * UpdateStoredCookies reads the WebView's cookies for a URL and writes their values onto stored
 * cookies of the same name. get logs the cookies it returns, and each method logs cookie details
 * under the COOKIE tag.
 */
package com.ixvevio.cookie;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

public class MyPersistentCookieStore extends PersistentCookieStore {
    public MyPersistentCookieStore(Context context)
    {
        super(context);
    }

    @Override
    public void add(URI uri, HttpCookie cookie)
    {
        Log.d("COOKIE", "ADD " + uri.toString());
        Log.d("COOKIE", "Domain " + cookie.getDomain());
        Log.d("COOKIE", "Name " + cookie.getName());
        // A cookie with an empty value is neither mirrored nor stored, so this add drops it.
        if(cookie.getValue().length()>0)
        {
            // Mirror the cookie into the WebView cookie jar before persisting it
            android.webkit.CookieManager.getInstance().setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue() );
            super.add(uri, cookie);
        }
    }


    /**
     * Only cookies already stored for uri change; a name absent from the store is not added. Names
     * match ignoring case, so "SID" and "sid" both match, and each match is re-added with the new
     * value.
     */
    private void UpdateCookie(URI uri,String cookieName, String cookieValue)
    {
        List<HttpCookie> ret=super.get(uri);
        Iterator<HttpCookie> it=ret.iterator();

        while(it.hasNext())
        {
            HttpCookie c=it.next();

            if(c.getName().compareToIgnoreCase(cookieName) == 0)
            {

                Log.d("COOKIE", "UPDATE " + uri.toString());
                Log.d("COOKIE", "Domain " + c.getDomain());
                Log.d("COOKIE", "Update Cookie " + c.getName());

                c.setValue(cookieValue);

                super.add(uri,c);

            }
        }
    }

    public void UpdateStoredCookies(String uri)
    {

        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns null when the WebView holds nothing for this URL, and the null check
        // below skips that case.
        String cookies = cookieManager.getCookie(uri);

        try {
            URI javaUri = new URI(uri);
            Log.d("COOKIE" , "WEBKIT Uri : " +javaUri.toString());

            if (cookies!=null) {
                // WebView cookie header looks like "name1=value1; name2=value2"
                String temp[] = cookies.split(";");
                for (int i = 0;i<temp.length;i++)
                {
                    // " token = abc" trims to "token" and "abc". A pair such as "a=b=c" splits
                    // into three parts and a bare "flag" into one, so both are skipped.
                    String temp1[] = temp[i].split("=");
                    if(temp1.length == 2) {
                        String cName = temp1[0].trim();
                        String cValue = temp1[1].trim();
                        UpdateCookie(javaUri,cName,cValue);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL passed to new URI, is printed and the rest of
            // the update is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri)
    {
        // This first list is only walked for logging; the list returned below comes from a second
        // super.get call.
        List<HttpCookie> ret=super.get(uri);

        Iterator<HttpCookie> it=ret.iterator();

        while(it.hasNext())
        {
            HttpCookie c=it.next();


                Log.d("COOKIE", "GET " + uri.toString());
                Log.d("COOKIE", "Domain " + c.getDomain());
                Log.d("COOKIE", "Name " + c.getName());
        }

        return super.get(uri);
    }

    public void InitializeWebKitCookies()
    {
        List<HttpCookie> ret=super.getCookies();

        Iterator<HttpCookie> it=ret.iterator();

        while(it.hasNext())
        {
            HttpCookie c=it.next();

            Log.d("COOKIE", "InitializeWebKitCookies GET COOKIES ");
            Log.d("COOKIE", "InitializeWebKitCookies Domain " + c.getDomain());
            Log.d("COOKIE", "InitializeWebKitCookies Name " + c.getName());

            if(c.getValue().length()>0)
            {
                // Only name=value is set, keyed by the cookie's domain, so path and expiry are not
                // passed to the WebView.
                android.webkit.CookieManager.getInstance().setCookie(c.getDomain(), c.getName() + "=" + c.getValue() );
            }
        }

    }

}
