/*
 * Builds and resumes the launcher activity under Robolectric and checks that it does not finish
 * itself during setup.
 */
package com.lanvilio.sample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStarts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertFalse(activity.isFinishing());
    }
}
