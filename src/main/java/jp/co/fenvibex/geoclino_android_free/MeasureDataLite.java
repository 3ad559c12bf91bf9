/*
 * Holds one field measurement: position, magnetic declination, strike and dip, plunge and trend, a
 * timestamp string, a comment and three state flags. getDisplayDateTime reformats the stored
 * timestamp without its fractional-second field, and clone copies every field into a new instance.
 */
package jp.co.fenvibex.geoclino_android_free;

import java.text.SimpleDateFormat;
import java.util.Date;

//測定データ
public class MeasureDataLite {
	public double ido;			//緯度
	public double kdo;			//経度
	public double dhenkaku;		//地磁気偏角

	public int soukou;			//走向
	public int keisya;			//傾斜
	public int plunge;			//プランジ
	public int trend;			//トレンド

	public String measuretime;	//測定日時
	public String comment;		//コメント
	
	public int gpsState;		//gpsの値の状態
	public int strikeState;		//走向傾斜測定済みかどうかのフラグ
	public int lineationState;	//線理測定済みかどうかのフラグ
	
	public MeasureDataLite()
	{
		this.ido = 0;
		this.kdo = 0;
		this.soukou = 0;
		this.keisya = 0;
		this.plunge = 0;
		this.trend = 0;
		this.measuretime = "";
		this.comment = "";
		this.gpsState = 0;
		this.strikeState = 0;
		this.lineationState = 0;
	}

	/**
	 * Parses measuretime with the pattern "yyyy/MM/dd HH:mm:ss S" and formats it again without the
	 * trailing S field. Any parse failure, including the empty string set by the constructor, is
	 * swallowed and yields "".
	 */
	public String getDisplayDateTime()
	{
		String re = "";
		try
		{
			SimpleDateFormat longfmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss S" );
			Date dm = longfmt.parse(measuretime);
			longfmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			re = longfmt.format(dm);
		}catch (Exception e) {
		}
		return re;
	}

	/**
	 * Both String fields are immutable, so sharing them leaves the copy independent of the
	 * original.
	 */
	@Override
	public MeasureDataLite clone()
	{
		MeasureDataLite re = new MeasureDataLite();

		re.ido = this.ido;
		re.kdo = this.kdo;
		re.dhenkaku = this.dhenkaku;
		re.soukou = this.soukou;
		re.keisya = this.keisya;
		re.plunge = this.plunge;
		re.trend = this.trend;
		re.measuretime = this.measuretime;
		re.comment = this.comment;
		re.gpsState = this.gpsState;
		re.strikeState = this.strikeState;
		re.lineationState = this.lineationState;

		return re;
	}
}
