/*
 * Screen that shows the battery-optimization layout and closes itself when its OK button is
 * tapped. View lookups go through a per-activity map that is created on first use, so a view that
 * was found once is not searched for again.
 */
package com.prilavex.notisaver.activity;

import android.os.Bundle;
import android.view.View;

import app.resources.ResourceIds;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.R;

import java.util.HashMap;

public final class BatteryOptimizActivity extends AppCompatActivity {
    public HashMap viewCache;

    /**
     * Returns the stored view for the id, or calls findViewById on a miss and stores the result. A
     * null result is stored as null, so the next call for that id searches again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_battery_optimization);
        ((MaterialButton) findCachedViewById(ResourceIds.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The button only finishes this activity and changes no preference or setting.
                BatteryOptimizActivity.this.finish();
            }
        });
    }
}
