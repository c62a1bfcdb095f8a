/*
 * Hosts one screen fragment at a time in R.id.container. onCreate wires both tab views to onClick,
 * which builds a fresh HomeFragment or WallpapersFragment and swaps it in through show. Home is
 * added only on a fresh start, because after a restore the fragment manager brings back the
 * previous fragment itself.
 */
package com.calroro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calroro.fragments.HomeFragment;
import com.calroro.fragments.WallpapersFragment;

/**
 * Opens on the home screen; the two buttons on top switch between it and the wallpapers screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_wallpapers).setOnClickListener(this);
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    public void onClick(View v) {
        // Any id but tab_home means wallpapers, and tapping the tab already shown still replaces
        // it with a new instance.
        show(v.getId() == R.id.tab_home ? new HomeFragment() : new WallpapersFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
