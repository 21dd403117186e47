/*
 * Robolectric tests of both viewer screens, each opened through viewer() with an index_position
 * extra. They check that the pager lands on that photo with its title, caption and a two-entry
 * context menu. They also check that the captions menu item hides captions on live and later pages
 * and that the choice survives recreation, and that the options menu holds three items.
 */
package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * The order matches ARRAYS, so viewer v reads its titles and captions from ARRAYS[v].
     */
    static final Class<?>[] VIEWERS = {Gallery211147_Content.class, Gallery211154_Content.class};
    private static final int[][] ARRAYS = {
            {R.array.Gallery211147_photo_titles, R.array.Gallery211147_photo_captions},
            {R.array.Gallery211154_photo_titles, R.array.Gallery211154_photo_captions}};

    /**
     * Builds the viewer the way a grid tap would, from an explicit intent with the index_position
     * extra, and brings it to a resumed, visible state with setup().
     */
    static ActivityController<? extends MivorioActivity> viewer(Class<?> screen, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("index_position", position);
        return Robolectric.buildActivity(screen.asSubclass(MivorioActivity.class), intent).setup();
    }

    static ViewPager pager(MivorioActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Asks the pager's adapter for the fragment at index and returns that fragment's view; the
     * tests read pages 0 to 2 this way.
     */
    static View page(MivorioActivity activity, int index) {
        ViewPager pager = pager(activity);
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Long-presses the current photo and returns the context menu that opens. */
    static AlertDialog longPressPhoto(MivorioActivity activity) {
        // The long-press opens a menu because PhotoViewerFragment registers each photo for the
        // activity's context menu, and the test reads that menu back as the latest dialog.
        page(activity, pager(activity).getCurrentItem()).findViewById(R.id.photo).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int captionVisibility(MivorioActivity activity, int index) {
        return page(activity, index).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnThePositionWithItsPhotoTitleAndCaption() throws Exception {
        for (int v = 0; v < VIEWERS.length; v++) {
            MivorioActivity activity = viewer(VIEWERS[v], 2).get();
            assertEquals(2, pager(activity).getCurrentItem());
            final View page = page(activity, 2);
            assertEquals(activity.getResources().getStringArray(ARRAYS[v][0])[2],
                    ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(activity.getResources().getStringArray(ARRAYS[v][1])[2],
                    ((TextView) page.findViewById(R.id.caption)).getText().toString());
            // Waits until the photo's asset is decoded and set before long-pressing it.
            Screens.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
                }
            });
            ListAdapter entries = longPressPhoto(activity).getListView().getAdapter();
            // The menu holds exactly two entries, wallpaper first and share second.
            assertEquals(2, entries.getCount());
            assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), entries.getItem(0).toString());
            assertEquals(activity.getString(R.string.photo_context_menu_share), entries.getItem(1).toString());
        }
    }

    @Test
    public void captionsToggleReachesLiveAndLaterPagesAndSurvivesRecreation() {
        for (Class<?> screen : VIEWERS) {
            ActivityController<? extends MivorioActivity> controller = viewer(screen, 0);
            MivorioActivity activity = controller.get();
            assertEquals(View.VISIBLE, captionVisibility(activity, 0));
            // One tap hides the caption on the current page and on page 1, which is already built
            // beside it. Page 2 is checked only after the pager moves there, so the hidden state
            // must also reach pages shown later.
            shadowOf(activity).clickMenuItem(R.id.captions);
            assertEquals(View.GONE, captionVisibility(activity, 0));
            assertEquals(View.GONE, captionVisibility(activity, 1));
            pager(activity).setCurrentItem(2, false);
            assertEquals(View.GONE, captionVisibility(activity, 2));

            // recreate() rebuilds the activity from its saved state; the pager must return to page
            // 2 and bring the hidden captions back with it.
            activity = controller.recreate().get();
            assertEquals(2, pager(activity).getCurrentItem());
            assertEquals(View.GONE, captionVisibility(activity, 2));
            assertEquals(View.GONE, captionVisibility(activity, 1));
            // This tap must reach pages the restored pager rebuilt. Those pages are not made by
            // newInstance, so PhotoViewerFragment falls back to ImageCache.getInstance for them.
            shadowOf(activity).clickMenuItem(R.id.captions);
            assertEquals(View.VISIBLE, captionVisibility(activity, 2));
            assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        }
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShare() {
        for (Class<?> screen : VIEWERS) {
            MivorioActivity activity = viewer(screen, 0).get();
            // A RoboMenu passed straight to onCreateOptionsMenu shows what the activity inflates,
            // without going through the toolbar.
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            assertEquals(3, menu.size());
            assertNotNull(menu.findItem(R.id.captions));
            assertNotNull(menu.findItem(R.id.set_as_wallpaper));
            assertNotNull(menu.findItem(R.id.share));
        }
    }
}
