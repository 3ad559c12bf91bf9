/*
 * Turns smoothed accelerometer and magnetometer readings into a compass direction and a strike and
 * dip reading. Sensor callbacks feed addAccelerometerValue and addMagneticValue, and each keeps
 * its latest ten samples. calcDirection and calcStrikeDip average those windows, apply the
 * rotation set through setDeviceRotation, and write their results into arrays supplied by the
 * caller. accelerometerX and accelerometerY are offsets that only calcStrikeDip subtracts from the
 * averaged x and y. A single instance, created eagerly, is shared through getInstance.
 */
package jp.co.fenvibex.geoclino_android_free;

import android.hardware.SensorManager;

import java.util.ArrayList;

public class StrikeDipClass {
	
	final public static int MEASURE_STRIKE = 0;
	final public static int MEASURE_LINEATION = 1;

	
	private static StrikeDipClass instance = new StrikeDipClass();
	/**
	 * Window length: adding an eleventh sample drops the oldest one.
	 */
	private static int maxCount = 10;			//データを平均化する上限値
	
	public float accelerometerX = 0;
	public float accelerometerY = 0;
	
	/**
	 * 0 keeps the device axes as they are; any other value remaps them as (-Y, X).
	 */
	private int deviceRotation = 0;				//端末の回転状態

	private ArrayList<sensorData> accelerometerValues = new ArrayList<sensorData>();
	private ArrayList<sensorData> magneticValues = new ArrayList<sensorData>();
	

	private class sensorData
	{
		private float x;
		private float y;
		private float z;
		
		public sensorData(float x, float y, float z)
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
	
	private StrikeDipClass()
	{
	}
	
	public static StrikeDipClass getInstance()
	{
		return instance;
	}
	
	public void setDeviceRotation(int rotation)
	{
		deviceRotation = rotation;
	}
	
	public void addMagneticValue(float x, float y, float z)
	{
		magneticValues.add(new sensorData(x, y, z));
		if (magneticValues.size() > maxCount)
		{
			magneticValues.remove(0);
		}
	}
	
	/**
	 * Per-axis mean of the window. With no samples it returns zeros, never null.
	 */
	private float[] getAveMagneticValue()
	{
		float[] re = {0, 0, 0};
		int i;
		
		if (magneticValues.size() > 0)
		{
			for (i = 0;i < magneticValues.size();i ++)
			{
				re[0] += magneticValues.get(i).x;
				re[1] += magneticValues.get(i).y;
				re[2] += magneticValues.get(i).z;
			}
			
			re[0] /= magneticValues.size();
			re[1] /= magneticValues.size();
			re[2] /= magneticValues.size();
		}
		return re;
	}
	
	public void addAccelerometerValue(float x, float y, float z)
	{
		accelerometerValues.add(new sensorData(x, y, z));
		if (accelerometerValues.size() > maxCount)
		{
			accelerometerValues.remove(0);
		}
	}
	
