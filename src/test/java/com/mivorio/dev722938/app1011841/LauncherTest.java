/*
 * Robolectric test of the launcher. It builds MainActivity, prints the toolbar title and each row,
 * and taps each row in turn. For each tap it checks that the started intent names the matching
 * gallery, then builds that gallery from the intent and checks that its toolbar title equals the
 * row text and that its grid exists.
 */
package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The start: prints what the launcher shows, then taps each title and finds its grid open. */
    @Test
    public void launcherListsBothGalleriesAndOpensEach() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity launcher = controller.get();
        // The launcher sets a bare ListView as its content, so the list is the only child of the
        // content frame.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] expected = {Gallery211147.class, Gallery211154.class};
        System.out.println("Launcher screen: " + launcher.getSupportActionBar().getTitle());
        for (int i = 0; i < expected.length; i++) {
            TextView row = (TextView) list.getChildAt(i);
            System.out.println("  " + row.getText());
            // Passes i as both position and id; MainActivity's listener reads only the position.
            list.performItemClick(row, i, i);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
            // Builds the gallery from the started intent itself, so the check covers what the tap
            // actually asked for.
            MivorioActivity grid = Robolectric.buildActivity(expected[i].asSubclass(MivorioActivity.class), started).setup().get();
            assertEquals(row.getText(), grid.getSupportActionBar().getTitle());
            assertNotNull(grid.findViewById(R.id.recycler));
        }
        // Checked after all the taps, so the row order still matches GALLERIES once the rows have
        // been clicked.
        assertEquals(launcher.getString(R.string.Gallery211147_activity_title), ((TextView) list.getChildAt(0)).getText());
        assertEquals(launcher.getString(R.string.Gallery211154_activity_title), ((TextView) list.getChildAt(1)).getText());
    }
}
