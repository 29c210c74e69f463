/*
 * Stand-in for the place search screen of Google Play Services' PlaceAutocomplete (not served by
 * any registry; Google's place data is not reachable here). A plain screen: the user types a
 * place's name, its address and its latitude/longitude, and "Use this place" returns it as the
 * result intent (RESULT_OK, extras as described in PlaceAutocomplete). Back returns
 * RESULT_CANCELED. It lists nothing from Google. Needs a manifest entry:
 *   <activity android:name="com.google.android.gms.location.places.ui.PlaceAutocompleteActivity" />
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocompleteActivity extends Activity {

    private EditText nameField;
    private EditText addressField;
    private EditText latField;
    private EditText lngField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Search places");

        int pad = dp(16);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(this);
        heading.setText("Search places");
        heading.setTextSize(20);
        column.addView(heading, wrap());

        nameField = field(column, "Place name", InputType.TYPE_CLASS_TEXT);
        addressField = field(column, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latField = field(column, "Latitude", number);
        lngField = field(column, "Longitude", number);

        Button use = new Button(this);
        use.setText("Use this place");
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usePlace();
            }
        });
        column.addView(use, wrap());

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    private void usePlace() {
        String name = nameField.getText().toString().trim();
        Double lat = parse(latField, -90, 90);
        Double lng = parse(lngField, -180, 180);
        if (name.isEmpty()) {
            nameField.setError("Type the place's name");
            return;
        }
        if (lat == null || lng == null) {
            return;
        }
        String address = addressField.getText().toString().trim();
        // Makes the id from the name rather than using a Google place id: " Café Roma " becomes
        // "place:caf-roma", so two places with the same name share an id.
        Place place = new Place(PlaceAutocomplete.idFor(name), name, address, new LatLng(lat, lng));
        setResult(RESULT_OK, PlaceAutocomplete.resultFor(place));
        finish();
    }

    private static Double parse(EditText field, double min, double max) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        field.setError("A number from " + (int) min + " to " + (int) max);
        return null;
    }

    private EditText field(LinearLayout column, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        column.addView(field, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
