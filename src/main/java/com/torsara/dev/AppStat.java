/*
 * Starts AppMetrica analytics when the application process is created, using the key from the
 * metrica string resource, and turns on automatic tracking of activity lifecycle events.
 */
package com.torsara.dev;

import android.app.Application;

import com.torsara.guns.mod.uzi.pisols.R;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class AppStat extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.metrica));
        YandexMetrica.activate(getApplicationContext(), configBuilder.build());
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
