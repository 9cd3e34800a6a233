/*
 * Detects a flip of the device from the accelerometer's z axis and reports it to one
 * OnShakeListener. newInstance keeps a single shared instance and the first context it is given.
 * start() registers the accelerometer and stop() unregisters it. onSensorChanged arms on a
 * face-down reading and fires on a face-up reading that follows soon after, and handler timers
 * clear both flags.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

@SuppressLint("NewApi")
public class ShakeListener implements SensorEventListener {
	public static ShakeListener instance;

	// 传感器管理器
	private SensorManager sensorManager;
	// 传感器类型：加速度传感器
	private Sensor sensor;
	private static Context context;
	private static final int SPEED_THRESHOLD = 1500;
	private static final int UPDATE_INTERVAL_TIME = 200;
	private boolean isDown = false;
	private boolean isShow = false;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;

	private long lastUpdateTime;

	/**
	 * Later calls return the existing instance and ignore their context, so start() always uses
	 * the first context passed.
	 */
	public static ShakeListener newInstance(Context cont) {
		if (instance == null) {
			instance = new ShakeListener();
			context = cont;
			return instance;
		} else {
			return instance;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*
	 * （加速度值发生变化时调用）
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware
	 * .SensorEvent)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获取x,y,z轴上的加速度
		float x = event.values[SensorManager.DATA_X];
		float y = event.values[SensorManager.DATA_Y];
		float z = event.values[SensorManager.DATA_Z];

		// 先朝下（z < -7）再在1.5秒内朝上（z > 7）时触发一次摇动
		if (z < -7) {
			// Worked case: z of -9.6 at 0 s arms isDown, and z of 9.7 at 0.8 s fires onShake and
			// blocks new triggers for 1 s. If the up reading had come at 1.6 s, the 1.5 s timer
			// would already have cleared isDown and nothing would fire.
			if (!isDown && !isShow) {
				isDown = true;
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isDown=false;
					}
				}, 1500);
			}

		} else if (z > 7) {
			if (isDown && !isShow) {
				isShow = true;
				isDown = false;
				// setOnShakeListener must have been called before the first trigger, because the
				// listener is called here without a null check.
				onShakeListener.onShake();
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isShow=false;
					}
				}, 1000);
			}
		} 
	}

	/**
	 * 开始检测，注册加速度传感器
	 */
	@SuppressLint("NewApi")
	public void start() {
		// 获得传感器管理器
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		// 获得加速度传感器
		if (sensorManager != null && sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// 注册监听
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	/**
	 * 停止检测
	 */
	@SuppressLint("NewApi")
	public void stop() {
		// Requires an earlier start(), which is where sensorManager is created.
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	public interface OnShakeListener {

		public void onShake();
	}

}
