/*
 * Robolectric tests of both gallery grid screens, each opened through Screens and run once per
 * entry in GRIDS. They check that all three thumbnails load and drop their tags, and that a tap
 * starts the matching viewer at that position. They also check that the toolbar shows the title
 * and up returns to the launcher, that the delayed load collapses the ad slot again, that the
 * column count follows the screen size, and that a late load leaves a recycled thumbnail alone.
 */
package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    /**
     * The three arrays are indexed alike: grid g opens VIEWERS[g] and shows TITLES[g].
     */
    private static final Class<?>[] GRIDS = {Gallery211147.class, Gallery211154.class};
    private static final Class<?>[] VIEWERS = {Gallery211147_Content.class, Gallery211154_Content.class};
    private static final int[] TITLES = {R.string.Gallery211147_activity_title, R.string.Gallery211154_activity_title};

    @Test
    public void gridShowsEveryThumbnailOnceLoaded() throws Exception {
        for (Class<?> grid : GRIDS) {
            // The cache is emptied so this grid's thumbnails are decoded again and reach their
            // views through callbacks.
            Screens.emptyImageCache();
            final RecyclerView recycler = (RecyclerView) Screens.open(grid).findViewById(R.id.recycler);
            assertEquals(3, recycler.getAdapter().getItemCount());
            assertEquals(3, recycler.getChildCount());
            assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingDecoration);
            // Polls until every cell has a drawable, since decoding runs on ImageCache's own
            // thread and is posted back to the main looper.
            Screens.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (int i = 0; i < recycler.getChildCount(); i++) {
                        if (thumbnail(recycler, i).getDrawable() == null) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            // A callback clears the tag once it sets its photo, so all null tags show that every
            // view got its own image.
            for (int i = 0; i < 3; i++) {
                assertNull(thumbnail(recycler, i).getTag());
            }
        }
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        for (int g = 0; g < GRIDS.length; g++) {
            MivorioActivity activity = Screens.open(GRIDS[g]);
            RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
            // Taps the third cell, so the intent should carry index_position 2; the -1 default
            // would show the extra is missing.
            recycler.getChildAt(2).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(VIEWERS[g].getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void toolbarShowsTheTitleAndUpGoesToTheLauncher() {
        for (int g = 0; g < GRIDS.length; g++) {
            MivorioActivity activity = Screens.open(GRIDS[g]);
            assertEquals(activity.getString(TITLES[g]), activity.getSupportActionBar().getTitle());
            ShadowActivity shadow = shadowOf(activity);
            // Up is reachable because the grid names a parent class that exists. The home item
            // therefore starts MainActivity with CLEAR_TOP, returns true and finishes the grid.
            assertTrue(shadow.clickMenuItem(android.R.id.home));
            assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void adSlotIsFilledOnCreateAndAgainWhenDelayed() {
        for (Class<?> grid : GRIDS) {
            MivorioActivity activity = Screens.open(grid);
            LinearLayout slot = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
            // loadAd collapses the slot during creation. The test makes the slot visible again,
            // then advances the main looper by DELAYED_AD_LOAD_MS so the posted onDelayedAdLoad
            // runs; GONE afterwards shows it reloaded the slot.
            assertEquals(View.GONE, slot.getVisibility());
            slot.setVisibility(View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MivorioActivity.DELAYED_AD_LOAD_MS));
            assertEquals(View.GONE, slot.getVisibility());
        }
    }

    /** onCreate's arithmetic: a third of the short side, rounded up to columns that fill the width. */
    @Test
    public void columnsComeFromTheScreenSize() {
        // The mdpi qualifier makes one dp one pixel, so the expected widths compare directly. For
        // example, 1920 by 1080 has a third of 1080 = 360, and 1920 / 360 = 5.33, rounded up to 6
        // columns of 320.
        String[] screens = {"w1080dp-h1920dp-mdpi", "w1920dp-h1080dp-mdpi", "w320dp-h470dp-mdpi"};
        int[][] spanAndWidth = {{3, 360}, {6, 320}, {4, 80}};
        for (int s = 0; s < screens.length; s++) {
            RuntimeEnvironment.setQualifiers(screens[s]);
            for (Class<?> grid : GRIDS) {
                RecyclerView recycler = (RecyclerView) Screens.open(grid).findViewById(R.id.recycler);
                assertEquals(spanAndWidth[s][0], ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
                assertEquals(spanAndWidth[s][1], thumbnail(recycler, 0).getLayoutParams().width);
            }
        }
    }

    /** A view rebound to a cached photo keeps it when the load for its earlier photo ends later. */
    @Test
    public void staleLoadLeavesARecycledThumbnailAlone() throws Exception {
        Gallery211147 activity = (Gallery211147) Screens.open(Gallery211147.class);
        // The cache is emptied after the grid opens, so photo2 below must be decoded again before
        // the holder is bound.
        Screens.emptyImageCache();
        final ImageCache cache = ImageCache.getInstance(activity);
        final String second = "Gallery211147/gallery_0/photo2.jpg";
        // This callback's view is a throwaway ImageView that is never tagged, so its loads touch
        // nothing on screen.
        final ImageLoadCallback ignored = new ImageLoadCallback(new ImageView(activity), second);
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.getDrawable(second, ignored) != null;
            }
        });
        Gallery211147.PhotoAdapter adapter = new Gallery211147.PhotoAdapter(activity, 80, activity);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        final Gallery211147.PhotoAdapter.PhotoViewHolder holder = adapter.onCreateViewHolder(recycler, 0);
        // The holder is bound to position 0 (photo1) and then rebound to position 1, whose photo2
        // is already cached; the assertion checks that the cached drawable is what the view shows.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        BitmapDrawable shown = (BitmapDrawable) holder.thumbnail.getDrawable();
        assertSame(cache.getDrawable(second, ignored), shown);
        final String first = "Gallery211147/gallery_0/photo1.jpg";
        // Waits until photo1's load lands. Its callback then finds the view no longer tagged with
        // photo1 and must leave photo2 in place.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.getDrawable(first, ignored) != null;
            }
        });
        assertSame(shown, holder.thumbnail.getDrawable());
    }

    /**
     * Cell children are in position order here because all three cells fit on screen at once.
     */
    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
