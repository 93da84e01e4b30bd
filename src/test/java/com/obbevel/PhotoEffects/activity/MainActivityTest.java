/*
 * A single Robolectric smoke test launches the main screen and checks that it has a support action
 * bar, a title showing the back string, and both the pick and menu buttons visible.
 */
package com.obbevel.PhotoEffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.obbevel.PhotoEffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarAndBothButtons() {
        // setup() runs the full create, start and resume sequence, so the layout and toolbar exist
        // before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.back), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pick_photo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_menu).getVisibility());
    }
}
