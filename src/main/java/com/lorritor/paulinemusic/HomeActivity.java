package com.lorritor.paulinemusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorritor.paulinemusic.bean.User;
import com.lorritor.paulinemusic.fragment.LocateFragment;
import com.lorritor.paulinemusic.fragment.MyMusicMainFragment;
import com.lorritor.paulinemusic.fragment.SettingsFragment;
import com.lorritor.paulinemusic.fragment.SongsFragment;
import com.lorritor.paulinemusic.listener.FragmentMoveListener;
import com.lorritor.paulinemusic.listener.LogoutListener;
import com.lorritor.paulinemusic.listener.NavHeaderUpdateListener;
import com.lorritor.paulinemusic.listener.NavigationHandlingListener;
import com.lorritor.paulinemusic.utils.SharedPreference;

import me.grantland.widget.AutofitTextView;

public class HomeActivity extends AppCompatActivity implements FragmentMoveListener,
        NavigationHandlingListener, NavHeaderUpdateListener, LogoutListener {

    private Activity mActivity;
    private SharedPreference mPreference;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        mPreference = new SharedPreference();
        findViewsById();

    }

    private void findViewsById() {
        drawerLayout = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.toolbar);
        setToolbarTitle(mActivity.getResources().getString(R.string.menu_home));

        toolbar.setNavigationIcon(R.mipmap.ic_menu_black_new);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) mActivity).handleDrawers();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        initNavigationDrawer();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, new SongsFragment());
        fragmentTransaction.commit();
    }


    public void initNavigationDrawer() {

        navigationView = findViewById(R.id.navigation_view);
        navigationView.setCheckedItem(R.id.menu_home);
        navigationView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        User user = mPreference.getUser(getApplicationContext());
        if (user != null)

            update(user.getName(), user.getEmail());

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();
                        navigationView.setSelected(true);

                        switch (menuItem.getItemId()) {
                            default:
                            case R.id.menu_home:
                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_home));
                                moveFragmentForward(null);
                                break;


                            case R.id.menu_my_music:
                                MyMusicMainFragment musicFragment = new MyMusicMainFragment();
                                moveFragmentForward(musicFragment);
                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_my_music));
                                break;


                            case R.id.menu_logout:
                                logout();
                                break;

                            case R.id.menu_settings:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_settings));
                                SettingsFragment settingsFragment = new SettingsFragment();
                                moveFragmentForward(settingsFragment);

                                break;

                            case R.id.menu_locate_us:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_locate_us));

                                LocateFragment locateFragment = new LocateFragment();
                                moveFragmentForward(locateFragment);

                                break;

                            case R.id.menu_subscribe:

                                startActivity(new Intent(mActivity, SubcriberActivity.class));

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_subscribe));

                                break;

                            case R.id.menu_transaction_history:

                                setToolbarTitle(mActivity.getResources()
                                        .getString(R.string.menu_orders));

                                break;
                        }

                        return true;
                    }
                }
        );

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void logout() {
        SharedPreference preference = new SharedPreference();
        preference.clearAll(mActivity.getApplicationContext());
        startActivity(new Intent(mActivity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                ));
        mActivity.finish();
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    private void setNavigationCheckedItem(int id) {
        navigationView.setCheckedItem(id);
    }

    @Override
    public void moveFragmentForward(Fragment next) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (next == null) {
            fragmentTransaction.replace(R.id.container, new SongsFragment());
        } else if (next instanceof MyMusicMainFragment || next instanceof SettingsFragment)
            fragmentTransaction.replace(R.id.container, next);
        else {
            if (next instanceof LocateFragment) {

                fragmentTransaction.replace(R.id.container, new LocateFragment());

            } else {
                fragmentTransaction.replace(R.id.container, new SongsFragment());

            }
        }

        fragmentTransaction.commit();
    }

    @Override
    public void moveFragmentBackward(Fragment current) {

        if (current instanceof SongsFragment || current == null) {

            mActivity.finish();

        } else {

            setToolbarTitle(mActivity.getResources().getString(R.string.menu_home));
            setNavigationCheckedItem(R.id.menu_home);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.container, new SongsFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.container);
        moveFragmentBackward(current);

    }

    @Override
    public void handleDrawers() {
        if (drawerLayout.isDrawerOpen(navigationView))
            drawerLayout.closeDrawer(navigationView);
        else
            drawerLayout.openDrawer(navigationView);
    }

    @Override
    public void update(String name, String emal) {
        View nav_header_view = navigationView.getHeaderView(0);
        AutofitTextView usernameTxt = nav_header_view.findViewById(R.id.name_txt);
        TextView nav_email_txt = nav_header_view.findViewById(R.id.email_txt);
        usernameTxt.setText(name);
        nav_email_txt.setText(emal);
    }

}
