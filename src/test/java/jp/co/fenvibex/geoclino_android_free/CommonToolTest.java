/*
 * Checks CommonTool's static geodesy and notation helpers with plain JUnit, without Robolectric.
 * The tests tie the helpers to each other: a one-second step passed to getdistance must match the
 * per-second lengths from GetMeterbySecond. They also fix the quadrant strings for trend, strike
 * and dip, and the degree-minute-second text for positions.
 */
package jp.co.fenvibex.geoclino_android_free;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommonToolTest {
    @Test
    public void geodesyAgreesBetweenUnitsAndDistance() {
        // GetMeterbySecond gives meters per arc-second as [east-west, north-south]; index 0 is
        // east-west because it matches a one-second change in longitude below, and it falls to 0
        // at latitude 90.
        double[] equator = CommonTool.GetMeterbySecond(0);
        assertEquals(30.92, equator[0], 0.01);
        assertEquals(30.72, equator[1], 0.01);
        assertEquals(0, CommonTool.GetMeterbySecond(90)[0], 1e-9);

        double[] unit = CommonTool.GetMeterbySecond(35);
        assertEquals(unit[0], CommonTool.getdistance(35, 139, 35, 139 + 1 / 3600.0), 0.001);
        assertEquals(unit[1], CommonTool.getdistance(35, 139, 35 + 1 / 3600.0, 139), 0.001);
        // One degree of latitude at 35° must measure 110949 m within 5 m, and the last check
        // requires the distance to be the same in both directions.
        assertEquals(110949, CommonTool.getdistance(35, 139, 36, 139), 5);
        assertEquals(CommonTool.getdistance(35, 139, 36, 140), CommonTool.getdistance(36, 140, 35, 139), 1e-9);
    }

    @Test
    public void trendKeepsItsSense() {
        // Trends become quadrant bearings: 135 gives S45E (180 − 135), 200 gives S20W (200 − 180),
        // 300 gives N60W (360 − 300), and both 0 and 360 give N.
        String[] expected = {"N", "N30E", "E", "S45E", "S", "S20W", "W", "N60W", "N"};
        int[] trends = {0, 30, 90, 135, 180, 200, 270, 300, 360};
        for (int i = 0; i < trends.length; i++) {
            assertEquals(expected[i], CommonTool.RightHandTrendToJapanese(trends[i]));
        }
    }

    @Test
    public void strikeAndDipNotation() {
        // Strike folds opposite directions together, so 200 gives N20E like 20 and 180 gives NS
        // like 0; the negative angle −30 gives an empty string.
        String[] strikes = {"NS", "N30E", "EW", "N60W", "NS", "N20E", "EW", "N60W", ""};
        int[] angles = {0, 30, 90, 120, 180, 200, 270, 300, -30};
        for (int i = 0; i < angles.length; i++) {
            assertEquals(strikes[i], CommonTool.RightHandStrikeToJapanese(angles[i]));
        }
        // The dip letter is on the right-hand side of the strike: strike 30 dips E, 100 dips S,
        // 200 dips W, and 270 and 300 dip N; a dip of 0 gets no letter.
        assertEquals("40E", CommonTool.RightHandDipToJapanese(30, 40));
        assertEquals("10S", CommonTool.RightHandDipToJapanese(100, 10));
        assertEquals("10W", CommonTool.RightHandDipToJapanese(200, 10));
        assertEquals("10N", CommonTool.RightHandDipToJapanese(300, 10));
        assertEquals("10N", CommonTool.RightHandDipToJapanese(270, 10));
        assertEquals("0", CommonTool.RightHandDipToJapanese(30, 0));
    }

    @Test
    public void positionsInDegreesMinutesSeconds() {
        // Worked case: 35.123456° gives 0.123456 × 60 = 7.40736′, then 0.40736 × 60 = 24.44″;
        // minutes are not zero-padded, seconds keep two decimals, and 139.999997 shows 59.99″
        // rather than rolling over to 140°.
        assertEquals("S35° 30′ 00.00″", CommonTool.GetIdoString(-35.5));
        assertEquals("N35° 7′ 24.44″", CommonTool.GetIdoString(35.123456));
        assertEquals("W0° 30′ 00.00″", CommonTool.GetKeidoString(-0.5));
        assertEquals("E139° 59′ 59.99″", CommonTool.GetKeidoString(139.999997));
    }
}
