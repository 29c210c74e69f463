package com.ixvevio;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Test
    public void startShowsTheLoginPageWithTheFacebookButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LoginButton button = activity.findViewById(R.id.fb_button);
        assertTrue(button.isShown());
        assertEquals("Continue with Facebook", button.getText().toString());
        assertTrue(texts(activity).contains("IxveVio"));
    }
}
