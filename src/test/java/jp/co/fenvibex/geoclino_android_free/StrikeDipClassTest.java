/*
 * Checks calcDirection on the StrikeDipClass singleton: direction() fills the window with ten flat
 * accelerometer readings and a chosen horizontal magnetic vector, then reads the azimuth back.
 * With device rotation 0, magnetic (0, 30) gives 0, (−30, 0) gives 90, (30, 0) gives 269 and (20,
 * −20) gives 224.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrikeDipClassTest {
    private final StrikeDipClass clino = StrikeDipClass.getInstance();

    private float direction(float mx, float my) {
        for (int i = 0; i < 10; i++) {
            clino.addAccelerometerValue(0, 0, 9.8f);
            clino.addMagneticValue(mx, my, -40);
        }
        float[] data = new float[1];
        // calcDirection writes into data[0] and returns true when it has a result; the test
        // requires true before the azimuth is read.
        assertTrue(clino.calcDirection(data));
        return data[0];
    }

    @Test
    public void calcDirectionGivesCompassAzimuthOfTheWindow() {
        clino.setDeviceRotation(0);
        assertEquals(0, direction(0, 30), 0);
        assertEquals(90, direction(-30, 0), 0);
        assertEquals("floor takes an azimuth just under -90 to -91", 269, direction(30, 0), 0);
        assertEquals(224, direction(20, -20), 0);
    }
}
