/*
 * Tests the main clinometer screen under Robolectric. start() registers fake accelerometer and
 * magnetic sensors before setup(), and feed() sends ten paired readings with a fixed magnetic
 * vector, so only the tilt changes between feeds. drawn() renders GeoClinoView onto a bitmap
 * canvas that records each drawText string, so tests assert on the text shown. The tests cover
 * live strike and dip, GPS text and declination, hold and save, the 100-record limit, display mode
 * kept across a restart, dip offset calibration, CSV mail and menu navigation.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeoClinoActivityTest {
    /**
     * Menu item ids of the main screen.
     */
    private static final int DISPLAYMODE = 1, EDIT = 2, CALIBDIP = 3, MAIL = 4, MAILADDRESS = 5;
    private ActivityController<GeoClinoActivity> controller;
    private GeoClinoActivity activity;
    private GeoClinoView view;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetic;

    @Before
    public void setUp() throws Exception {
        Records.reset();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(GeoClinoActivity.class);
        // The sensors are added before setup() so they already exist while the activity is being
        // created.
        sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetic);
        activity = controller.setup().get();
        view = activity.findViewById(R.id.geoview);
    }

    private void send(Sensor sensor, float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(1).build());
    }

    private void feed(float ax, float ay, float az) {
        for (int i = 0; i < 10; i++) {
            send(accelerometer, ax, ay, az);
            send(magnetic, 0, 30, -40);
        }
    }

    private List<String> drawn() {
        final List<String> texts = new ArrayList<>();
        // Only drawText is overridden, so every other draw call still paints into the bitmap while
        // the strings are collected.
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void liveClinometerDrawsStrikeDipCountAndVersion() {
        // Gravity (0, −6.3, 7.5) tilts the device by atan(6.3 / 7.5) ≈ 40°, shown as "Dip 40S"
        // with strike N89E; with no saved records the count reads "0/100".
        feed(0, -6.3f, 7.5f);
        List<String> texts = drawn();
        assertTrue(texts.toString(), texts.containsAll(List.of("Free ver.1.0", "0/100", "Strike N89E", "Dip 40S")));

        menu(DISPLAYMODE);
        // After the display mode toggle the same tilt shows bare numbers; lying flat gives dip 0,
        // and the face-down reading (z = −7.5) still gives a positive dip near 40 (41).
        assertTrue(drawn().containsAll(List.of("Strike 89", "Dip 40")));
        feed(0, 0, 9.8f);
        assertTrue(drawn().contains("Dip 0"));
        feed(0, -6.3f, -7.5f);
        assertTrue(drawn().contains("Dip 41"));
    }

    @Test
    public void gpsFixIsDrawnAndLossDrawsDash() {
        feed(0, 0, 9.8f);
        Location fix = new Location("gps");
        fix.setLatitude(35.5);
        fix.setLongitude(139.25);
        fix.setTime(System.currentTimeMillis());
        // Idling delivers the simulated fix: 35.5 shows as 35° 30′ and 139.25 as 139° 15′, and
        // s_henkaku, the declination, is expected between −5 and −10 at that spot.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawn().containsAll(List.of("Lat N35° 30′ 00.00″", "Lon E139° 15′ 00.00″")));
        assertTrue(view.s_henkaku < -5 && view.s_henkaku > -10);

        // A null location, or either status below that follows a fix, must bring back "-" for both
        // coordinates and a declination of 0.
        activity.onLocationChanged((Location) null);
        assertTrue(drawn().containsAll(List.of("Lat -", "Lon -")));
        for (int status : new int[] {LocationProvider.OUT_OF_SERVICE, LocationProvider.TEMPORARILY_UNAVAILABLE}) {
            activity.onLocationChanged(fix);
            activity.onStatusChanged("gps", status, null);
            assertTrue(drawn().containsAll(List.of("Lat -", "Lon -")));
            assertEquals(0.0, view.s_henkaku, 0);
        }
    }

    @Test
    public void tapHoldsThenSaveStoresRecord() {
        feed(0, -6.3f, 7.5f);
        drawn();
        View save = activity.findViewById(R.id.save_imageview);
        // The save button stays hidden until a tap holds the reading.
        assertEquals(View.GONE, save.getVisibility());
        view.performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        feed(0, 0, 9.8f);
        drawn();
        // While the reading is held, flattening the device leaves s_measureDip at 40; the next tap
        // releases the hold and hides save again.
        assertEquals(40, view.s_measureDip);
        view.performClick();
        assertEquals(View.GONE, save.getVisibility());

        view.performClick();
        // Saving stores the held strike 89 and dip 40, and its measuretime equals the view's
        // s_time.
        save.performClick();
        assertEquals("The reading was saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, save.getVisibility());
        MeasureDataLiteClass data = MeasureDataLiteClass.getInstance(activity);
        data.readData();
        assertEquals(1, data.getSize());
        assertEquals(89, data.getItem(0).soukou);
        assertEquals(40, data.getItem(0).keisya);
        assertEquals(view.s_time, data.getItem(0).measuretime);
    }

    @Test
    public void saveIsRefusedAtOneHundredRecords() {
        MeasureDataLiteClass data = MeasureDataLiteClass.getInstance(activity);
        // The store is filled to 100 directly, and addItem must accept every one of them.
        for (int i = 0; i < 100; i++) {
            assertTrue(data.addItem(Records.record("2024/01/01 00:00:00 " + i, 0, 0)));
        }
        view.performClick();
        activity.findViewById(R.id.save_imageview).performClick();
        // The 101st save through the screen is refused with a dialog, and the store still holds
        // 100 records.
        assertEquals("No more than 100 readings can be saved.", message());
        data.readData();
        assertEquals(100, data.getSize());
    }

    @Test
    public void displayModeIsKeptAcrossRestart() {
        menu(DISPLAYMODE);
        assertEquals(1, view.displaymode);
        // Destroying the activity leaves "mode" 1 in the "setting" preferences; the restarted
        // screen comes back in mode 1, and one more toggle gives 0.
        controller.pause().stop().destroy();
        assertEquals(1, activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("mode", 0));
        start();
        assertEquals(1, view.displaymode);
        menu(DISPLAYMODE);
        assertEquals(0, view.displaymode);
    }

    @Test
    public void dipOffsetAveragesSamplesAndIsApplied() throws Exception {
        // Calibration is refused while a reading is held; the second tap releases the hold.
        view.performClick();
        menu(CALIBDIP);
        assertEquals("The dip offset cannot be set while a reading is held.", message());
        view.performClick();

        menu(CALIBDIP);
        // Confirming opens a progress dialog. The first loop sends the same tilted sample until
        // the offset keys appear, capped at 5000 tries. The second loop idles the looper until the
        // dialog closes, capped at 500 × 10 ms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        SharedPreferences offsets = activity.getSharedPreferences("offset_Setting", Context.MODE_PRIVATE);
        for (int i = 0; i < 5000 && !offsets.contains("accelerometerx"); i++) {
            send(accelerometer, 0.5f, -0.25f, 9.8f);
            Thread.sleep(1);
        }
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // The stored offsets equal the sample's x and y within 0.01.
        assertEquals(0.5f, offsets.getFloat("accelerometerx", 0), 0.01f);
        assertEquals(-0.25f, offsets.getFloat("accelerometery", 0), 0.01f);

        controller.pause().stop().destroy();
        // StrikeDipClass is a singleton that outlives the activity, so its in-memory offsets are
        // zeroed; a dip of 0 for the same tilt after restart then shows that the stored offsets
        // were applied.
        StrikeDipClass.getInstance().accelerometerX = 0;
        StrikeDipClass.getInstance().accelerometerY = 0;
        start();
        feed(0.5f, -0.25f, 9.8f);
        drawn();
        assertEquals(0, view.s_measureDip);
    }

    @Test
    public void mailCsvOffersSavedAddresses() {
        // With no saved addresses, MAIL directly starts ACTION_SENDTO to a bare "mailto:". The
        // body holds one CSV row with empty GPS columns and quadrant notation.
        MeasureDataLiteClass.getInstance(activity).addItem(Records.record("2024/05/06 07:08:09 10", 30, 40));
        menu(MAIL);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Strike and dip data (CSV)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("1,2024/05/06 07:08:09,,,,N30E,40E,"));

        activity.getSharedPreferences("Address_Setting", Context.MODE_PRIVATE).edit()
                .putString("address1", "a@example.jp").putString("address3", "c@example.jp").commit();
        menu(DISPLAYMODE);
        menu(MAIL);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Type an address", "a@example.jp", "c@example.jp"},
                shadowOf(list).getItems());
        shadowOf(list).clickOnItem(2);
        mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:c@example.jp", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(",30,40,"));
    }

    @Test
    public void editDataOpensListOnlyWithRecords() {
        // Without records, EDIT shows a dialog and starts nothing; with a record, the list starts
        // with the "displaymode" extra set to the toggled mode 1.
        menu(EDIT);
        assertEquals("There is no saved data.", message());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MeasureDataLiteClass.getInstance(activity).addItem(Records.record("2024/05/06 07:08:09 10", 30, 40));
        menu(DISPLAYMODE);
        menu(EDIT);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("displaymode", 0));
    }

    @Test
    public void mailAddressesOpensEditor() {
        // MAILADDRESS starts AddressViewActivity directly.
        menu(MAILADDRESS);
        assertEquals(AddressViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
