/*
 * Runs the main clinometer screen. Accelerometer and magnetic-field readings go into the shared
 * StrikeDipClass instance, and each one makes GeoClinoView redraw. GPS fixes supply latitude,
 * longitude and magnetic declination, which are written straight into the view's public fields.
 * Tapping the view freezes the reading (holdState 1) and shows a save image; tapping that image
 * appends the frozen values to MeasureDataLiteClass. The options menu toggles display mode, opens
 * the data list, runs a dip-offset calibration, mails stored data as CSV or opens address editing.
 * Listeners are registered in onResume and removed in onPause, which also persists the display
 * mode.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeoClinoActivity extends Activity implements LocationListener, SensorEventListener, android.view.View.OnClickListener  {
	private LocationManager lm;
    /**
     * Minimum update interval in milliseconds for requestLocationUpdates; with minDistance 0,
     * updates are limited only by time.
     */
    private static long minTime = 10000; //１０秒毎に更新
    private static float minDistance = 0; // 0mから更新
    private Sensor accelerometer;
    private Sensor magnetic;
    private SensorManager sensorManager;
	private GeoClinoView geoView;
	private ImageView saveImageView;
	private StrikeDipClass strikeDipClass;
	private MeasureDataLiteClass MDATA;
	private static final int MENU_DISPLAYMODE = (Menu.FIRST);
	private static final int MENU_EDIT = (Menu.FIRST + 1);
	private static final int MENU_CALIBDIP = (Menu.FIRST + 2);
	private static final int MENU_MAIL = (Menu.FIRST + 3);
	private static final int MENU_MAILADDRESS = (Menu.FIRST + 4);
	/**
	 * Sample counter for calibration; it is reset by the calibration thread and advanced by
	 * onSensorChanged together with the two running sums below.
	 */
	private	int count=0;
	/**
	 * Number of accelerometer samples averaged into the dip offset before calibration ends.
	 */
	private static int maxCount=100;
	private float tmpAccelerometerX=0;
	private float tmpAccelerometerY=0;
	/**
	 * A value of 1 means calibration is collecting samples. It is volatile because the worker
	 * thread in dipoffsetThread polls it while onSensorChanged, on the main thread, clears it.
	 */
	private volatile int acceleroMode=0;
	private ProgressDialog progressDialog;
	
    /**
     * The handler is created on the main thread, so the dialog is dismissed on the UI thread even
     * though the message is sent from the calibration worker thread.
     */
    private final Handler dipoffsethandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
        	progressDialog.dismiss();
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        geoView = (GeoClinoView)findViewById(R.id.geoview);
        geoView.setOnClickListener(this);
        saveImageView = (ImageView)findViewById(R.id.save_imageview);
        saveImageView.setOnClickListener(this);
        saveImageView.setVisibility(View.GONE);
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.footer);
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        // Both singletons are also fetched by GeoClinoView, so sensor samples added here and
        // records saved here are what onDraw reads back.
        strikeDipClass = StrikeDipClass.getInstance();
		MDATA = MeasureDataLiteClass.getInstance(getApplicationContext());
		MDATA.readData();
        
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Each sensor type uses the first sensor listed. If a type is absent, the field stays null
        // and onResume skips registering it.
        List<Sensor> list = sensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
        if( list.size() > 0 )
        {
        	accelerometer = list.get(0);
        }
        
        list = sensorManager.getSensorList( Sensor.TYPE_MAGNETIC_FIELD );
        if( list.size() > 0 )
        {
        	magnetic = list.get(0);
        }
		 //位置情報マネージャオブジェクトの取得
		 lm = (LocationManager)getSystemService(LOCATION_SERVICE);
		 // ReadSetting writes into geoView, so it must run after findViewById has set that field.
		 ReadOffsetSetting();
		 ReadSetting();
    }
    
    /**
     * Shows a spinner that cannot be cancelled, then starts a worker that resets the sums and sets
     * acceleroMode to 1. The worker sleeps in 10 ms steps until onSensorChanged has averaged
     * maxCount samples and set the mode back to 0. It then messages dipoffsethandler to dismiss
     * the spinner. The loop ends only when acceleroMode returns to 0.
     */
    private void dipoffsetThread()
    {
    	String str = getString(R.string.main_str_dipoffsetstate);
    	progressDialog = ProgressDialog.show(this, "", str, true, false);
        final Thread thread = new Thread() {
            public void run() {
            	acceleroMode = 1;
            	count=0;
            	tmpAccelerometerX=0;
            	tmpAccelerometerY=0;
            	while(acceleroMode !=0)
            	{
            		try
            		{
            			Thread.sleep(10);
            		}
            		catch (InterruptedException e)
            		{
            		}
            	}
            	dipoffsethandler.sendEmptyMessage(0);
            }
        };
        thread.start();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //メニューアイテムを一旦全て削除
        menu.clear();
        menu.add( Menu.NONE, MENU_DISPLAYMODE, Menu.NONE, R.string.main_menu_clinometerdisplaychange).setIcon(android.R.drawable.ic_menu_view);
        menu.add( Menu.NONE, MENU_EDIT, Menu.NONE, R.string.main_menu_editdata).setIcon(android.R.drawable.ic_menu_edit);
        menu.add( Menu.NONE, MENU_CALIBDIP, Menu.NONE, R.string.main_menu_dipoffset).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add( Menu.NONE, MENU_MAIL, Menu.NONE, R.string.main_menu_email).setIcon(android.R.drawable.ic_menu_send);
        menu.add( Menu.NONE, MENU_MAILADDRESS, Menu.NONE, R.string.main_menu_entrymail).setIcon(android.R.drawable.ic_menu_manage);

        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId()) {
            case MENU_DISPLAYMODE:

            	// Only values 0 and 1 are toggled; any other value is left unchanged.
            	if(geoView.displaymode ==0)
            	{
            		geoView.displaymode=1;
            	}
            	else if(geoView.displaymode ==1)
            	{
            		geoView.displaymode=0;
            	}

                break;
            case MENU_EDIT:
				//行データ数が0の場合エラーを表示
            	if(MDATA.getSize() > 0)
				{
			        Intent editAreaIntent = new Intent(this,DataListActivity.class);
			        // The list screen receives the current display mode so it formats strike and
			        // dip the same way as this view.
			        editAreaIntent.putExtra("displaymode", geoView.displaymode);
			        startActivity(editAreaIntent);
				}
				else
				{
				    AlertDialog.Builder al = new AlertDialog.Builder(GeoClinoActivity.this);
				    al.setTitle(R.string.common_mes_confirm);
				    al.setMessage(R.string.main_mes_nodata);
				    al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface di, int what) {
				    		di.dismiss();
				    	}
				    });
				    al.create();
				    al.show();
				}
            	break;
            case MENU_CALIBDIP:
            	// While holdState is 1, onSensorChanged drops every event, so averaging could never
            	// finish.
            	if(geoView.holdState == 1)
            	{
		            CommonTool.ShowDialog(GeoClinoActivity.this, getString(R.string.common_mes_confirm), getString(R.string.main_mes_notoffset));
            	}
            	else
            	{
    			    AlertDialog.Builder offsetAB = new AlertDialog.Builder(GeoClinoActivity.this);
    			    offsetAB.setTitle(R.string.common_mes_confirm);
    			    offsetAB.setMessage(R.string.main_mes_readyoffset);
    			    offsetAB.setPositiveButton(R.string.common_mes_yes, new DialogInterface.OnClickListener() {
    			    	public void onClick(DialogInterface di, int what) {
    			    		di.dismiss();
    			    		//dipoffset実行
    			    		dipoffsetThread();
    			    	}
    			    });
    			    offsetAB.setNegativeButton(R.string.common_mes_no,new DialogInterface.OnClickListener() {
    			    	public void onClick(DialogInterface di, int what) {
    			    		di.dismiss();
							return;
    			    	}
    			    });
    			    offsetAB.create();
    			    offsetAB.show();
            	}
            	break;
            case MENU_MAIL:
            	
        		// Builds the recipient picker. Entry 0 is a label that sends with an empty
        		// address; entries 1..n are the saved addresses, so a choice maps to
        		// adds.get(which-1). Example: two saved addresses give a 3-item list, and tapping
        		// item 2 sends to adds.get(1).
        		final ArrayList<String> adds = new ArrayList<String>();
        		SharedPreferences stateSave = getSharedPreferences(CommonFile.addressSettingFile,MODE_PRIVATE);
        		// Empty values are skipped, so adds holds only the non-empty addresses among the
        		// three keys, in key order.
        		if(!stateSave.getString("address1", "").equals(""))
        			adds.add(stateSave.getString("address1", ""));
        		if(!stateSave.getString("address2", "").equals(""))
        			adds.add(stateSave.getString("address2", ""));
        		if(!stateSave.getString("address3", "").equals(""))
        			adds.add(stateSave.getString("address3", ""));
        		if(adds.size() > 0)
        		{
        			String[] tomail = new String[adds.size()+1];
        			tomail[0] = getString(R.string.common_mes_inputmail);
        			for(int i=0;i<adds.size();i++)
        			{
        				tomail[i+1] = adds.get(i);
        			}
        			
        			new AlertDialog.Builder(this).setTitle(R.string.common_mes_address).setItems(tomail,
        					new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog,
        								int which) {
        							
        							if(which==0)
        							{
        								sendMailCSV("");
        							}
        							else
        							{ 
        								sendMailCSV(adds.get(which-1));
        							}
        						}
        					}).show();
        			
        		}
        		else
        		{
					// With no saved addresses, the mail is sent straight away with an empty
					// recipient.
					sendMailCSV("");
        		}
            	break;
            case MENU_MAILADDRESS:
            	{
            		Intent mailEditIntent = new Intent(this,AddressViewActivity.class);
            		startActivity(mailEditIntent);
            	}
            	break;
            default:
            	break;
        }

        return true;
    }
    

    @Override
    protected void onResume()
    {
        // Rotation is passed again on each resume because the display orientation may have changed
        // while the activity was paused.
        strikeDipClass.setDeviceRotation(getWindowManager().getDefaultDisplay().getOrientation());
    	if(lm != null)
    	{
        	// GPS-only updates, at most every minTime milliseconds, with no distance threshold.
        	lm.requestLocationUpdates( "gps",
        			  minTime,
        			  minDistance,
        			  this );
    	}
    	
    	if( accelerometer != null )
        {
    		// Both sensors are registered at the fastest rate. Calibration counts raw events, so
    		// this rate sets how quickly maxCount samples accumulate.
    		sensorManager.registerListener(this,
    				accelerometer,
    				SensorManager.SENSOR_DELAY_FASTEST);
        }
        if( magnetic != null )
        {
        	sensorManager.registerListener(this,
                    magnetic,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }

    	super.onResume();
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }
    
    @Override
    protected void onPause()
    {
    	if(lm != null)
    	{
	    	lm.removeUpdates(this);
    	}
    	if(sensorManager != null)
    	{
    		sensorManager.unregisterListener(this);
    	}
    	// The display mode is persisted on each pause; ReadSetting restores it in onCreate.
    	WriteSetting();
    	super.onPause();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the view's bitmap references once the activity is destroyed.
        geoView.deleteBitmap();
    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if(geoView.holdState == 1)
		{
			//測定照合の場合何もせずリターン
			return;
		}
		
		// In calibration mode only accelerometer x and y are summed. Magnetic events are ignored,
		// and nothing reaches strikeDipClass until the mode returns to 0.
		if(acceleroMode == 1)
		{
			if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
			{
	            // If the event comes from a different accelerometer object, zeros are added while
	            // count still advances.
	            float[] values = {0,0,0};
	            if( event.sensor == accelerometer )
	            {
	                values = event.values.clone();
	            }
	            tmpAccelerometerX += values[0];
	            tmpAccelerometerY += values[1];
	            count++;
	            
	            //指定数に達した
	            if(count >=maxCount)
	            {
	            	strikeDipClass.accelerometerX = tmpAccelerometerX /count;
	            	strikeDipClass.accelerometerY = tmpAccelerometerY / count;
	        		// Clearing the mode ends the worker thread's wait loop, which then dismisses
	        		// the progress dialog.
	        		acceleroMode=0;
	        		//オフセット保存
	        		WriteOffsetSetting();
	            }
			}
		}
		else
		{
	        if( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER )
	        {
	        	// In normal mode each reading is handed to strikeDipClass. invalidate makes onDraw
	        	// recompute strike and dip from the accumulated values.
	        	strikeDipClass.addAccelerometerValue(event.values[0], event.values[1], event.values[2]);
	        	//再描画
	        	geoView.invalidate();
	        }
	        
	        if( event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD )
	        {
	        	strikeDipClass.addMagneticValue(event.values[0], event.values[1], event.values[2]);
	        	//再描画
	        	geoView.invalidate();
	        }
		}
	}
	
	private void WriteOffsetSetting()
	{
		// The offsets are stored under offsetSettingFile; ReadOffsetSetting loads them in onCreate
		// and falls back to 0 when no calibration was ever saved.
		SharedPreferences pref = getSharedPreferences(
				CommonFile.offsetSettingFile, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putFloat("accelerometerx", strikeDipClass.accelerometerX);
		editor.putFloat("accelerometery", strikeDipClass.accelerometerY);
		editor.commit(); // 編集を確定する
	}
	
	private void ReadOffsetSetting()
	{
		SharedPreferences pref = getSharedPreferences(
				CommonFile.offsetSettingFile, MODE_PRIVATE);
		strikeDipClass.accelerometerX = pref.getFloat("accelerometerx", 0);
		strikeDipClass.accelerometerY = pref.getFloat("accelerometery", 0);
	}

	private void WriteSetting()
	{
		SharedPreferences pref = getSharedPreferences(
				CommonFile.settingFile, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("mode", geoView.displaymode);

				
		editor.commit(); // 編集を確定する
	}
	
	private void ReadSetting()
	{
		SharedPreferences pref = getSharedPreferences(
				CommonFile.settingFile,
				MODE_PRIVATE);
		geoView.displaymode = pref.getInt("mode", 0);
	}

	 //┣位置情報取得時の処理
	  public void onLocationChanged(Location location) {
	   if (location != null) {
	     // Declination is computed for the fix position at the current time. gps_sw 1 tells onDraw
	     // to show the coordinates, and the saved record keeps the same values.
	     GeomagneticField lMagField = new GeomagneticField(
	       (float) location.getLatitude(),// 緯度
	       (float) location.getLongitude(),// 経度
	       (float) location.getAltitude(),// 高度
	       new Date().getTime()
	       );
	     double henkaku = lMagField.getDeclination();

	     //ジオフォンに日付・緯度・経度・偏角を渡す
	     geoView.s_henkaku=henkaku;
	     geoView.gps_sw=1;
	     geoView.s_Latitude=location.getLatitude();
	     geoView.s_Longitude=location.getLongitude();
	     
	   }else if(location == null){
	       // A null location clears the GPS state, so the view shows "-" for latitude and
	       // longitude.
	       geoView.gps_sw=0;
	       
	       geoView.s_henkaku=0.0d;
		    geoView.s_Latitude=0.0d;
		    geoView.s_Longitude=0.0d;
	   }
	      geoView.invalidate();
	 }
	public void onProviderDisabled(String provider) {
	 
	}
	public void onProviderEnabled(String provider) {
	 
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras) {

	     // OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE clear the GPS fields the same way a null
	     // location does. AVAILABLE keeps the last values until the next fix.
	     switch( status )
		    {
		       case LocationProvider.OUT_OF_SERVICE:
		    	  geoView.gps_sw=0;
		          geoView.s_henkaku=0.0d;
		    	  geoView.s_Latitude=0.0d;
		    	  geoView.s_Longitude=0.0d;
		    	  geoView.invalidate();
		       
		            break;
		       case LocationProvider.TEMPORARILY_UNAVAILABLE:
		        	geoView.gps_sw=0;
		          geoView.s_henkaku=0.0d;
		    	  geoView.s_Latitude=0.0d;
		    	  geoView.s_Longitude=0.0d;
		    	  geoView.invalidate();
		   
		            break;
		       case LocationProvider.AVAILABLE:

		    	   break;

		       default:
		            break;
		    }
	 
	}
	@Override
	public void onClick(View v) {
	        if (v == geoView) {
	        	// The first tap freezes the reading and shows the save image; a second tap
	        	// unfreezes without saving anything.
	        	if(geoView.holdState == 0)
	        	{
		        	geoView.holdState=1;
		        	//照合のイメージを表示
		        	saveImageView.setVisibility(View.VISIBLE);
		
		        	//日時を保持する
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss S");
					// The pattern includes milliseconds (S). s_time is set only here, so a saved
					// record carries the time of the freeze, not the time of the save tap.
					geoView.s_time = sdf.format(date.getTime());
					
					
				}
	        	else
	        	{
	        		geoView.holdState = 0;
	        		saveImageView.setVisibility(View.GONE);
	        	}
		}
	    else if( v == saveImageView)
        {
			//データを保存する
			if(MDATA.maxRecord <= MDATA.getSize())
			{
			    // When the store already holds maxRecord entries, saving is refused, and the hold
			    // state and save image are left as they are.
			    AlertDialog.Builder al = new AlertDialog.Builder(GeoClinoActivity.this);
			    al.setTitle(R.string.common_mes_confirm);
			    al.setMessage(String.format(getString(R.string.main_mes_saveover), MDATA.maxRecord));
			    al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface di, int what) {
			    		di.dismiss();
			    	}
			    });
			    al.create();
			    al.show();
			}
			else
			{
				// The record is built from the view fields set by the last onDraw: strike and dip
				// with strikeState 1, and lineation fields left at zero.
				MeasureDataLite add = new MeasureDataLite();
				add.measuretime = geoView.s_time;
				add.gpsState = geoView.gps_sw;
				add.ido = geoView.s_Latitude;
				add.kdo = geoView.s_Longitude;
				add.dhenkaku = geoView.s_henkaku;
				
				
				add.strikeState = 1;
				add.soukou = geoView.s_soukou;
				add.keisya = geoView.s_measureDip;
				
				add.lineationState=0;
				add.plunge = 0;
				add.trend = 0;
				add.comment = "";
				
				if( !(MDATA.addItem(add)) )
				{
					Toast.makeText(this, R.string.main_mes_saveerror, Toast.LENGTH_SHORT).show();
				}
				else
				{
		             Toast.makeText(this, R.string.main_mes_save_success, Toast.LENGTH_SHORT).show();
				}
				
				// The hold is released after any save attempt, whether it succeeded or failed.
				geoView.holdState= 0;
        		saveImageView.setVisibility(View.GONE);
			}
	        	

        }
		
	}
	
	private void sendMailCSV(String mailAddress)
	{
		// The CSV body follows the current display mode. ACTION_SENDTO with "mailto:" plus an
		// empty address opens the mail app with no recipient filled in.
		String body = MDATA.makeCsvData(geoView.displaymode);
		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_SENDTO);
	    intent.setData(Uri.parse("mailto:"+mailAddress));
	    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_str_csvtitle));
	    intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(intent);
	}
	
}
