/*
 * Shows a bottom sheet with four subscription buttons (monthly, quarterly, semiannual and annual),
 * each labelled with a price. The constructor inflates the layout and makes this dialog the click
 * listener of every button. It then looks up stored details for four sku ids through the
 * database's AugmentedSkuDao and formats each label from a string resource, using the stored price
 * or a fixed fallback. A press logs the sku id as an event, passes the same id to the
 * UpgradeListener and closes the sheet.
 */
package app.ui.dialog;

import app.model.AugmentedSkuDetails;
import app.ui.groups.UpgradeListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.prilavex.notisaver.AppNotiSaver;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.database.NotisaverDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class UpgradeDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Set once in the constructor and used for inflation, string lookup and getting the database
     * instance.
     */
    public Context context;
    /**
     * The four buttons are compared by reference in onClick to decide which sku was chosen.
     */
    public MaterialButton monthlyButton;
    public MaterialButton quarterlyButton;
    public MaterialButton semiannualButton;
    public MaterialButton annualButton;

    /**
     * Receives the sku id of the chosen plan; it is assigned only from a non-null argument, since
     * a null listener makes the constructor throw.
     */
    public final UpgradeListener upgradeListener;

    public UpgradeDialog(Context mContext, UpgradeListener onUpgradeClick) {
        super(mContext, 0);
        if (mContext != null) {
            if (onUpgradeClick != null) {
                this.context = mContext;
                this.upgradeListener = onUpgradeClick;
                View viewUpgradeToPro = LayoutInflater.from(this.context).inflate(R.layout.dialog_upgrade_to_pro, null, false);
                this.setContentView(viewUpgradeToPro);

                this.monthlyButton = viewUpgradeToPro.findViewById(R.id.btnmonthly);
                this.quarterlyButton = viewUpgradeToPro.findViewById(R.id.btnquatrly);
                this.semiannualButton = viewUpgradeToPro.findViewById(R.id.btnsemiannually);
                this.annualButton = viewUpgradeToPro.findViewById(R.id.btnannually);
                // Registering this dialog on all four buttons lets a single onClick tell them
                // apart by reference.
                this.monthlyButton.setOnClickListener(this);
                this.quarterlyButton.setOnClickListener(this);
                this.semiannualButton.setOnClickListener(this);
                this.annualButton.setOnClickListener(this);
                // The four lookups run synchronously in the constructor on the caller's thread.
                // The sku ids used here must match the ids that onClick logs and passes on, so
                // that a label's price belongs to the plan the button selects.
                AugmentedSkuDetails monthlySubscription = NotisaverDatabase.Companion.getInstance(this.context).getAugmentedSkuDao().
                        getBySku("monthly_subscription");
                AugmentedSkuDetails quarterlySubscription = NotisaverDatabase.Companion.getInstance(this.context).getAugmentedSkuDao().
                        getBySku("quarterly_subscription");
                AugmentedSkuDetails semiannualSubscription = NotisaverDatabase.Companion.getInstance(this.context).getAugmentedSkuDao().
                        getBySku("semiannually_subscription");
                AugmentedSkuDetails annualSubscription = NotisaverDatabase.Companion.getInstance(this.context).getAugmentedSkuDao().
                        getBySku("annually_subscription");
                // With stored details, the label takes monthlySubscription.price; otherwise it
                // takes a fixed string. Either way, the monthly format string gets exactly one
                // argument.
                if (monthlySubscription != null) {
                    Button button = this.monthlyButton;
                    String format = this.context.getString(R.string.monthly);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.monthly)");
                    // Arrays.copyOf passes a copy of args as the varargs array, which gives the
                    // same result as passing args directly.
                    Object[] args = new Object[]{monthlySubscription.price};
                    String text = String.format(format, Arrays.copyOf(args, args.length));

                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                } else {
                    Button button = this.monthlyButton;
                    String format = this.context.getString(R.string.monthly);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.monthly)");
                    // Fallback text, used when the lookup for the monthly sku returned null.
                    Object[] args = new Object[]{"$1.99"};
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                }
                if (quarterlySubscription != null) {
                    Button button = this.quarterlyButton;
                    String format = this.context.getString(R.string.quarterly);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.quarterly)");
                    Object[] args = new Object[]{quarterlySubscription.price};
                    String text = String.format(format, Arrays.copyOf(args, args.length));

                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                } else {
                    Button button = this.quarterlyButton;
                    String format = this.context.getString(R.string.quarterly);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.quarterly)");
                    Object[] args = new Object[]{"$4.99"};
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                }
                if (semiannualSubscription != null) {
                    Button button = this.semiannualButton;
                    String format = this.context.getString(R.string.semiannually);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.semiannually)");
                    Object[] args = new Object[]{semiannualSubscription.price};
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                } else {
                    Button button = this.semiannualButton;
                    String format = this.context.getString(R.string.semiannually);
                    Intrinsics.checkNotNullExpressionValue(format, "mContext.getString(R.string.semiannually)");
                    Object[] args = new Object[]{"$7.99"};
                    String text = String.format(format, Arrays.copyOf(args, args.length));
                    Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
                    button.setText(text);
                }

                // Makes the same choice for the annual plan, using one shared label variable; the
                // null check on the formatted text runs once after either branch.
                MaterialButton button = this.annualButton;
                Context dialogContext = this.context;
                String label;
                if (annualSubscription != null) {
                    label = dialogContext.getString(R.string.annually);
                    Intrinsics.checkNotNullExpressionValue(label, "mContext.getString(R.string.annually)");
                    Object[] args = new Object[]{annualSubscription.price};
                    label = String.format(label, Arrays.copyOf(args, args.length));
                } else {
                    label = dialogContext.getString(R.string.annually);
                    Intrinsics.checkNotNullExpressionValue(label, "mContext.getString(R.string.annually)");
                    Object[] args = new Object[]{"$10.99"};
                    label = String.format(label, Arrays.copyOf(args, args.length));
                }
                Intrinsics.checkNotNullExpressionValue(label, "java.lang.String.format(format, *args)");
                button.setText(label);
            } else {
                // A null listener throws here, after the context check has already passed.
                Intrinsics.checkNotNullParameter(onUpgradeClick, "onUpgradeClick");
                throw null;
            }
        } else {
            Intrinsics.checkNotNullParameter(mContext, "mContext");
            throw null;
        }
    }

    /**
     * Handles presses from the four buttons. Each branch logs an event named after the sku, then
     * hands that same id to the listener, so the logged name and the selected id always agree.
     */
    public void onClick(View view) {
        if (this.upgradeListener != null) {
            if (view == null)
              Intrinsics.throwNpe();

            // areEqual falls back to View.equals, which compares by reference, so only the exact
            // button instance matches.
            if (Intrinsics.areEqual(view, monthlyButton)) {
                AppNotiSaver.Companion.getInstance().logEvent("monthly_subscription");
                this.upgradeListener.onSubscriptionSelected("monthly_subscription");
            } else {
                if (Intrinsics.areEqual(view, quarterlyButton)) {
                    AppNotiSaver.Companion.getInstance().logEvent("quarterly_subscription");
                    this.upgradeListener.onSubscriptionSelected("quarterly_subscription");
                } else {
                    if (Intrinsics.areEqual(view, semiannualButton)) {
                        AppNotiSaver.Companion.getInstance().logEvent("semiannually_subscription");
                        this.upgradeListener.onSubscriptionSelected("semiannually_subscription");
                    } else {
                        // A view that matches none of the four buttons logs nothing and calls no
                        // listener, but the dialog still closes.
                        if (Intrinsics.areEqual(view, annualButton)) {
                            AppNotiSaver.Companion.getInstance().logEvent("annually_subscription");
                            this.upgradeListener.onSubscriptionSelected("annually_subscription");
                        }
                    }
                }
            }
            // Closes the sheet after every press handled here, including the unmatched case.
            this.cancel();
        }

    }

}
