package jp.co.fenvibex.geoclino_android_free;

import java.lang.reflect.Field;

/** Test data: the store singleton outlives a Robolectric test, so each test drops it first. */
final class Records {
    private Records() {
    }

    static void reset() throws Exception {
        Field instance = MeasureDataLiteClass.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static MeasureDataLite record(String time, int strike, int dip) {
        MeasureDataLite d = new MeasureDataLite();
        d.measuretime = time;
        d.soukou = strike;
        d.keisya = dip;
        d.strikeState = 1;
        return d;
    }
}
