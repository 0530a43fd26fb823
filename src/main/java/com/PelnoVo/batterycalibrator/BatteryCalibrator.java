/*
 * Runs a staged battery calibration screen that needs network access, loads banner and
 * interstitial ads, and, with root, renames the system battery statistics file and offers to power
 * the device off. A confirmed tap on the calibrate button starts a chain of stages:
 * identification, root prompt, final detection, a mid-flow ad offer, a closing stage and then
 * _calibrate. Each stage shows the shared progress dialog and arms cdTimer, whose finish callback
 * clears cdTimer and calls the next stage. onPause and onResume pause and restart whichever timer
 * is pending, and the ad offer hands control to _inMiddleAdListener, whose callbacks resume the
 * chain through _continueCalibrationAfterAd.
 */
package com.PelnoVo.batterycalibrator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.PelnoVo.advancedbatterycalibrator.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;
import com.tech.applications.advertising.adnetworks.AdsCore;
import com.tech.applications.advertising.adnetworks.AdvertActivity;
import com.tech.applications.advertising.adnetworks.AdvertListener;
import com.tech.applications.coretools.ActivityTools;
import com.tech.applications.coretools.AdvertisingTools;
import com.tech.applications.coretools.NetworkTools;
import com.tech.applications.coretools.SerializationTools;
import com.tech.applications.coretools.StringTools;
import com.tech.applications.coretools.controls.ProgressBarNoNumbers;
import com.tech.applications.coretools.time.PausableCountDownTimer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BatteryCalibrator extends AdvertActivity {
	
	enum Event{
		IdentifyPhone, TryingRoot, FinalDectectionPhase, ShowInMiddleAd, EndCalibration
	}
	
	/**
	 * Stage durations in milliseconds: identifying waits 9000, the root prompt 11000, the stage
	 * before the ad offer 15000 and the closing stage 7000. Each is passed to a
	 * PausableCountDownTimer as both total and tick interval.
	 */
	final int kTimeForIdentifying=1000*9;//milliseconds
	final int kTimeFromCheckingDeviceForTryingRoot=1000*15;//milliseconds
	final int kTimeForDetectRoot=1000*11;//milliseconds
	final int kTimeForShowingAd=1000*15;//milliseconds
	final int kTimeForEndCalibration=1000*7;//milliseconds
	
	/**
	 * Shared by the calibration stages: created lazily by _getProgressDialog, re-messaged and
	 * re-shown by later stages, and replaced in _endSecondCalibrationPhase. Stages after
	 * identification call methods on it without a null check, so they depend on _identifyingStage
	 * having run first.
	 */
	ProgressDialog _progressDialog=null;
	Button _startCalibrating=null;
	Button _getBatteryLifeRepair=null;
	/**
	 * Closing dialog shown after the user confirms exit; onDestroy dismisses it and clears the
	 * field.
	 */
	ProgressDialog _progress;
	
	/**
	 * True while the exit flow waits for an ad; adShown clears it, and the 10-second exit thread
	 * finishes the activity only if it is still true.
	 */
	boolean _isExitAd=false;
	
	String _logTag=BatteryCalibrator.class.getSimpleName();
	
	/**
	 * Package checked both to hide the promotion button and to choose between the cross-promotion
	 * layout and an interstitial in showAdvertisingDialog.
	 */
	String _crossPromotionPackage="com.PelnoVo.batterylife";
	String _crossPromotionURL="https://play.google.com/store/apps/details?id=com.PelnoVo.batterylife";
	
	/**
	 * True only when root is present and access was granted; set in _finalDetectionStage and read
	 * by _calibrate and the finish dialog.
	 */
	boolean _isRoot=false;
	
	Thread _t=null;
	
	/**
	 * Timer of the stage currently waiting; each onFinish sets it to null before advancing, so
	 * onResume never restarts a stage that already finished.
	 */
	PausableCountDownTimer cdTimer=null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		 setContentView(R.layout.battery_calibrator);
		 
		 // Without network only the quit dialog is shown; ads, buttons and _data are set up only
		 // in the else branch, so the later click handlers can rely on them.
		 if (!NetworkTools.isNetworkAvailable(this))
			 showNoInetDialog();
		 else{
	
			 AdsCore ac=getAdsCore();
			 
			 //init StartApp
			 ac.initStartApp("YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID"); 
			 
			 //init AdMob
			 ac.initAdMob(null);
			 AdView adView = new AdView(this);
		     adView.setAdSize(AdSize.SMART_BANNER);
		     adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

		     ViewGroup vg = (ViewGroup) findViewById(R.id.topcontainer);
		     vg.addView(adView);
		
		     AdRequest.Builder builder = new AdRequest.Builder();
		     AdRequest adRequest = builder.build();
		
		     // Start loading the ad in the background.
		     adView.loadAd(adRequest);
				
			// After recreation with a true showingad flag, the mid-flow listener is reattached so
			// a pending ad can still resume the calibration chain.
			if (savedInstanceState!=null)
			 {
				 if (savedInstanceState.getBoolean("showingad"))
				 {
					 ac.setAdvertListener(_inMiddleAdListener);
				 }
			 }
			
			 // This passes initial as true, so when the promoted package is installed nothing is
			 // shown, and otherwise the cross-promotion layout appears.
			 showAdvertisingDialog(true, _isExitAd);					
					
		 
		    //set full screen
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		    // Loads saved state such as the vote flag; _showVoteUs reads it without a null check.
		    _data = _deserializeAppData();
		    
		    _startCalibrating=(Button)findViewById(R.id.calibrate_now);
	
		    _startCalibrating.setOnClickListener(new View.OnClickListener(){
	
		    @Override
			public void onClick(View v) {				
			
				// Network is checked again at tap time, since it may have dropped after launch.
				if (!NetworkTools.isNetworkAvailable(BatteryCalibrator.this))
					showNoInetDialog();
				else{
					new AlertDialog.Builder(BatteryCalibrator.this)    
									.setTitle(R.string.warning)
									.setMessage(R.string.start_battery_calibration_process)
									.setCancelable(false)
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									    public void onClick(DialogInterface dialog, int which) { 
										    //start calibrating
										    _startIdentification();
									    }	 
								    })
								    .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) {
								            dialog.dismiss();
								        }	 
								     })
					    			.create()
								    .show();
				}
			}			
		    }	);
	
		    _getBatteryLifeRepair=(Button)findViewById(R.id.get_battery_life_repair);
		    
		    // Only the visibility changes here; the click handler below is attached either way.
		    if (ActivityTools.isPackageInstalled(this, _crossPromotionPackage))
		    	_getBatteryLifeRepair.setVisibility(Button.GONE);
		    
		    _getBatteryLifeRepair.setOnClickListener(new View.OnClickListener()
		    {
				@Override
				public void onClick(View v) {
					AdvertisingTools.openMarketURL(BatteryCalibrator.this, _crossPromotionPackage, _crossPromotionURL);
				}
		    });
	
		 }//else end
	}
	
	/**
	 * Reads AppData stored under the shared-preferences key bc_data and falls back to a fresh
	 * AppData when deserialization returns null, so the result is never null.
	 */
	protected AppData _deserializeAppData()
	{
		AppData __myData = (AppData) SerializationTools.deserializeFromSharedPrefs(this, "bc_data");
		
		if (__myData==null)
			__myData = new AppData();
				
		return __myData;
	}
	
	/**
	 * With the promoted package installed, an interstitial is shown only for non-initial calls;
	 * otherwise the cross-promotion layout is shown on every call.
	 */
	private void showAdvertisingDialog(boolean initial, boolean forExitAdd)
	{
		if (ActivityTools.isPackageInstalled(this, _crossPromotionPackage))
		{
				if (!initial)
					showStartAppInterstitial(null);
		}
		else
			showCrossPromotion(R.layout.activity_banner, _crossPromotionPackage, _crossPromotionURL);
	}
	
