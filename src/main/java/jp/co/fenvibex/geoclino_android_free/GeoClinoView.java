/*
 * Draws the clinometer dial. Each onDraw asks the shared StrikeDipClass for strike, dip, trend and
 * plunge and keeps them in public fields, which the activity reads when saving. It then draws
 * rotated bitmaps and text for strike, dip, coordinates, the saved-record count and the app
 * version. The activity writes GPS state, display mode, hold state and time into the other public
 * fields before it invalidates the view. Positions and sizes are given in density-independent
 * units and converted with dValue.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class GeoClinoView extends View{
    
    /**
     * 基準となるDIP値
     */
	private final static float BASE_DIP = 16.0f;
    /**
     * DIPからピクセルへの換算率
     */
    private float rate = 1.0f;
    
	private Bitmap strikedip = null;
	private Bitmap strikedip_shadow = null;
	private Bitmap nsew = null;
	private Bitmap inside_shadow = null;
	private Bitmap nsew_r = null;
	
	private Bitmap strikedip_plane = null;
	private Bitmap strikedip_plane_shadow = null;
	private Context ctext;
	private StrikeDipClass strikeDipClass;
	private MeasureDataLiteClass MDATA;
	public int s_soukou = 0;
	public int s_measureDip = 0;
	public int s_trend = 0;
	public int s_plunge = 0;
	public double s_henkaku=0.0d;
	public int gps_sw=0;
	public int displaymode = 0;
	
	//緯度・経度保持
	public double s_Latitude;
	public double s_Longitude;
	//日時保持
	public String s_time;
	
	public int holdState=0;

	public GeoClinoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctext = context;

        try {
        	// If the package lookup fails, packageInfo stays null and onDraw skips the version
        	// label.
        	packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
        	packageInfo = null;
        }

        Resources r = ctext.getResources();
        
        // グラフィック読み込み
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
    	strikedip = BitmapFactory.decodeResource(r, R.drawable.strikedip, opt);
    	nsew = BitmapFactory.decodeResource(r, R.drawable.nsew, opt);
    	strikedip_shadow = BitmapFactory.decodeResource(r, R.drawable.strikedip_shadow, opt);
    	inside_shadow = BitmapFactory.decodeResource(r, R.drawable.inside_shadow, opt);
    	nsew_r = BitmapFactory.decodeResource(r, R.drawable.nsew_r, opt);
    	
    	strikedip_plane = BitmapFactory.decodeResource(r, R.drawable.strikedip_plane, opt);
    	strikedip_plane_shadow = BitmapFactory.decodeResource(r, R.drawable.strikedip_plane_shadow, opt);
    	
    	strikeDipClass = StrikeDipClass.getInstance();
    	MDATA = MeasureDataLiteClass.getInstance(context.getApplicationContext());
        
        // The rate comes from rounding BASE_DIP times the density to whole pixels and dividing
        // back. Example: density 1.5 gives (int)24.5 = 24, so rate 1.5; density 1.33 gives
        // (int)21.78 = 21, so rate 1.3125.
        float scale = getContext().getResources().getDisplayMetrics().density;
        int basePixels = (int)(BASE_DIP * scale + 0.5f);
        rate = basePixels / BASE_DIP;
	}
	
	/**
	 * Clears the references so the decoded images can be collected; the activity calls this from
	 * onDestroy.
	 */
	public void deleteBitmap()
	{

		strikedip = null;
		strikedip_shadow = null;
		nsew = null;
		inside_shadow = null;
		nsew_r = null;
		strikedip_plane = null;
		strikedip_plane_shadow = null;
	}
	
    /**
     * The result is truncated; for example, dValue(160) at rate 1.5 is 240.
     */
    private int dValue(int dp) {
        return (int)(dp*rate);
    }
    
    public double rad = 0.017453292519444445;  //ラジアン変換値
    public String dipstrike="";
    
    PackageInfo packageInfo = null;

	@Override
	protected void onDraw(Canvas canvas) {
        
        int pData[] = new int[4];
		// When calcStrikeDip returns false, nothing is drawn and the s_ fields keep their previous
		// values.
		if( strikeDipClass.calcStrikeDip(pData) )
		{
			boolean inverseDip=false;
			
			s_soukou = pData[0];
			s_measureDip = pData[1];
			s_trend = pData[2];
			s_plunge = pData[3];
			

			
			// A dip past 90 degrees is folded back, and inverseDip flips the rotation signs and
			// selects the reversed compass image. Example: -120 becomes 180-120 = 60.
			if(Math.abs(s_measureDip) > 90)
			{
				inverseDip=true;
				s_measureDip = 180-Math.abs(s_measureDip);
			}
			
			
			int soukou_center_x = dValue(160);
			int soukou_center_y = dValue(180);
			
			// 中心位置表示の微調整
			int offset_x = dValue(-150);
			// The -150 offset puts each bitmap's top-left corner at (10,30) dp relative to the
			// rotation centre (160,180) dp.
			int offset_y = dValue(-150);
			final int imageoffset_x = soukou_center_x + offset_x;
			final int imageoffset_y = soukou_center_y + offset_y;
			
			
			//回転後の文字列表示
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(dValue(18));
			p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
			
			//回転後の文字列表示
			Paint ps = new Paint();
			ps.setAntiAlias(true);
			ps.setTextSize(dValue(18));
			ps.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
			
			String disp_strike = "";
			String disp_dip = "";
			if(displaymode ==0)
			{
				disp_strike = CommonTool.RightHandStrikeToJapanese(s_soukou);
				disp_dip = CommonTool.RightHandDipToJapanese(s_soukou,s_measureDip);
			}
			else
			{
				disp_strike = String.valueOf(s_soukou);
				disp_dip = String.valueOf(s_measureDip);
			}
			dipstrike = disp_strike + " "+ disp_dip;

			//傾斜方向・北・南・西・東のマークを中央に回転させる角度の設定
			float kakudo;
			// The compass is rotated by minus the trend, so the dip direction points up. Example:
			// trend 30 and strike 300 give kakudo -30 and strikekakudo 270; when inverted, they
			// give 30 and 180-270 = -90.
			kakudo = -s_trend;
			if(inverseDip)
			{
				kakudo = s_trend;
			}

			float strikekakudo=s_soukou-s_trend;
			if(inverseDip)
			{
				strikekakudo = 180-(s_soukou-s_trend);
			}
			
			
			// 3Dな影？
			int shadow_margin = (int)(10*Math.sin( s_measureDip*Math.PI/180) );
			shadow_margin = dValue(shadow_margin);
			
			// Each rotate is undone by its opposite, so later drawing and text use an unrotated
			// canvas.
			if(s_measureDip !=0){
				canvas.rotate(strikekakudo,soukou_center_x,soukou_center_y);
				canvas.drawBitmap(inside_shadow, imageoffset_x+shadow_margin, imageoffset_y, null);
				canvas.rotate(-strikekakudo,soukou_center_x,soukou_center_y);
				canvas.rotate(strikekakudo,soukou_center_x,soukou_center_y);
				canvas.drawBitmap(strikedip_shadow, imageoffset_x+shadow_margin, imageoffset_y, null);
				canvas.drawBitmap(strikedip, imageoffset_x, imageoffset_y, null);
				canvas.rotate(-strikekakudo,soukou_center_x,soukou_center_y);
			}
			else{
				//傾斜0なら水平面用の画像を使用
				
				canvas.drawBitmap(inside_shadow, imageoffset_x, imageoffset_y, null);
				
				canvas.drawBitmap(strikedip_plane_shadow, imageoffset_x, imageoffset_y, null);
				canvas.drawBitmap(strikedip_plane, imageoffset_x, imageoffset_y, null);

			}

			canvas.rotate(kakudo,soukou_center_x,soukou_center_y);
			if(!inverseDip){
				canvas.drawBitmap(nsew, imageoffset_x, imageoffset_y, null);
			}
			else{
				canvas.drawBitmap(nsew_r, imageoffset_x, imageoffset_y, null);
			}
			canvas.rotate(-kakudo,soukou_center_x,soukou_center_y);

			//バージョン表示
			if(packageInfo != null)
			{
				String verStr = "Free ver." + packageInfo.versionName;
				
				//回転後の文字列表示
				Paint p2 = new Paint();
				p2.setAntiAlias(true);
				p2.setTextSize(dValue(16));
				p2.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
				// 背景を書く
				int x=dValue(10);
				int y=dValue(25);
				int offset=dValue(5);
				int textHeight = (int) p2.getTextSize();
				
				int txtwidth = (int)p2.measureText(verStr);
			    p2.setARGB( 255, 128, 128, 128);
				// Draws a grey box behind the version text, padded by 5 dp and reaching from one
				// text height above the baseline to 5 dp below it.
				canvas.drawRect( x - offset, y - textHeight, x + txtwidth + offset, y + offset , p2);
				
			 	p2.setARGB( 255, 255, 255, 255);
			 	canvas.drawText(verStr, dValue(10), dValue(25), p2);
			}
			
			//保存済みデータ数表示
			int txtwidth = (int)ps.measureText(MDATA.getSize()+"/"+MDATA.maxRecord);
			
			canvas.drawText(MDATA.getSize()+"/"+MDATA.maxRecord, dValue(310)-txtwidth, dValue(25), ps);
		
			
			//文字列を表示 
		 	canvas.drawText(ctext.getString(R.string.clino_layout_strike)+" "+disp_strike, dValue(10), dValue(355), p);
		 	canvas.drawText(ctext.getString(R.string.clino_layout_dip)+" "+disp_dip, dValue(10), dValue(380), p);
		 	
		 	String LatStr="-";
		 	String LonStr="-";
		 	
		 	// Coordinates are shown only after a GPS fix (gps_sw 1); otherwise they stay "-".
		 	if(gps_sw==1){
		 		LatStr=CommonTool.GetIdoString(s_Latitude);
		 		LonStr=CommonTool.GetKeidoString(s_Longitude);
		 	}

		 	canvas.drawText(ctext.getString(R.string.clino_layout_lat)+" "+LatStr, dValue(120), dValue(355), p);
		 	canvas.drawText(ctext.getString(R.string.clino_layout_lon)+" "+LonStr, dValue(120), dValue(380), p);
		}
	}
	
}
