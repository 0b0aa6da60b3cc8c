/*
 * Checks that the launcher activity sets up, holds its button row and is titled with the app_name
 * string.
 */
package com.renrevik.zhumengrensheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensWithItsTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Other tests find launcher buttons by their text inside this row.
        assertNotNull(activity.findViewById(R.id.ll_buttons));
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }
}