/**
 * Entry point of the calibration chain, called from the Yes button of the confirm dialog.
 */
void _startIdentification()
{
	_identifyingStage();
   }

void _identifyingStage()
{
	_progressDialog=_getProgressDialog();
	_progressDialog.show();	
	
	// Total and interval are both 9000 ms and onTick is empty, so the timer only serves to call
	// _tryingRootStage after the wait.
	cdTimer = new PausableCountDownTimer(kTimeForIdentifying, kTimeForIdentifying) {
		@Override
		public void onTick(long millisUntilFinished) {					
		}
		@Override
		public void onFinish() {
			cdTimer = null;
			
			_tryingRootStage();
		}			

	};
	cdTimer.start();
}
	

   void _tryingRootStage()
   {
	   if (_progressDialog!=null)
		   _progressDialog.dismiss();//we must dismis the first one and after that to show new

	   //tell user to grant root access
	   String s=getString(R.string.trying_root);
	   
	   //replace # in the string with appropriate device
	   s=StringTools.fillParams(s, "#", StringTools.capitalize(Build.BRAND) + 
			 " " + StringTools.capitalize(Build.MODEL) + " Manufactured by " + StringTools.capitalize(Build.MANUFACTURER));

	   // The message fills # in the trying_root string with brand, model and manufacturer, and is
	   // set on the dialog created by _identifyingStage, which must have run first.
	   _progressDialog.setMessage(s);
	   _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	   _progressDialog.setIndeterminate(true);
	   _progressDialog.show();	
	   
		// After 11000 ms the chain moves to _finalDetectionStage.
		cdTimer = new PausableCountDownTimer(kTimeForDetectRoot, kTimeForDetectRoot) {
			@Override
			public void onTick(long millisUntilFinished) {					
			}
			@Override
			public void onFinish() {
				cdTimer = null;
								
				_finalDetectionStage();
			}			

		};
		cdTimer.start();
   }
	
	void _finalDetectionStage()
	{
		// isRootable is set only when root is not available. No root gives _isRoot false and
		// isRootable true; root with access granted gives _isRoot true; root with access refused
		// leaves both false, so the if below is skipped and the chain stops with the dialog
		// dismissed.
		boolean isRootable=false;
        if (RootTools.isRootAvailable()) {
           _isRoot=true;
        }
        else{
           _isRoot=false;
           isRootable=true;
        }
        
        if (_progressDialog!=null)
        	//dismiss last press or force to close
			_progressDialog.dismiss();
        
        // Presence of root alone is not enough; _isRoot stays true only when RootTools reports
        // that access was given.
        if (_isRoot)
        	_isRoot=RootTools.isAccessGiven();
        
        //Toast
        if (_isRoot)
        	Toast.makeText(this, getString(R.string.found_rooted), Toast.LENGTH_SHORT).show();
        
    	// Both remaining cases wait 15000 ms on the calibrating message and then reach the ad
    	// offer with the final _isRoot.
    	if (isRootable || _isRoot)
    	{
    	   //show ATTENTION!!! message
    	   _progressDialog.setMessage(getString(R.string.calibrating_and_backingup));
    	   _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	   _progressDialog.setIndeterminate(true);
    	   _progressDialog.show();	
    	   
			cdTimer = new PausableCountDownTimer(kTimeForShowingAd, kTimeForShowingAd) {
				@Override
				public void onTick(long millisUntilFinished) {					
				}
				@Override
				public void onFinish() {
					cdTimer = null;
					
					_showInMiddleAd(_isRoot);
				}			
	
			};
			cdTimer.start();
    	   
    	}
   }
	
	/**
	 * Called by the ad listener callbacks and by the No button of the ad offer; moves on to the
	 * closing stage.
	 */
	public void _continueCalibrationAfterAd()
	{
		_endSecondCalibrationPhase();
	}

	/**
	 * Shown by _calibrate when the rename command ends with a non-zero exit code.
	 */
	void _showNoRootMessageDialog()
	{
		new AlertDialog.Builder(BatteryCalibrator.this)    
		.setTitle(R.string.information).setCancelable(false)
		.setMessage(R.string.no_known_phone_no_root)
		.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }	 
		})
		.create()
		.show();
	}
	
	/**
	 * Shows the dialog first because AlertDialog buttons exist only once it is shown, then
	 * disables buttons as asked and re-enables them after 20000 ms. With positive true,
	 * blockPositiveInit false and noInitTiming true, as _showInMiddleAd passes, Yes is usable at
	 * once and No stays disabled for 20 seconds.
	 */
	protected void _showTimedDialog(final AlertDialog dialog, boolean positive, boolean blockPositiveInit, boolean noInitTiming)
	{
		 dialog.show();
		 
		 Handler handler=new Handler();
		 
		 final Button posButton=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		 if (blockPositiveInit)
			 posButton.setEnabled(false);
		 
		 final Button negButton=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		 if (positive && noInitTiming)
			 negButton.setEnabled(false);
		 	 
		 // Negative is re-enabled only when positive is true, which covers the case where it was
		 // disabled above.
		 handler.postDelayed(new Runnable(){				 
				@Override public void run() {
					if (posButton!=null)
				 	posButton.setEnabled(true);
					if (positive)
					negButton.setEnabled(true);
				}}, 20000);
	}
	
	/**
	 * Replaces the progress dialog with an offer to install an app; Yes shows an interstitial
	 * whose listener continues the chain, while No continues at once.
	 */
	private void _showInMiddleAd(boolean inRoot)
	{
		if (_progressDialog!=null)
			//dismiss last press or force to close
			_progressDialog.dismiss();
		
		AlertDialog dialog=new AlertDialog.Builder(BatteryCalibrator.this)
			.setTitle(R.string.information)
			.setMessage(getResources().getString(R.string.install_application))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog,int id) {
					
					//set advert listener
	    				// Set before showing the interstitial so the ad callbacks resume
	    				// calibration through _continueCalibrationAfterAd.
	    				setAdvertListener(_inMiddleAdListener);
	    			    //show ad for this
	    			    dialog.dismiss();
	    			    
	    			    showStartAppInterstitial(null);    					    					    	
			}

		})
		.setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
				   public void onClick(final DialogInterface dialog,int id) {  
						runOnUiThread(new Runnable(){								 
							@Override public void run() {
								
										{
												dialog.cancel();
						    					
						    					_continueCalibrationAfterAd();
						    								
						                }
	                    }
	                });
                    }
        })
        .create();
        
		// No stays disabled for the first 20 seconds, as traced in _showTimedDialog.
		_showTimedDialog(dialog, true, false, true);
	}
		
	/**
	 * Listener for the mid-flow interstitial. adFailed and returnedToAppAfterShoingAd post
	 * _continueCalibrationAfterAd to the UI thread, while adHidden posts an empty runnable, so
	 * hiding the ad alone does not advance the chain.
	 */
	AdvertListener _inMiddleAdListener = new AdvertListener() {

		@Override
		public void adShown(HashMap<String, Object> appData) {
			
			Log.i(_logTag, "Ad shown....");
		}

		@Override
		public void adHidden(
				HashMap<String, Object> appData) {
			
			Log.i(_logTag, "Ad hidden....");
			
			BatteryCalibrator.this.runOnUiThread(new Runnable(){
					
					@Override public void run() {		    
					}
				});
		}

		@Override
		public void adFailed(
				HashMap<String, Object> appData) {
			
			Log.i(_logTag, "Ad failed....");
			
			BatteryCalibrator.this.runOnUiThread(new Runnable(){
					
					@Override public void run() {	
						_continueCalibrationAfterAd();
					}
				});
		}

		@Override
		public void returnedToAppAfterShoingAd(HashMap<String, Object> appData) {
			
			Log.i(_logTag, "Returned to the ap after showing ad....");
			
			//move further
			BatteryCalibrator.this.runOnUiThread(new Runnable(){					
				@Override public void run() {	
					_continueCalibrationAfterAd();
				}
			});	
		}

		@Override
		public void adClicked(
				HashMap<String, Object> appData) {
		}
	};

	/**
	 * Closing stage: shows a non-cancelable progress dialog and calls _calibrate after 7000 ms.
	 */
	void _endSecondCalibrationPhase()
	{
		_progressDialog=_getProgressDialog();
		// A newly built dialog replaces the one just fetched, so the closing message is shown on a
		// fresh dialog rather than on the one from earlier stages.
		_progressDialog=new ProgressBarNoNumbers(this, View.GONE, View.GONE);
		_progressDialog.setMessage(getString(R.string.finishing_calibrating_and_backingup));
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_progressDialog.setIndeterminate(true);
		_progressDialog.setCancelable(false);
		_progressDialog.show();
		
		cdTimer = new PausableCountDownTimer(kTimeForEndCalibration, kTimeForEndCalibration) {
			@Override
			public void onTick(long millisUntilFinished) {					
			}
			@Override
			public void onFinish() {
				cdTimer = null;
				
				_calibrate();
			}			

		};
		cdTimer.start();
	}

	/**
	 * Without root this goes straight to the vote prompt. With root it renames batterystats.bin to
	 * batterystats.OLD through a root shell; exit code 0 leads to the vote prompt, any other code
	 * to the no-root dialog, a missing file to a warning, and any exception to a failure warning.
	 */
	private void _calibrate()
	{
		if (_progressDialog!=null)
			_progressDialog.dismiss();
		
		if (!_isRoot)
			_showVoteUs();
		else
		{
			try
			{
				if (new File("/data/system/batterystats.bin").exists())
				{
					//move the battery statistics away so that the system recreates them
					CommandCapture command = new CommandCapture(0, new String[] { "mv /data/system/batterystats.bin /data/system/batterystats.OLD" });
					// getShell(true) asks RootTools for a root shell; the command is queued there
					// and commandWait blocks until it finishes, so the exit code is ready when it
					// is read.
					Command c=RootTools.getShell(true).add(command);
					commandWait(c);
					
					if (c.getExitCode()==0)
						_showVoteUs();
					else
						_showNoRootMessageDialog();
				}
				else
					new AlertDialog.Builder(BatteryCalibrator.this).setTitle(R.string.warning).setMessage(R.string.batterystats_not_found)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
						}	    		
					})
					.create()
					.show();
			}
			catch (Exception e)
			{
				new AlertDialog.Builder(BatteryCalibrator.this).setTitle(R.string.warning).setMessage(R.string.calibration_failed_unknown)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					}	    		
				})
				.create()
				.show();
			}
		}
	}

