/*
 * Sets up the shared title bar with the About caption and a back button that finishes the
 * activity. It then shows the app's version name, read from the PackageManager, in the version
 * text.
 */
package com.dralanix.Grenergy.modules.me.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The caption and back button are looked up inside this bar rather than in the whole
        // layout.
        View title = findViewById(R.id.about_title);
        ((TextView) title.findViewById(R.id.part_title_bar_center_text)).setText(R.string.Me_About);
        ImageButton mBackBtn = (ImageButton) title.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version;
        // If the package lookup fails, the version line shows an empty name instead of the
        // activity failing.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.About_Version, version));
    }
}
