/*
 * Runs the app's main screen: a fragment container showing the home fragment, a navigation drawer,
 * and a header image that toggles the drawer. onCreate touches the injected views only after
 * setContentView, shows home, and then attaches the drawer and navigation listeners. isOpenDrawer
 * is shared between the header click and the drawer callbacks so the header icon matches the
 * drawer's position. Drawer items either show home again or launch another screen, each logging a
 * tracking event, and back must be pressed twice within two seconds to exit.
 */
package com.telbevex.smartcleaner.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.telbevex.smartcleaner.R;
import com.telbevex.smartcleaner.base.ActivityStack;
import com.telbevex.smartcleaner.base.BaseActivity;
import com.telbevex.smartcleaner.fragment.MainFragment;
import com.telbevex.smartcleaner.fragment.RelaxFragment;
import com.telbevex.smartcleaner.utils.AppIconUtil;
import com.telbevex.smartcleaner.utils.EventTracker;
import com.telbevex.smartcleaner.utils.LogUtil;

import java.util.Date;

public class MainActivity extends BaseActivity {

    /**
     * Length in milliseconds (2000) of the window for the double back press that exits.
     */
    public static final long TWO_SECOND = 2 * 1000;
    /**
     * Written by onClick's toggle and by the drawer listener's open and close callbacks.
     */
    private boolean isOpenDrawer = false;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always falls outside the window.
     */
    long preTime;

    @InjectView(R.id.container)
    FrameLayout container;

    /**
     * Null until openHome finds or creates them; hideFragments hides whichever are non-null.
     */
    MainFragment mMainFragment;
    RelaxFragment mRelaxFragment;

    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.iv_actionbar_back)
    ImageView iv_actionbar_back;

    @InjectView(R.id.navigation)
    NavigationView navigationView;

    @InjectView(R.id.iv_actionbar_top)
    ImageView iv_actionbar_top;

    @OnClick(R.id.iv_actionbar_back)
    public void onClick() {
        // Locking the drawer open or closed moves it to that position, and the UNLOCKED call that
        // follows leaves it there while letting the user swipe it again.
        try {
            isOpenDrawer = !isOpenDrawer;
            if (isOpenDrawer) {
                iv_actionbar_back.setImageResource(R.drawable.ic_back);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            } else {
                iv_actionbar_back.setImageResource(R.drawable.ic_drawer);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            iv_actionbar_top.setVisibility(View.GONE);
            iv_actionbar_back.setImageResource(R.drawable.ic_drawer);
            openHome();
            initDrawer();
            AppIconUtil.setAppIcon(this);

            // Returning true tells NavigationView to show the tapped item as selected.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    selectOpenItem(menuItem);
                    return true;
                }
            });
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }


    private void selectOpenItem(@NonNull MenuItem menuItem) {
        try {
            // Unknown ids fall to default and do nothing; the applock item calls checkInfo rather
            // than starting an activity directly.
            switch (menuItem.getItemId()) {
                case R.id.item_home:
                    openHome();
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_home_click");
                    break;

                case R.id.item_memory_speed:
                    startActivity(MemoryCleanActivity.class);
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_boost_click");
                    break;

                case R.id.item_rublish_clean:
                    startActivity(RubbishCleanActivity.class);
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_clean_click");
                    break;

                case R.id.item_applock:
                    checkInfo();
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_applocker_click");
                    break;

                case R.id.item_appmanager:
                    startActivity(SoftwareManageActivity.class);
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_appmanager_click");
                    break;

                case R.id.item_setting:
                    startActivity(SettingActivity.class);
                    EventTracker.getInstance(mContext).trackEvent("bm_drawer_setting_click");
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing changes on screen until the
     * caller commits it.
     */
    private void hideFragments(FragmentTransaction ft) {
        try {
            if (mMainFragment != null) {
                ft.hide(mMainFragment);
            }
            if (mRelaxFragment != null) {
                ft.hide(mRelaxFragment);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * Shows the home fragment, creating it only once (or taking the one the system restored) so
     * repeated calls never stack copies in the container.
     */
    private void openHome() {
        try {
            FragmentManager manager = this.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // After the system recreates the activity the field is null, but the container may
            // still hold the old fragment, so it is looked up before a new one is made.
            if (mMainFragment == null) {
                mMainFragment = (MainFragment) manager.findFragmentById(R.id.container);
            }
            // Everything is hidden first and home is then shown or added in the same transaction,
            // so home ends up as the only visible fragment.
            hideFragments(ft);
            if (mMainFragment == null) {
                mMainFragment = new MainFragment();
                ft.add(R.id.container, mMainFragment);
            } else {
                ft.show(mMainFragment);
            }

            ft.commit();
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    /**
     * Keeps isOpenDrawer and the header icon in step whether the drawer moves by swiping or by
     * onClick's lock changes; the slide and state callbacks are left empty.
     */
    private void initDrawer() {
        try {
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    isOpenDrawer = true;
                    iv_actionbar_back.setImageResource(R.drawable.ic_back);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    isOpenDrawer = false;
                    iv_actionbar_back.setImageResource(R.drawable.ic_drawer);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                long currentTime = new Date().getTime();
                // For example, presses at 10000 and 11500 ms differ by 1500, which is not above
                // 2000, so the second press exits; a press at 13000 after 10000 only shows the
                // toast again and resets preTime.
                if ((currentTime - preTime) > TWO_SECOND) {
                    AppIconUtil.showToast(mContext, getString(R.string.exit_app));
                    preTime = currentTime;
                    // Consuming the event keeps the default back handling from finishing the
                    // activity on the first press.
                    return true;
                }
                // After exitApp, or after an exception, control still falls through to the default
                // back handling.
                ActivityStack.getInstance().exitApp(mContext);
            } catch (Exception ex) {
                LogUtil.logException(ex);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    public void closeDrawer() {
        // The null check lets this be called before injection or after reset.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }
}
