/*
 * Drives the main activity's side menu through each entry and checks where every choice leads: the
 * fragment put on screen, the dialog shown, the intent started or the toast raised. The private
 * helpers reopen the menu for each choice, unwrap share choosers and operate the repeat-text
 * screen. The activity start, clicks and fragment lookups come from the statically imported
 * SettingsTest helpers. The upgrade test sets a static billing switch and turns it back off before
 * it ends.
 */
package com.prilavex.notisaver;

import static com.prilavex.notisaver.SettingsTest.click;
import static com.prilavex.notisaver.SettingsTest.dialogView;
import static com.prilavex.notisaver.SettingsTest.idle;
import static com.prilavex.notisaver.SettingsTest.shown;
import static com.prilavex.notisaver.SettingsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.PrefsManager;
import app.status.gallery.StatusPagerFragment;
import app.ui.dialog.UpgradeDialog;
import app.ui.groups.FeedbackFragment;
import app.ui.groups.NotWorkingFragment;
import app.ui.groups.RepeatTextFragment;

import billing.BillingService;

import com.prilavex.notisaver.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SideMenuTest extends AppTest {
    /**
     * Opens the side menu from the toolbar's home item and returns the menu dialog's view. Idling
     * before and after the click lets pending work and the dialog's fragment transaction finish.
     * Without that, the "sideMenuDialog" lookup or requireView fails the test.
     */
    private static View openMenu(MainActivity home) {
        idle();
        shadowOf(home).clickMenuItem(android.R.id.home);
        idle();
        return home.getSupportFragmentManager().findFragmentByTag("sideMenuDialog").requireView();
    }

    /**
     * Opens a fresh menu on every call and clicks the entry whose text is label, so callers can
     * chain choices without keeping an old menu view.
     */
    private static void choose(MainActivity home, String label) {
        click(text(openMenu(home), label));
    }

    /**
     * Share and mail actions start a chooser. This takes the next started intent, asserts that it
     * is ACTION_CHOOSER and returns the target wrapped in EXTRA_INTENT. It consumes that intent,
     * so a second call reads the one after it.
     */
    private static Intent sent(MainActivity home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theMenuListsItsEntriesAndOpensNotWorkingStatusSaverAndMoreApps() {
        MainActivity home = start();
        View menu = openMenu(home);
        // Every label of the array_menus resource must appear as a text in the menu. The label is
        // the assert message, so a failure names the missing entry.
        for (String label : home.getResources().getStringArray(R.array.array_menus)) {
            assertNotNull(label, text(menu, label));
        }
        click(text(menu, "Not working?"));
        assertTrue(shown(home) instanceof NotWorkingFragment);
        // btnDoesntWork sends the user to the notification-listener settings and tells them in a
        // toast to turn the app's access off and on.
        click(shown(home).requireView().findViewById(R.id.btnDoesntWork));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("Turn notification access for NotiSaver off and on again", ShadowToast.getTextOfLatestToast());

        // Back leaves the shown fragment before the next menu choice is made.
        home.onBackPressed();
        choose(home, "Status saver");
        assertTrue(shown(home) instanceof StatusPagerFragment);

        home.onBackPressed();
        choose(home, "More apps");
        Intent moreApps = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // "More apps" opens a VIEW intent whose data is the developerAccount string resource.
        assertEquals(home.getString(R.string.developerAccount), moreApps.getDataString());
    }

    @Test
    public void upgradeOffersFourPlansAndAnUnpaidPurchaseUnlocksNothing() {
        MainActivity home = start();
        choose(home, "Upgrade to Pro");
        UpgradeDialog upgrade = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        // Labels and plan buttons are paired by index: monthly, quarterly, semiannual, then
        // annual.
        String[] labels = {"$1.99 per month", "$4.99 per 3 months", "$7.99 per 6 months", "$10.99 per year"};
        Button[] plans = {upgrade.monthlyButton, upgrade.quarterlyButton, upgrade.semiannualButton, upgrade.annualButton};
        for (int i = 0; i < plans.length; i++) {
            assertEquals(View.VISIBLE, plans[i].getVisibility());
            assertEquals(labels[i], plans[i].getText().toString());
        }
        // While the billing answer is left unpaid, picking a plan closes the dialog but leaves the
        // "appPurchase" preference false.
        click(upgrade.monthlyButton);
        assertFalse(upgrade.isShowing());
        assertFalse(PrefsManager.Companion.getInstance().getBoolean("appPurchase", false));

        // The plan does reach the billing service: a paid answer would unlock the app.
        try {
            // The paid answer is a static switch, so the finally block turns it off even when an
            // assert here fails. Later tests then still take the unpaid path.
            BillingService.answerPaidForTest(true);
            choose(home, "Upgrade to Pro");
            click(((UpgradeDialog) ShadowDialog.getLatestDialog()).annualButton);
            assertTrue(PrefsManager.Companion.getInstance().getBoolean("appPurchase", false));
        } finally {
            BillingService.answerPaidForTest(false);
        }
    }

    @Test
    public void feedbackRequiresARatingAndMailsTheRatingTheNoteAndTheDevice() {
        MainActivity home = start();
        choose(home, "Feedback");
        View feedback = shown(home).requireView();
        assertTrue(shown(home) instanceof FeedbackFragment);

        // Submitting with no rating chosen shows a dialog asking for one and starts no activity.
        click(feedback.findViewById(R.id.btnSubmit));
        assertNotNull(text(dialogView(ShadowDialog.getLatestDialog()), "Please choose how you like the app"));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        click(feedback.findViewById(R.id.feedback_fragment_rb_good));
        ((EditText) feedback.findViewById(R.id.edtNote)).setText("Works well");
        click(feedback.findViewById(R.id.btnSubmit));
        // The mail arrives wrapped in a chooser. Its body begins with the chosen rating's label
        // followed by the note, and it also holds a "Model: " line.
        Intent mail = sent(home);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("My experience: " + home.getString(R.string.label_good) + " Works well"));
        assertTrue(body, body.contains("Model: "));
        assertEquals("notisaver@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void contactUsPrefillsAMailOrOffersAShareChooserAndShareAppSharesTheLink() {
        MainActivity home = start();
        choose(home, "Contact us");
        // When no app answers a mailto SENDTO intent, "Contact us" falls back to a SEND chooser
        // addressed to the same recipient.
        Intent chooser = sent(home);
        assertEquals(Intent.ACTION_SEND, chooser.getAction());
        assertEquals("notisaver@example.com", chooser.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // A fake mail app registered for that exact SENDTO mailto intent makes it resolvable. The
        // next "Contact us" therefore starts it directly, with no chooser.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "test.mail";
        mailApp.activityInfo.name = "test.mail.Compose";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:notisaver@example.com")), mailApp);
        choose(home, "Contact us");
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));

        choose(home, "Share app");
        // The shared text ends with the app's own package name.
        assertEquals("Save and read all your notifications with NotiSaver: https://play.google.com/store/apps/details?id="
                + home.getPackageName(), sent(home).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Presses Generate and returns whatever the result view shows. Callers also use it only to
     * trigger the validation errors.
     */
    private static String generate(View screen) {
        click(screen.findViewById(R.id.btnGenerate));
        return ((TextView) screen.findViewById(R.id.tvGeneratedText)).getText().toString();
    }

    /**
     * Sets the separators. A null other leaves its box unticked with an empty field. An empty
     * string ticks the box with nothing typed, which validation must refuse.
     */
    private static void tick(View screen, boolean space, boolean newLine, String other) {
        ((CheckBox) screen.findViewById(R.id.cbSpace)).setChecked(space);
        ((CheckBox) screen.findViewById(R.id.cbNewLine)).setChecked(newLine);
        ((CheckBox) screen.findViewById(R.id.cbOtherCharacter)).setChecked(other != null);
        ((EditText) screen.findViewById(R.id.edtOtherCharacter)).setText(other == null ? "" : other);
    }

    @Test
    public void repeatTextRepeatsCopiesSharesAndResetsAndNoAdIsShown() {
        MainActivity home = start();
        choose(home, "Repeat text");
        assertTrue(shown(home) instanceof RepeatTextFragment);
        View screen = shown(home).requireView();
        // An empty ad container means no ad was put on this screen.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.card_ad)).getChildCount());

        ((EditText) screen.findViewById(R.id.edttext)).setText("hi");
        ((SeekBar) screen.findViewById(R.id.sbRepetitionLimit)).setProgress(3);
        // Moving the seek bar to 3 updates the limit label to "3".
        assertEquals("3", ((TextView) screen.findViewById(R.id.tvRepetitionLimit)).getText().toString());
        tick(screen, true, false, null);
        // With a limit of 3 and only the space ticked, each "hi" is followed by a space, the last
        // one included.
        assertEquals("hi hi hi ", generate(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_generatedText).getVisibility());

        click(screen.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the result followed by a "Share via" footer. The shared text below
        // has a similar footer with different spacing, exactly as the two asserts state.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("hi hi hi  \n Share via: "));
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.btn_share));
        assertTrue(sent(home).getStringExtra(Intent.EXTRA_TEXT).startsWith("hi hi hi  \nShare via:"));

        // Reset empties the input, puts the limit back to 100 and hides the result card.
        click(screen.findViewById(R.id.btnReset));
        assertEquals("", ((EditText) screen.findViewById(R.id.edttext)).getText().toString());
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.sbRepetitionLimit)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.card_generatedText).getVisibility());
    }

    @Test
    public void repeatTextPutsOnlyTheTickedSeparatorsAndRefusesAnEmptyTextOrOtherCharacter() {
        MainActivity home = start();
        choose(home, "Repeat text");
        View screen = shown(home).requireView();
        EditText text = screen.findViewById(R.id.edttext);
        EditText other = screen.findViewById(R.id.edtOtherCharacter);

        // Generating with an empty input shows an error text and moves focus to the input field.
        generate(screen);
        assertNotNull(text(home.getWindow().getDecorView(), "Please enter a text"));
        assertTrue(text.isFocused());

        text.setText("hi");
        ((SeekBar) screen.findViewById(R.id.sbRepetitionLimit)).setProgress(2);
        // Ticking the other character while its field is empty is refused, and focus goes to that
        // field.
        tick(screen, false, true, "");
        generate(screen);
        assertNotNull(text(home.getWindow().getDecorView(), "Please enter the other character"));
        assertTrue(other.isFocused());

        tick(screen, false, true, "*");
        // Ticked separators follow each repetition in a fixed order: space, then the other
        // character, then the newline. Unticked ones add nothing. For example, space plus "*"
        // twice gives "hi *hi *", and "*" plus newline gives "hi*\nhi*\n".
        assertEquals("hi*\nhi*\n", generate(screen));
        tick(screen, true, false, "*");
        assertEquals("hi *hi *", generate(screen));
        tick(screen, false, false, "*");
        assertEquals("hi*hi*", generate(screen));
        tick(screen, false, true, null);
        assertEquals("hi\nhi\n", generate(screen));
    }
}
