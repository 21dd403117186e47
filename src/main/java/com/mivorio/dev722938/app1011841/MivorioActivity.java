package com.mivorio.dev722938.app1011841;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens: lays out the subclass's content, sets up its toolbar with up
 * navigation to the parent named by getParentClassNamesArray, and loads the ads again a while
 * after the screen is made.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    static final long DELAYED_AD_LOAD_MS = 3000;

    /**
     * Tells whether up navigation can reach the screen's parent: the first class that
     * getParentClassNamesArray names exists. Every toolbar style here shows the up arrow.
     */
    public static class NavigationHelper {
        public boolean isParentReachable(MivorioActivity activity, String toolbarStyle) {
            return getParentClass(activity) != null;
        }
    }

    private final Handler handler = new Handler();
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isParentReachable();
    protected abstract boolean isToolbarEnabled();
    protected abstract void setContentView();
    public abstract String[] getParentClassNamesArray();

    static Class<?> getParentClass(MivorioActivity activity) {
        String[] names = activity.getParentClassNamesArray();
        try {
            return names.length > 0 ? Class.forName(names[0]) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        } else {
            getSupportActionBar().hide();
        }
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    /**
     * The theme overrides of a detail screen; subclasses may swap them for a variant.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        getSupportActionBar().setTitle(titleResId);
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, getParentClass(this));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