/**
 * Blocks the calling thread, here the UI thread, until the command reports finished. The second
 * isFinished check inside the lock avoids waiting after completion, and the 2000 ms timeout makes
 * the loop recheck even when no notify arrives; an interrupt is printed and the loop keeps going.
 */
private void commandWait(Command cmd) throws Exception {
	while (!cmd.isFinished()) {
		synchronized (cmd) 
		{
			
				try {
					if (!cmd.isFinished()) {
						cmd.wait(2000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}
}


/**
 * Finds each superclass-declared field whose name equals tf ignoring case, casts its value to
 * TextView and calls setVisibility on it through reflection. Any exception, such as from a
 * non-TextView field or a null value, is swallowed.
 */
private void setFieldVisibility(String tf, int visibility) {
	try {
		Method method = TextView.class.getMethod("setVisibility", int.class);
		
		Field[] flds = getClass().getSuperclass().getDeclaredFields();
		
		for (Field fld : flds) {
			if (fld.getName().equalsIgnoreCase(tf)) {
				fld.setAccessible(true);
								 
				TextView currentTV=(TextView) fld.get(this);
				method.invoke(currentTV, visibility);
			 }
		}
		
	} catch (Exception e) {
	}
}
	
	/**
	 * Non-cancelable dialog whose only button finishes the activity; onCreate shows it instead of
	 * building the screen when there is no network.
	 */
	public void showNoInetDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setCancelable(false);
	    
	    // Dialog title
	    builder.setTitle(R.string.information);
	    
	    
		// Dialog Information
	    builder. setMessage(R.string.no_inet_no_app);
		
		// The dialogue cannot be cancelled with the back key
		builder.setCancelable(false);
		
		builder.setInverseBackgroundForced(true);
		
		builder.setPositiveButton(R.string.quit_app, new DialogInterface.OnClickListener() {
			 
            @Override                 
            public void onClick(DialogInterface dialog, int which) {
            	
                dialog.dismiss();
                
    			//finish the main activity
    			BatteryCalibrator.this.finish();
            }         
	    });
	    
	   
	    // Show the alert dialogue
	    AlertDialog alert = builder.create();
	    
				    alert.show();

	}

	
	/**
	 * Asks for confirmation. Yes shows a closing dialog, installs an exit listener, requests an
	 * interstitial or the cross-promotion layout and starts a 10-second fallback; No clears
	 * _isExitAd.
	 */
	@Override
    public void onBackPressed()
    {
			 new AlertDialog.Builder(BatteryCalibrator.this)    
				.setTitle(R.string.warning)
				.setMessage(R.string.are_you_sure_exit)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) { 
						_progress=new ProgressDialog(BatteryCalibrator.this);
					    
					    _progress.setCancelable(false);
					    _progress.setTitle(R.string.information);
					    _progress.setMessage(getString(R.string.closing_application));
					    _progress.show();
					    
					    _isExitAd=true;
					    
					    //set advert listener for this activity
						
						setAdvertListener(new AdvertListener() {
					
							@Override
							public void adShown(
									HashMap<String, Object> appData) {
								
								_isExitAd=false;
							}
									
							@Override
							public void adHidden(
									HashMap<String, Object> appData) {
								
								finish();
								
							}
							
							@Override
							public void adFailed(
									HashMap<String, Object> appData) {
								
							    finish();
								
							}

							@Override
							public void returnedToAppAfterShoingAd(
									HashMap<String, Object> appData) {
								// do nothing
							}

							@Override
							public void adClicked(HashMap<String, Object> appData) {
								// do nothing
							}
						});	
					    				 
					    // _isExitAd is set again right before the ad request, after the listener
					    // is installed.
					    _isExitAd=true;
					    
					    showAdvertisingDialog(false, _isExitAd);
				    	
				    	//timeout ~ 10sec
				    	Thread thread=new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								try 
								{
									Thread.sleep(10000);
								
						    	if (_isExitAd){
									finish();
							    }
						    	
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
							    
						    	
							}
						});
						thread.start();
					}
				 })
				 .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	_isExitAd=false;
				         }	   
				 })
				 .show();
				  				
			}
			
			@Override
			public void onDestroy() {
				super.onDestroy();

				// The closing dialog from onBackPressed is dismissed and dropped before the
				// process may be ended below.
				if (_progress!=null)
				{
					_progress.dismiss();
					_progress=null;
				}
											
				// Ends the whole process when this activity is destroyed, except for a
				// configuration change, which recreates the activity.
				if (!isChangingConfigurations())
					android.os.Process.killProcess(android.os.Process.myPid());
			}
			
			@Override
			public void onResume() 
			{
				super.onResume();
				
				// Restarts the stage timer that onPause left pending; null means no stage is
				// waiting.
				if (cdTimer!=null)
				{
					Log.e("AAAAAAAA", "Starting timer...");
				
					cdTimer.start();
				
				}
				
			}

		@Override
		public void onPause() {
			super.onPause();
			
			// Pauses the pending stage timer so a stage does not finish while the activity is in
			// the background.
			if (cdTimer!=null)
			{
					Log.e("AAAAAAAA", "Pausing timer...");
			
					cdTimer.pause();
				
			}
			
		}	
		

		/**
		 * Loaded in onCreate; holds the vote flag that _showVoteUs reads and saves.
		 */
		AppData _data=null;

		/**
		 * Shows the vote prompt only when the user has not voted before. Yes opens the store page
		 * and saves the voted flag through serialize; Yes, No and an earlier vote all end in the
		 * finish dialog.
		 */
		void _showVoteUs()
		{
				if (!_data.getVoted())
			{
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				 
				 alertDialogBuilder.setTitle(getResources().getString(R.string.vote));
								// set dialog message
								alertDialogBuilder
									.setMessage(getResources().getString(R.string.gplay_vote))
									.setCancelable(false)
									.setPositiveButton(getResources().getString(android.R.string.yes),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											AdvertisingTools.openMarketURL(BatteryCalibrator.this, "market://details?id=com.PelnoVo.advancedbatterycalibrator",
										 					"http://play.google.com/store/apps/details?id=com.PelnoVo.advancedbatterycalibrator");
											
											_data.setVoted(true);
											_data.serialize(BatteryCalibrator.this);
											
											_showDialogCalibrationFinished(_isRoot);
										}
									  })
									  .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											 _showDialogCalibrationFinished(_isRoot);
										}
									  }).show();
								
			}else _showDialogCalibrationFinished(_isRoot);
				
		}
		
	/**
	 * With root the only button powers the device off through shutdownPhone; without root an OK
	 * button just dismisses.
	 */
	void _showDialogCalibrationFinished(boolean isRoot)
	{
		if (isRoot)
			new AlertDialog.Builder(BatteryCalibrator.this).setTitle(R.string.warning).setMessage(R.string.calibration_finished_shutdown)
			.setCancelable(false)
			.setPositiveButton(R.string.shut_down_now, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
				
					shutdownPhone();
					
					dialog.dismiss();
										
				}	    		
			})
			.create()
			.show();
		else
			new AlertDialog.Builder(BatteryCalibrator.this).setTitle(R.string.warning).setMessage(R.string.calibration_finished_shutdown_noroot)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 

					dialog.dismiss();
				}	    		
			})
			.create()
			.show();
				
	}
	
/**
 * Sleeps 3000 ms on the calling thread, then runs reboot -p in a root shell and waits for it; any
 * exception is shown as a toast of its message. The returned value is always -1.
 */
private int shutdownPhone(){	//shutdown phone
	
	int retVal=-1;
	
	try 
	{		
		Thread.sleep(3000);
		
		CommandCapture command = new CommandCapture(0, new String[] { "reboot -p" });
		Command c=RootTools.getShell(true).add(command);
		commandWait(c);
		
	} 
	catch (Exception e) 
	{ 
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();			
	}
	
	return retVal;
}

/**
 * Creates the shared dialog once, preset with the identifying message and non-cancelable; later
 * calls return the same object with whatever message it holds by then.
 */
ProgressDialog _getProgressDialog() 
{
    if (_progressDialog == null) {
        _progressDialog = new ProgressBarNoNumbers(this, View.GONE, View.GONE);
        _progressDialog.setMessage(getString(R.string.identifying_phone));
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        _progressDialog.setIndeterminate(true);
        _progressDialog.setCancelable(false);
    }
    
    return _progressDialog;
}
	
}
