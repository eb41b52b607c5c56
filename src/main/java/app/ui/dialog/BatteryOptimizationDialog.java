/*
 * Shows a bottom sheet whose OK button, on API 23 or later, opens the system battery-optimization
 * settings screen and then BatteryOptimizActivity. The sheet closes after the press on every API
 * level.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.activity.BatteryOptimizActivity;

import app.resources.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryOptimizationDialog extends BottomSheetDialog {

    public Context context;

    public BatteryOptimizationDialog(Context mContext) {
        super(mContext, 0);
        // A null context is rejected with an exception before any layout is inflated.
        if (mContext != null) {
            this.context = mContext;
            View viewBatteryOptimization = LayoutInflater.from(this.context).inflate(R.layout.dialog_battery_optimization, null, false);
            this.setContentView(viewBatteryOptimization);
            ((MaterialButton) findViewById(ResourceIds.btnOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = BatteryOptimizationDialog.this.context;
                    if (context == null) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        throw null;
                    }
                    // Both activities are started only from API 23 on; on older versions the press
                    // just closes the sheet. The settings intent is started before
                    // BatteryOptimizActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        context.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                        context.startActivity(new Intent(context, BatteryOptimizActivity.class));
                    }
                    BatteryOptimizationDialog.this.cancel();
                }
            });
        } else {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            throw null;
        }
    }

}
