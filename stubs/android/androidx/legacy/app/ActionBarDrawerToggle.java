// Small replacement for androidx.legacy (ActionBarDrawerToggle), written for this build because no registry here serves that library.
package androidx.legacy.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/** Puts the drawer icon on the action bar's home button and lets that button open and close the start drawer. */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mDrawerImageResource;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerImageResource = drawerImageRes;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar == null) return;
        actionBar.setHomeAsUpIndicator(mDrawerImageResource);
        actionBar.setHomeActionContentDescription(mDrawerLayout.isDrawerOpen(Gravity.START)
                ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    /** The home button toggles the drawer and is consumed; any other item is left to the caller. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * The slide is ignored here, so the icon never moves; the androidx.legacy toggle shifts its
     * drawer icon as the drawer slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
