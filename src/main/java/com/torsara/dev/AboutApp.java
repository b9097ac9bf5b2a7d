/*
 * Full-screen activity that only inflates the about layout. The window feature must be requested
 * before setContentView, so the title and fullscreen calls come first.
 */
package com.torsara.dev;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torsara.guns.mod.uzi.pisols.R;

/**
 * The About screen: shows the about text.
 */
public class AboutApp extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
    }
}
