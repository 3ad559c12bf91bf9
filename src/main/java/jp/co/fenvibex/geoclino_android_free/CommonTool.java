/*
 * Static helpers shared by the screens, with no stored state, so they can be called in any order.
 * They convert right-hand-rule strike, dip and trend angles in whole degrees into Japanese
 * quadrant notation, and turn decimal latitude and longitude into degree-minute-second text. They
 * also compute ground metres per arc-second and the distance between two points on an ellipsoid
 * with a 6378137 m semi-major axis, and show a one-button alert.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonTool {
	/**
	 * 0～360度の右手系系の走向値を日本式の表記に変換
	 */
	static public String RightHandStrikeToJapanese(int index) {
		String re = "";

		// Opposite strikes give the same text, for example 120 gives "N60W" and 300 gives "N60W",
		// while 200 gives "N20E". A negative index stays negative after %, matches no branch and
		// returns an empty string.
		int i = index % 360;
		if (i == 0) {
			re = "NS";
		} else if (0 < i && i < 90) {
			re = "N" + Integer.toString(i) + "E";
		} else if (i == 90) {
			re = "EW";
		} else if (90 < i && i < 180) {
			re = "N" + Integer.toString(180 - i) + "W";
		} else if (i == 180) {
			re = "NS";
		} else if (180 < i && i < 270) {
			re = "N" + Integer.toString(i - 180) + "E";
		} else if (i == 270) {
			re = "EW";
		} else if (270 < i && i < 360) {
			re = "N" + Integer.toString(360 - i) + "W";
		}
		return re;
	}

	/**
	 * 0～360度の右手系系の傾斜値を日本式の表記に変換
	 */
	static public String RightHandDipToJapanese(int strikeIndex, int dipIndex) {
		String re = "";

		// The dip direction is taken 90 degrees clockwise from the strike. For example, strike 30
		// with dip 40 gives direction 120 and the text "40E". The bounds 45 and 135 fall to E and
		// 225 and 315 fall to W, and a dip of 0 gets no letter.
		int dipDirection = ((strikeIndex + 90)) % 360;

		if (dipIndex == 0) {
			re = Integer.toString(dipIndex);
		} else if (dipDirection >= 0 && dipDirection < 45) {
			re = Integer.toString(dipIndex) + "N";

		} else if (45 <= dipDirection && dipDirection <= 135) {
			re = Integer.toString(dipIndex) + "E";

		} else if (135 < dipDirection && dipDirection < 225) {
			re = Integer.toString(dipIndex) + "S";

		} else if (225 <= dipDirection && dipDirection <= 315) {
			re = Integer.toString(dipIndex) + "W";

		} else if (315 < dipDirection && dipDirection < 360) {
			re = Integer.toString(dipIndex) + "N";
		}
		return re;
	}
	/**
	 * 0～360度の右手系系の走向値を線構造の日本式の表記に変換
	 */
	static public String RightHandTrendToJapanese(int index) {
		String re = "";
		// Unlike strike, a trend keeps its direction: 120 gives "S60E", 200 gives "S20W" and 300
		// gives "N60W". A negative index again returns an empty string.
		int i = index % 360;
		if (i == 0) {
			re = "N";
		} else if (0 < i && i < 90) {
			re = "N" + Integer.toString(i) + "E";
		} else if (i == 90) {
			re = "E";
		} else if (90 < i && i < 180) {
			re = "S" + Integer.toString(180 - i) + "E";
		} else if (i == 180) {
			re = "S";
		} else if (180 < i && i < 270) {
			re = "S" + Integer.toString(i - 180) + "W";
		} else if (i == 270) {
			re = "W";
		} else if (270 < i && i < 360) {
			re = "N" + Integer.toString(360 - i) + "W";
		}
		return re;
	}

	/**
	 * 緯度に応じたメートルと秒の変換係数を取得
	 * 第一配列は緯度１秒に該当するメートル数
	 * 第二配列は経度１秒に該当するメートル数
	 */
	static public double[] GetMeterbySecond(double ido) {
		double PPI = 3.14159265358979;

		double semiMajorAxis = 6378137;//長半径（赤道半径）
		double F = 298.257222101;//地球の楕円体の扁平率
		// e2 is the squared first eccentricity, 2f - f² with f = 1/F.
		double e2 = 2 / F -  Math.pow((1 / F), 2);

		double rad = PPI / 180;


		// unit[0] is the east-west length of one arc-second of longitude (N·cosφ per arc-second).
		// unit[1] is the north-south length of one arc-second of latitude from the meridian
		// radius, since π/648000 is one arc-second in radians. At the equator they come to about
		// 30.92 m and 30.72 m.
		double L2 = rad * semiMajorAxis * Math.cos(ido * rad)
				/ Math.sqrt(1 - (Math.pow(Math.sin(ido * rad), 2) * e2)) / 3600;
		double L4 = (PPI / 648000) * (semiMajorAxis * (1 - e2)) /
				Math.pow(1 - Math.pow(Math.sin(ido * rad), 2) * e2, 3.0 / 2);

		double[] unit = new double[2];
		unit[0] = L2;
		unit[1] = L4;
		return unit;
	}

	/**
	 * 60進法の緯度の文字列表記にする
	 */
	static public String GetIdoString(double Latitude) {
		String kigo = "N";
		if (Latitude < 0) {
			kigo = "S";
		}
		// The value is split using its absolute value, with the hemisphere kept in kigo. For
		// example, 35.5 gives 127800 s, which is 35°, 30′ and 0 s, and the text "N35° 30′ 00.00″".
		// Seconds are rounded to five decimals, then printed with at least two digits on each side
		// of the point. Degrees and minutes are not padded.
		double byo = Math.abs(Latitude) * 3600;
		int sdo = (int) (byo / 3600);
		int sfun = (int) ((byo - (sdo * 3600)) / 60);
		double sbyo = byo - (sdo * 3600) - (sfun * 60);
		double dmy = (int) ((sbyo * 100000) + 0.5);
		sbyo = dmy / 100000;

		// Locale.US fixes the decimal separator as a point whatever the device locale is.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat df = (DecimalFormat) nf;
		df.applyLocalizedPattern("00.00");

		return kigo + sdo + "° " + sfun + "′ " + df.format(sbyo) + "″";
	}

	/**
	 * 60進法の経度の文字列表記にする
	 */
	static public String GetKeidoString(double Longitude) {
		String kigo = "E";
		if (Longitude < 0) {
			kigo = "W";
		}
		// Same steps as GetIdoString with E/W, for example -139.75 gives "W139° 45′ 00.00″".
		double byo = Math.abs(Longitude) * 3600;
		int sdo = (int) (byo / 3600);
		int sfun = (int) ((byo - (sdo * 3600)) / 60);
		double sbyo = byo - (sdo * 3600) - (sfun * 60);
		double dmy = (int) ((sbyo * 100000) + 0.5);
		sbyo = dmy / 100000;
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat df = (DecimalFormat) nf;
		df.applyLocalizedPattern("00.00");

		return kigo + Integer.toString(sdo) + "° " + Integer.toString(sfun) + "′ " + df.format(sbyo) + "″";
	}

	/**
	 * ダイアログ表示
	 *
	 * @param title タイトル文字列
	 * @param text  メッセージ文字列
	 */
	static public void ShowDialog(final Activity activity, String title, String text) {

		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text);
		// OK only sets the activity's result to RESULT_OK and does not finish it; the alert button
		// dismisses the dialog itself.
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(Activity.RESULT_OK);
			}
		});
		ad.create();
		ad.show();
	}

	/**
	 * Arguments are latitude then longitude for each point, in decimal degrees, and the result is
	 * in metres. The mean latitude gives the meridian radius M and the prime-vertical radius N.
	 * The north-south arc M·Δφ and the east-west arc N·cosφ·Δλ are then combined by Pythagoras.
	 * Two equator points one degree of longitude apart give W = 1, N = 6378137 and d ≈ 111319 m.
	 */
	static public double getdistance(double lat1,double lon1,double lat2,double lon2)
	{
		double semiMajorAxis = 6378137;//長半径（赤道半径）
		double e = 0.0818191910428158;//地球の離心率（第1離心率）
		double e2 = Math.pow(e,2);//地球の離心率の二乗（第1離心率）

		double d_lat=(Math.PI*Math.abs(lat1-lat2)/180);		// 緯度の差をラジアンに変換
		double d_lon=(Math.PI*Math.abs(lon1-lon2)/180);		// 経度の差をラジアンに変換
		double ave_lat_rad=(Math.PI*((lat1+lat2)/2)/180);  // ２点の平均緯度をラジアンに変換

		double W=Math.sqrt(1-(Math.pow(Math.sin(ave_lat_rad),2)*e2));// 卯酉線曲率半径の分母
		double M=(semiMajorAxis*(1-e2))/Math.pow(W,3);// 子午線曲率半径
		double N=semiMajorAxis/W;// 卯酉線曲率半径

		// ２点の距離を返す（メートル）
		double d=Math.sqrt(Math.pow(M*d_lat,2)+Math.pow(N*Math.cos(ave_lat_rad)*d_lon,2));

		return d;
	}

}