	private float[] getAveAccelerometerValue()
	{
		float[] re = {0, 0, 0};
		
		if (accelerometerValues.size() > 0)
		{
			for (int i = 0;i < accelerometerValues.size();i ++)
			{
				re[0] += accelerometerValues.get(i).x;
				re[1] += accelerometerValues.get(i).y;
				re[2] += accelerometerValues.get(i).z;
			}
			
			re[0] /= accelerometerValues.size();
			re[1] /= accelerometerValues.size();
			re[2] /= accelerometerValues.size();
		}
		
		return re;
	}
	
	
	/**
	 * Writes the azimuth in whole degrees into data[0]. floor and a single +360 map negatives into
	 * range, so -30.4 degrees becomes -31 and then 329.
	 * Returns false, leaving data[0] alone, while the readings give no rotation (no samples yet, or
	 * no magnetic field).
	 */
	public boolean calcDirection(float data[])
	{
		boolean re = true;

		float[] accelerometerValue = getAveAccelerometerValue();
		float[] magneticValue = getAveMagneticValue();

		int direction;
		
		float[] orv = new float[3];
		float[] in_r = new float[16];
		float[] out_r = new float[16];
		float[] I = new float[16];

		if ((accelerometerValue != null) && (magneticValue != null)
				&& SensorManager.getRotationMatrix(in_r, I, accelerometerValue, magneticValue))
        {
			if (deviceRotation == 0)
			{
	            SensorManager.remapCoordinateSystem(in_r, SensorManager.AXIS_X, SensorManager.AXIS_Y, out_r);
			}
			else
			{
				SensorManager.remapCoordinateSystem(in_r, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, out_r);
			}
            SensorManager.getOrientation(out_r, orv);
            
            direction = radianToDegree(orv[0]);
        	if (direction > 360)
        	{
        		direction = direction % 360;
        	}
        	if (direction < 0)
        	{
        		direction = direction + 360;
        	}
        	
    		data[0] = direction;
        }
		else
		{
			re = false;
		}
		
		return re;
	}
	
	
	/**
	 * Needs an array of length 4 or more: data[0] receives strike, data[1] dip, data[2] the
	 * compass direction and data[3] beta in degrees, each truncated to int.
	 */
	public boolean calcStrikeDip(int data[])
	{
		boolean re = true;

		float[] accelerometerValue = getAveAccelerometerValue();
		float[] magneticValue = getAveMagneticValue();

		int direction;
		int strike;
		
		float[] orv = new float[3];
		float[] in_r = new float[16];
		float[] out_r = new float[16];
		float[] I = new float[16];
        
        float fsurfaceDip;							//境界面の傾斜
        double alpha;
		double beta;
		double fyoo;
		double gx;
		double gy;
        double fAngleX;
        double fAngleY;
        double fAngleZ;
        

        // z is read before the offsets are applied and is never offset.
        fAngleZ = accelerometerValue[2];

        // The offsets are subtracted in place, so the rotation matrix built later also uses the
        // corrected x and y.
        accelerometerValue[1] -= accelerometerY;
        accelerometerValue[0] -= accelerometerX;

        if (deviceRotation == 0)
        {
        	fAngleX = accelerometerValue[1];
        	fAngleY = accelerometerValue[0];
        }
        else
        {
        	fAngleX = -accelerometerValue[0];
        	fAngleY = accelerometerValue[1];
        }
        

        double W = Math.sqrt(Math.pow(fAngleX, 2) + Math.pow(fAngleY, 2) + Math.pow(fAngleZ, 2));
		
		// Replacing a zero magnitude keeps the divisions below finite.
		if (W == 0)
		{
			W = 0.0000001;
		}

		//ベータ角の算出
		beta = -Math.asin(fAngleX/W);

		//境界面の傾斜を求める
		fsurfaceDip = 90 - (float)(Math.asin(fAngleZ/ W) * 180 / Math.PI);

		//alpha角を求める
		if (fAngleY < 0 && fAngleZ >= 0)
		{
			// When fAngleZ is 0, fixed angles replace atan(fAngleY/fAngleZ), which would otherwise
			// divide by zero.
			if (fAngleZ == 0)
			{
				alpha = Math.PI / 2;
			}
			else
			{
				alpha = - Math.atan(fAngleY/fAngleZ);
			}
		}
		else if (fAngleZ < 0)
		{
			alpha = Math.PI - Math.atan(fAngleY/fAngleZ);
		}
		else
		{
			if (fAngleZ == 0)
			{
				alpha = 3 * Math.PI / 2;
			}
			else
			{
				alpha = 2 * Math.PI - Math.atan(fAngleY/fAngleZ);
			}
		}

		//G(重力加速度)算出
		gx = Math.cos(beta) * fAngleX -Math.sin(beta) *fAngleY *Math.sin(alpha) - Math.cos(alpha) * fAngleZ * Math.sin(beta);
		gy = Math.cos(alpha) * fAngleY - Math.sin(alpha) * fAngleZ;

		//fyoo(gx/gy)の算出
		if (gx >= -1 && gx <= 1 && gy >= -1 && gy <= 1 )
		{
			fyoo = fAngleZ / W * Math.PI;
		}
		//gyが0以上の場合
		else if (gy >= 0)
		{
			// Example: gx = gy = 2 gives π + π/4 = 5π/4, which is 225 degrees.
			if (gy == 0)
			{
				if (gx >= 0)
				{
					fyoo = 3 * Math.PI / 2;
				}
				else
				{
					fyoo = Math.PI / 2;
				}
			}
			else
			{
				fyoo = Math.PI + Math.atan(gx/gy);
			}
		}
		//gxが0以上、gyが負の場合
		else if (gx >= 0 && gy < 0)
		{
			fyoo = 2 * Math.PI + Math.atan(gx/gy);

		}
		//それ以外の場合
		else
		{
			if (gy == 0)
			{
				fyoo = Math.PI / 2;
			}
			else
			{
				fyoo = Math.atan(gx/gy);
			}
		}

		if ((accelerometerValue != null) && (magneticValue != null))
        {
			SensorManager.getRotationMatrix(in_r, I, accelerometerValue, magneticValue);
			if (deviceRotation == 0)
			{
	            SensorManager.remapCoordinateSystem(in_r, SensorManager.AXIS_X, SensorManager.AXIS_Y, out_r);
			}
			else
			{
				SensorManager.remapCoordinateSystem(in_r, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, out_r);
			}
            SensorManager.getOrientation(out_r, orv);
            
            direction = radianToDegree(orv[0]);
        	if (direction > 360)
        	{
        		direction = direction % 360;
        	}
        	if (direction < 0)
        	{
        		direction = direction + 360;
        	}
        	
        	// Example: with direction 100 and fyoo 5π/4 (225 degrees), strike is -125, and adding
        	// 360 gives 235.
        	strike = (direction - (int)(180 * fyoo / Math.PI));
        	if (strike > 360)
        	{
        		strike = strike % 360;
        	}
        	if (strike < 0)
        	{
        		strike = strike + 360;
        	}
        	
    		data[0] = strike;								//走向
    		data[1] = (int)fsurfaceDip;						//傾斜
    		data[2] = direction;
    		data[3] = (int)(180 * beta / Math.PI);
        }
		else
		{
			re = false;
		}
		
		return re;
	}
	
	/**
	 * Rounds toward negative infinity, unlike the (int) casts used for dip and beta, which
	 * truncate toward zero.
	 */
	private int radianToDegree(float rad) {
		return (int) Math.floor(Math.toDegrees(rad));
	}
		
}
