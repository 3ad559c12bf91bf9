/*
 * Tests the record store on the application context, with no activity involved. saveData writes
 * in-memory edits to the database, readData reloads them and drops unsaved changes, and
 * makeCsvData builds CSV text whose columns depend on each record's gpsState and on the mode
 * passed in.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureDataLiteClassTest {
    private MeasureDataLiteClass data;

    @Before
    public void setUp() throws Exception {
        Records.reset();
        data = MeasureDataLiteClass.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void saveDataRewritesTableThatReadDataReloads() {
        assertTrue(data.addItem(Records.record("2024/01/01 10:00:00 1", 30, 40)));
        assertTrue(data.addItem(Records.record("2024/01/01 10:00:01 2", 120, 10)));
        // Edits made through getItem are kept only after saveData: the zeroed dip is undone by
        // readData, and getItem past the end returns null.
        data.getItem(0).keisya = 55;
        data.getItem(1).comment = "fault";
        assertTrue(data.saveData());
        data.getItem(0).keisya = 0;
        data.readData();
        assertEquals(2, data.getSize());
        assertEquals(55, data.getItem(0).keisya);
        assertEquals("fault", data.getItem(1).comment);
        assertNull(data.getItem(2));
    }

    @Test
    public void csvColumnsFollowGpsStateAndMode() {
        MeasureDataLite fix = Records.record("2024/01/01 10:00:00 1", 30, 40);
        fix.gpsState = 1;
        fix.ido = 35.5;
        fix.kdo = 139.25;
        fix.dhenkaku = -7.5;
        data.addItem(fix);
        // The CSV date drops the trailing " 1" of measuretime, "bad time" gives an empty date, and
        // gpsState 0 leaves latitude, longitude and declination empty. Mode 0 uses quadrant
        // notation and mode 1 raw angles; mode 2 drops strike and dip although the header keeps
        // those names.
        data.addItem(Records.record("bad time", 120, 10));
        String nl = System.getProperty("line.separator");
        String head = "id,date,latitude,longitude,declination,strike(magnetic north),dip," + nl;
        assertEquals(head + "1,2024/01/01 10:00:00,35.5,139.25,-7.5,N30E,40E," + nl + "2,,,,,N60W,10S," + nl,
                data.makeCsvData(0));
        assertEquals(head + "1,2024/01/01 10:00:00,35.5,139.25,-7.5,30,40," + nl + "2,,,,,120,10," + nl,
                data.makeCsvData(1));
        assertEquals(head + "1,2024/01/01 10:00:00,35.5,139.25,-7.5," + nl + "2,,,,," + nl, data.makeCsvData(2));
    }
}
