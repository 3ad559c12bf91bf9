/*
 * Drives the saved-record list screen under Robolectric. setUp seeds the store with two strike/dip
 * records and one lineation record (trend 135, plunge 20). open() then reaches the list through
 * the main screen's menu, toggling the display mode first when asked, so the list gets its mode
 * from the intent the main screen starts. Every helper that acts on the UI idles the main looper,
 * so posted list updates are applied before the assertions run.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {
    /**
     * Menu item ids of the list screen, used by the navigation test.
     */
    private static final int TOP = 1, BOTTOM = 2, CLOSE = 3;
    private MeasureDataLiteClass data;
    private DataListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Records.reset();
        // Because Records.reset() has just nulled the singleton, this builds a new store, and the
        // records added here go to the same database the list activity reads.
        data = MeasureDataLiteClass.getInstance(RuntimeEnvironment.getApplication());
        data.addItem(Records.record("2024/01/01 10:00:00 1", 30, 40));
        data.addItem(Records.record("2024/01/01 10:00:01 2", 120, 10));
        MeasureDataLite lineation = Records.record("2024/01/01 10:00:02 3", 0, 0);
        lineation.lineationState = 1;
        lineation.trend = 135;
        lineation.plunge = 20;
        data.addItem(lineation);
    }

    /** Opens the list from the main screen's menu, as the app does. */
    private void open(int mode) {
        GeoClinoActivity main = Robolectric.setupActivity(GeoClinoActivity.class);
        // Mode 1 clicks main menu item 1 (display mode) before opening, so the list shows raw
        // angles instead of quadrant notation.
        if (mode == 1) {
            shadowOf(main).clickMenuItem(1);
        }
        shadowOf(main).clickMenuItem(2);
        activity = Robolectric.buildActivity(DataListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        list = activity.findViewById(R.id.listview);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int row, int id) {
        // getChildAt counts visible rows, so a row number equals an item position only while the
        // list is scrolled to the top, as it is in every test that calls this helper.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int check(int row) {
        // del_select is the row's check mark; its visibility follows the row's checked state.
        return list.getChildAt(row).findViewById(R.id.del_select).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void rowsShowRecordsInModeNotation() {
        open(0);
        assertEquals(3, list.getChildCount());
        assertEquals("1", text(0, R.id.no_text));
        assertEquals("2024/01/01 10:00:00", text(0, R.id.time_text));
        // Strike 30 with dip 40 gives "N30E 40E", strike 120 gives "N60W" with the dip toward S,
        // and the lineation's trend 135 gives S45E while its plunge stays a plain number.
        assertEquals("Strike/Dip： N30E 40E", text(0, R.id.soukou_text));
        assertEquals("Strike/Dip： N60W 10S", text(1, R.id.soukou_text));
        assertEquals("Lineation： S45E 20", text(2, R.id.soukou_text));
        assertEquals(View.GONE, check(1));
        // Clicking a row checks it and shows the mark on that row only; clicking it again unchecks
        // it and hides the mark.
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(list.isItemChecked(1));
        assertEquals(View.VISIBLE, check(1));
        assertEquals(View.GONE, check(0));
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(View.GONE, check(1));
    }

    @Test
    public void numericModeShowsNumbers() {
        open(1);
        // In mode 1 the angles are shown unconverted: 120 10 for the second record and 135 20 for
        // the lineation.
        assertEquals("Strike/Dip： 120 10", text(1, R.id.soukou_text));
        assertEquals("Lineation： 135 20", text(2, R.id.soukou_text));
    }

    @Test
    public void selectAllNoneAndDeleteChecked() {
        open(0);
        click(R.id.editdata_allselect);
        for (int i = 0; i < 3; i++) {
            assertTrue(list.isItemChecked(i));
            assertEquals(View.VISIBLE, check(i));
        }
        click(R.id.editdata_allnonselect);
        assertEquals(0, list.getCheckedItemCount());
        assertEquals(View.GONE, check(0));

        // Delete with no row checked opens no dialog at all.
        click(R.id.editdata_delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        click(R.id.editdata_delete);
        assertEquals("Delete the checked data?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Answering no leaves all three records in the store.
        assertEquals(3, data.getSize());

        click(R.id.editdata_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting rows 0 and 2 leaves one row renumbered "1"; rereading the database shows the
        // deletion was stored, not only removed from the list.
        assertEquals(1, list.getChildCount());
        assertEquals("1", text(0, R.id.no_text));
        assertEquals("Strike/Dip： N60W 10S", text(0, R.id.soukou_text));
        data.readData();
        assertEquals(1, data.getSize());
        assertEquals("2024/01/01 10:00:01 2", data.getItem(0).measuretime);
    }

    @Test
    public void failedDeleteShowsErrorAndKeepsRows() {
        open(0);
        // Dropping MeasureTable from soukou.db makes the delete fail, so the error dialog appears
        // and all three rows stay.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("soukou.db").getPath(), null, 0);
        db.execSQL("drop table MeasureTable");
        db.close();
        list.setItemChecked(0, true);
        click(R.id.editdata_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The data could not be deleted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void menuGoesToTopBottomAndCloses() {
        // The 30 records added here plus the 3 from setUp make 33 rows, so the last position after
        // BOTTOM is 32.
        for (int i = 0; i < 30; i++) {
            data.addItem(Records.record("2024/01/02 10:00:00 " + i, i, i));
        }
        open(0);
        shadowOf(activity).clickMenuItem(BOTTOM);
        idle();
        assertEquals(32, list.getLastVisiblePosition());
        shadowOf(activity).clickMenuItem(TOP);
        idle();
        assertEquals(0, list.getFirstVisiblePosition());
        shadowOf(activity).clickMenuItem(CLOSE);
        assertTrue(activity.isFinishing());
    }
}
