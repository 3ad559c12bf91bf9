/*
 * Checks the mail-address editor under Robolectric: each test reaches it through main-screen menu
 * item 5, edits the three address fields, and then checks what the "Address_Setting" preferences
 * hold, what the main screen's mail chooser offers, and how each clear button asks before
 * clearing. open() nulls the record store singleton and builds a new main activity and editor on
 * every call, so a second open() in a test sees only what the earlier pause stored. The helpers
 * read the main and activity fields that open() sets, so open() must run first.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressViewActivityTest {
    /**
     * FIELDS and CLEARS are parallel arrays: index i pairs the i-th address field with its clear
     * button, and the clear test walks both together.
     */
    private static final int[] FIELDS = {R.id.address1, R.id.address2, R.id.address3};
    private static final int[] CLEARS = {R.id.mailclear1, R.id.mailclear2, R.id.mailclear3};
    private GeoClinoActivity main;
    private ActivityController<AddressViewActivity> controller;
    private AddressViewActivity activity;

    /** Opens the editor from the main screen's menu, as the app does. */
    private void open() throws Exception {
        Records.reset();
        main = Robolectric.setupActivity(GeoClinoActivity.class);
        shadowOf(main).clickMenuItem(5);
        // The editor is built from the intent the main activity really started, so it gets
        // whatever extras that menu item puts in.
        controller = Robolectric.buildActivity(AddressViewActivity.class, shadowOf(main).getNextStartedActivity());
        activity = controller.setup().get();
    }

    private EditText field(int i) {
        return activity.findViewById(FIELDS[i]);
    }

    @Test
    public void addressesAreSavedWithoutSpacesAndOfferedForMail() throws Exception {
        open();
        field(0).setText("a b@example.jp ");
        field(2).setText("c@example.jp");
        controller.pause();
        assertEquals("ab@example.jp", activity.getSharedPreferences("Address_Setting", Context.MODE_PRIVATE)
                .getString("address1", null));
        controller.stop().destroy();

        // open() builds new activities, so matching values here prove they were read back from
        // storage; address2 was never set and comes back as "".
        open();
        assertEquals("ab@example.jp", field(0).getText().toString());
        assertEquals("", field(1).getText().toString());
        assertEquals("c@example.jp", field(2).getText().toString());

        // Main menu item 4 is the mail action; with saved addresses it lists "Type an address"
        // first and then only the non-empty addresses, so the empty address2 gets no entry.
        shadowOf(main).clickMenuItem(4);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Type an address", "ab@example.jp", "c@example.jp"},
                shadowOf(list).getItems());
        shadowOf(list).clickOnItem(1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:ab@example.jp", mail.getDataString());
    }

    @Test
    public void clearAsksFirstAndEmptyFieldAsksNothing() throws Exception {
        open();
        // All three fields are filled so the loop can check that clearing one leaves the next one
        // intact.
        for (int i = 0; i < 3; i++) {
            field(i).setText("x" + i + "@example.jp");
        }
        for (int i = 0; i < 3; i++) {
            activity.findViewById(CLEARS[i]).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Clear this mail address?", shadowOf(ask).getMessage());
            // Answering no must leave the field's text unchanged.
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals("x" + i + "@example.jp", field(i).getText().toString());

            activity.findViewById(CLEARS[i]).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs any work posted by the yes click before the field is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", field(i).getText().toString());
            // The last index has no next field to check.
            if (i < 2) {
                assertEquals("x" + (i + 1) + "@example.jp", field(i + 1).getText().toString());
            }

            // Resetting forgets earlier dialogs, so a null latest dialog proves that clearing an
            // already empty field asks nothing.
            ShadowAlertDialog.reset();
            activity.findViewById(CLEARS[i]).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        // Menu item 2 of the editor finishes the screen.
        shadowOf(activity).clickMenuItem(2);
        assertTrue(activity.isFinishing());
    }
}
