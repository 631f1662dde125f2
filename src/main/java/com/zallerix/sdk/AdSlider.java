/*
 * Shows a floating ad panel for each window id: a gradient-backed RelativeLayout holding either
 * two text lines or a scaled banner, plus a disclaimer and a small "X". getParams creates default
 * layout params on first call, and onReceiveData fills in the content, sets the window height to
 * the measured content and limits vertical movement to stay above the screen bottom and status
 * bar. Per-id state lives in five maps keyed by window id, which onClose clears together. Dragging
 * or tapping slides the panel left until only a narrow tab shows, or back to x=0. A re-arming
 * three-second alarm minimizes untouched panels when the top-app check fails, and onStarted
 * registers the two receivers that onCloseAll unregisters.
 */
package com.zallerix.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zallerix.slider.StandOutWindow;
import com.zallerix.slider.constants.StandOutFlags;
import com.zallerix.slider.ui.Window;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.HashMap;

public class AdSlider extends StandOutWindow {

	/**
	 * Horizontal drag distance in dp that decides, in onMoveFinished, whether a finished drag
	 * toggles the minimized state or snaps back.
	 */
	private final static int _toggleStateThresholdDp = 50;
	/**
	 * Width in dp of the strip left on screen when the panel is minimized, so the user can tap or
	 * drag it back.
	 */
	private final static int _tabSizeDp = 15;
	/**
	 * Side in dp of the square at the panel's top right corner that onTap treats as the close
	 * button, since the "X" view itself has no listener.
	 */
	private final static int _closeButtonAreaDp=25;

	/**
	 * The alarm broadcast uses this action with request code 1 and FLAG_UPDATE_CURRENT, so every
	 * setUnfriendlyAlarm call yields the same PendingIntent and replaces any pending alarm instead
	 * of adding one.
	 */
	private static final String _unfriendlyAction = "com.zallerix.slider.check";
	private static final int _unfriendlyAlarmId=1;
	
	/**
	 * Root layout per id; children are found by tag, and the hosting Window is reached two parents
	 * up. Receivers and onReceiveData act only on ids present here.
	 */
	private HashMap<Integer,View> myView = new HashMap<Integer,View>();
	/**
	 * Layout params handed to updateViewLayout; x, y, height and maxY are changed in place on the
	 * stored object.
	 */
	private HashMap<Integer,StandOutLayoutParams> myParams = new HashMap<Integer,StandOutLayoutParams>();
	/**
	 * True once the slide to the tab position has finished; set to false in getParams so the later
	 * unboxing reads do not fail.
	 */
	private HashMap<Integer,Boolean> minimized = new HashMap<Integer,Boolean>();
	/**
	 * Set true by a user drag and reset to false when new content arrives; only panels still false
	 * here are auto-minimized by the alarm check.
	 */
	private HashMap<Integer,Boolean> interacted = new HashMap<Integer,Boolean>();
	/**
	 * Target opened when the maximized panel body is tapped.
	 */
	private HashMap<Integer,String> urls = new HashMap<Integer,String>();
    
    @Override
	public String getAppName(){
		return Globals.getAppName(getApplicationContext());
	}
    
    @Override
	public void createAndAttachView(int id, FrameLayout frame) {
    	
        //create main layout
    	RelativeLayout adSliderLayout = new RelativeLayout(getApplicationContext());
        // Vertical gradient from near black at the top to dark grey at the bottom; setBackground
        // only exists from API 16, hence the branch below.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.parseColor("#050506"),Color.parseColor("#272d33")});
        if(Build.VERSION.SDK_INT < 16)
        	adSliderLayout.setBackgroundDrawable(gd);
        else
        	adSliderLayout.setBackground(gd);
        int padding = Globals.dpToPx(5,this.getApplicationContext());
        Globals.debug("setting slider padding to " + padding + " px");
        adSliderLayout.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams slayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
        adSliderLayout.setLayoutParams(slayout);
        
        //create line1
	    TextView textTitle = new TextView(getApplicationContext());
	    textTitle.setTextColor(Color.parseColor("#33b5e5"));
	    textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    textTitle.setMaxLines(1);
	    RelativeLayout.LayoutParams t1layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    t1layout.setMargins(0, 0, Globals.dpToPx(2,this.getApplicationContext()), 0);
	    textTitle.setLayoutParams(t1layout);
	    textTitle.setTag("line1");
	    // Id 1 anchors the layout: the subtitle stacks below it, and both divider lines and the
	    // close button align their tops with it.
	    textTitle.setId(1);
	    adSliderLayout.addView(textTitle);
	    
	    //create line2
	    TextView textSubtitle = new TextView(getApplicationContext());
	    textSubtitle.setTextColor(Color.parseColor("#ffffff"));
	    textSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	    textSubtitle.setMaxLines(3);
	    RelativeLayout.LayoutParams t2layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    t2layout.setMargins(0, 0, Globals.dpToPx(2,this.getApplicationContext()), 0);
	    t2layout.addRule(RelativeLayout.BELOW, 1);
	    textSubtitle.setLayoutParams(t2layout);
	    textSubtitle.setTag("line2");
	    textSubtitle.setId(2);
	    adSliderLayout.addView(textSubtitle);
	    
	    //create linebanner
	    ImageView banner = new ImageView(getApplicationContext());
	    RelativeLayout.LayoutParams blayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    blayout.setMargins(0, 0, Globals.dpToPx(8,this.getApplicationContext()), 0);
	    blayout.addRule(RelativeLayout.BELOW, 2);
	    banner.setLayoutParams(blayout);
	    banner.setTag("banner");
	    banner.setId(3);
	    // The banner stays hidden until onReceiveData gets a bitmap; the text lines are the
	    // default.
	    banner.setVisibility(View.GONE);
	    adSliderLayout.addView(banner);
	    
	    //create disclaimer
	    TextView disclaimer = new TextView(getApplicationContext());
	    disclaimer.setTextColor(Color.parseColor("#FF999999"));
	    disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	    RelativeLayout.LayoutParams dlayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    // The disclaimer sits below the banner; it has no id because nothing is positioned
	    // relative to it.
	    dlayout.addRule(RelativeLayout.BELOW, 3);
	    disclaimer.setLayoutParams(dlayout);
	    disclaimer.setTag("line3");
	    adSliderLayout.addView(disclaimer);
	    
	    //create title vertical line, slider tab
	    View vtLine1 = new View(getApplicationContext());
	    vtLine1.setId(99);
	    vtLine1.setBackgroundColor(Color.parseColor("#999999"));
	    // Two half-dp grey lines on the right edge, 3dp apart and full height, draw the slider tab
	    // that remains visible when minimized.
	    RelativeLayout.LayoutParams v1layout = new RelativeLayout.LayoutParams(Globals.dpToPx(0.5f,this.getApplicationContext()),LayoutParams.MATCH_PARENT);
	    v1layout.addRule(RelativeLayout.ALIGN_TOP,1);
	    v1layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    vtLine1.setLayoutParams(v1layout);
	    adSliderLayout.addView(vtLine1);
	    
	    //create subtitle vertical line, slider tab
	    View vtLine2 = new View(getApplicationContext());
	    vtLine2.setBackgroundColor(Color.parseColor("#999999"));
	    RelativeLayout.LayoutParams v2layout = new RelativeLayout.LayoutParams(Globals.dpToPx(0.5f,this.getApplicationContext()),LayoutParams.MATCH_PARENT);
	    v2layout.addRule(RelativeLayout.ALIGN_TOP,1);
	    v2layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    v2layout.setMargins(0, 0, Globals.dpToPx(3,this.getApplicationContext()), 0);
	    vtLine2.setLayoutParams(v2layout);
	    adSliderLayout.addView(vtLine2);
	    
	    //create close button
	    TextView closeButton = new TextView(getApplicationContext());
	    closeButton.setBackgroundColor(Color.parseColor("#000000"));
	    closeButton.setGravity(Gravity.TOP | Gravity.RIGHT);
	    closeButton.setText("X");
	    closeButton.setTextColor(Color.parseColor("#FF999999"));
	    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
	    closeButton.setTypeface(Typeface.DEFAULT_BOLD);
	    RelativeLayout.LayoutParams clayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // Small negative margins pull the "X" toward the padded top right corner.
	    clayout.rightMargin = Globals.dpToPx(-1,this.getApplicationContext());
	    clayout.topMargin = Globals.dpToPx(-2,this.getApplicationContext());
	    clayout.addRule(RelativeLayout.ALIGN_TOP,1);
	    clayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    closeButton.setLayoutParams(clayout);
	    adSliderLayout.addView(closeButton);
	    
	    //finish
	    adSliderLayout.setTag("slider");
	    frame.addView(adSliderLayout);
	    // Storing the root here is what makes the id known to every other method in this class.
	    myView.put(id, adSliderLayout);
	    Globals.debug("created ad slider layout");
	}
	
	
	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		// Runs only on the first call per id, so later calls return the same object that other
		// methods have been mutating.
		if(!myParams.containsKey(id)){
		//if we don't have params set yet for this id, its first run, set up some defaults
			//by default we're maximized
			minimized.put(id,false);
			//get the smallest side of the screen
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int dWidth=display.getWidth();
			int dHeight=display.getHeight();
			// Using the shorter screen side as the width keeps the panel fitting after rotation;
			// on a 1080x1920 display the width is 1080 in either orientation.
			int minSize = dWidth < dHeight ? dWidth : dHeight; 
			//width is the smallest screen side, placed at the top left
		    StandOutLayoutParams lp = new StandOutLayoutParams(id, minSize, 0,0,0);
		    lp.maxX = 0;
		    //the real height and maxY are set once data arrives in onReceiveData()
		    lp.minY = 0;
		    myParams.put(id, lp);
		}
		return myParams.get(id);
	}
	
	
	  @Override
	  public void onStarted(Intent intent, int flags, int startId) {
		  //add receiver filters for checking topapp and orientation change
		  IntentFilter filter = new IntentFilter();
		  filter.addAction(_unfriendlyAction);
		  // Both receivers are registered on the application context and stay active until
		  // onCloseAll.
		  getApplicationContext().registerReceiver(unfriendlyHandler, filter);
		  IntentFilter filter2 = new IntentFilter();
		  filter2.addAction(android.content.Intent.ACTION_CONFIGURATION_CHANGED);
		  getApplicationContext().registerReceiver(orientationHandler, filter2);
	  }
    
    
    /**
     * Handles the alarm set by setUnfriendlyAlarm. Only ids in interacted are visited, and
     * onReceiveData fills that map, so panels without content are skipped. When the check fails,
     * each maximized, untouched panel is minimized. Otherwise a new alarm is set once if any panel
     * still qualifies, so polling stops when all are minimized or dragged.
     */
    private BroadcastReceiver unfriendlyHandler = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
		  	//when the offender action occurs, check if user has left our host and minimize
			if(!Globals.topAppIsFriendly(context)){
				//set to minimized if not interacted
				for (int id : interacted.keySet()) {
				    if(!minimized.get(id) && !interacted.get(id))
				    	setMinimized(id,(Window)myView.get(id).getParent().getParent(),myView.get(id),null,true);
				}
			}else{
				//otherwise we set another alarm
                for (int id : interacted.keySet()) {
                    if(!minimized.get(id) && !interacted.get(id)){
					setUnfriendlyAlarm();
                    break;
                    }
    			}
			}
        }
    };
    
    /**
     * Reacts to any configuration change, not just rotation. Width is left alone because it is the
     * shorter screen side; only the vertical limit is recomputed. Example: display height 1920,
     * panel 300, status bar 75 gives maxY 1545, and a panel at y=1600 is moved up to 1545.
     */
    private BroadcastReceiver orientationHandler = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        Globals.debug("orientation change detected, repositioning sliders");
        for (int id : myParams.keySet()) {
            if(myParams.containsKey(id) && myView.containsKey(id)){
        	StandOutLayoutParams lp = myParams.get(id);
        	//reposition view
    		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		int dHeight=display.getHeight();
    		
    		//get real height and fix overflow
    	    int maxy=dHeight-lp.height;
    	    // The status bar height is looked up by name in the platform resources; a result of 0
    	    // means not found, and nothing is subtracted.
    	    int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
    	    if (resourceId > 0) {
    	        maxy=maxy-getResources().getDimensionPixelSize(resourceId);
    	    }
    	    
    	    lp.maxY=maxy;
    	    if(lp.y>maxy)
    	    	lp.y=maxy;
    	    updateViewLayout(id,lp);
            }
		}
        }
    };
	
	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		if(myView.containsKey(id)){
			
			TextView line1 = (TextView)myView.get(id).findViewWithTag("line1");
			TextView line2 = (TextView)myView.get(id).findViewWithTag("line2");
			TextView line3 = (TextView)myView.get(id).findViewWithTag("line3");
			ImageView banner = (ImageView)myView.get(id).findViewWithTag("banner");
			
			//see if we have creative
		    Bitmap creative = (Bitmap) data.getParcelable("creative");
		    
		    int height = 0;
		    
		    // AT_MOST with the panel width less 8dp matches the banner's right margin. The
		    // UNSPECIFIED height spec lets each TextView report its natural wrapped height.
		    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myParams.get(id).width - Globals.dpToPx(8,this.getApplicationContext()), View.MeasureSpec.AT_MOST);
		    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			
			line3.setText("Ad by " + Globals.getAppName(getApplicationContext()));
			
			boolean useText = false;
			if(creative==null)
				useText=true;
			
			if(!useText){
				//defensive code
				try{
					//use banner
					line1.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
					banner.setVisibility(View.VISIBLE);
					
					//resize banner
					int cwidth = creative.getWidth();
				    int cheight = creative.getHeight();
				    int bwidth = myParams.get(id).width - Globals.dpToPx(8,this.getApplicationContext());
				    float ratio = ((float)cheight) / ((float)cwidth);
				    int bheight = Math.round(bwidth*ratio);
				    float scale = ((float)bwidth) / cwidth;
				    Matrix matrix = new Matrix();
				    //resize the bit map
				    matrix.postScale(scale, scale);
				    Globals.debug("creative width: " + cwidth + ", height: " + cheight + ", ratio: " + ratio);
				    Globals.debug("banner width: " + bwidth + ", height: " + bheight);
				    
				    //recreate the new Bitmap and set it back
				    Bitmap scaled = Bitmap.createBitmap(creative, 0, 0,cwidth,cheight, matrix,true);
				    
				    //set the layout params
				    RelativeLayout.LayoutParams blayout = (RelativeLayout.LayoutParams) banner.getLayoutParams();
				    blayout.height = bheight;
				    banner.setLayoutParams(blayout);
				    banner.setImageBitmap(scaled);
				    
				    line3.measure(widthMeasureSpec, heightMeasureSpec);
					
					// The text lines are gone in this mode, so only banner, disclaimer and
					// vertical padding count toward the height.
					height = bheight + line3.getMeasuredHeight() + myView.get(id).getPaddingTop() + myView.get(id).getPaddingBottom();
					
				}catch(Exception e){
					Globals.debug(e.toString());
					useText=true;
				}
			}
				
			if(useText){
				//use text
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				banner.setVisibility(View.GONE);
					
				//measure the height of the text
			    line1.setText((String)data.getString("line1"));
			    line2.setText((String)data.getString("line2"));
				
				line1.measure(widthMeasureSpec, heightMeasureSpec);
				line2.measure(widthMeasureSpec, heightMeasureSpec);	
				line3.measure(widthMeasureSpec, heightMeasureSpec);
				
				// Same sum as the banner case, with the two measured text lines in place of the
				// banner.
				height = (line1.getMeasuredHeight() + line2.getMeasuredHeight()) + line3.getMeasuredHeight() + myView.get(id).getPaddingTop() + myView.get(id).getPaddingBottom();
			}
		    
			urls.put(id,(String)data.getString("url"));
			//set the height
			myParams.get(id).height=height;
			//get the maximum y position
		    int maxy = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()-height;
		    //detect if there is a status bar, and adjust
		    int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
		    if (resourceId > 0)
		        maxy=maxy-getResources().getDimensionPixelSize(resourceId);
		    myParams.get(id).maxY=maxy;
		    this.updateViewLayout(id, myParams.get(id));
		    
			// New content counts as untouched again and starts the polling for the unfriendly
			// check.
			interacted.put(id,false);
			setUnfriendlyAlarm();
			// A panel that was minimized is slid back out so the new content is visible.
			if(minimized.get(id))
				setMinimized(id,(Window)myView.get(id).getParent().getParent(),myView.get(id),null,false);
			//do impression for display
			Globals.impression(getApplicationContext(),"slider_shown",null);
		}
	}
	
	/**
	 * One-shot alarm 3000 ms ahead on the elapsed-realtime clock; ELAPSED_REALTIME does not wake a
	 * sleeping device, so the check can run later than three seconds.
	 */
	private void setUnfriendlyAlarm(){
		//setup alarm to check for unfriendly apps
		AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Globals.debug("creating alarm to check for unfriendly apps in 3secs");
		Intent intent = new Intent(_unfriendlyAction);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),_unfriendlyAlarmId, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		long setDelay=SystemClock.elapsedRealtime()+3000;
		amgr.set(AlarmManager.ELAPSED_REALTIME,setDelay, pi);
	}
	  
	@Override
	public int getFlags(int id) {
		// Adds the library flags for dragging by the panel body and for disabling window focus to
		// the base flags.
		return super.getFlags(id) 
                | StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
	}
	    
	/**
	 * Minimizing first animates the view inside the window, then moves the window itself and snaps
	 * the view back to 0. Example at density 3 (tab 45px, width 1080): a panel dragged to x=-200
	 * animates its view to -(1080-200)+45=-835; the window then goes to newX=-1035 with the view
	 * at 0, and the left edge stays at -1035.
	 */
	private void setMinimized(final int id, final Window window, View view, MotionEvent event, boolean toMin){
		final StandOutLayoutParams params = myParams.get(id);
		if(toMin){
		    //x position at which only the tab stays visible
		    final int newX=(params.width-Globals.dpToPx(_tabSizeDp, getApplicationContext()))*-1;
		    
		    Globals.debug("minimizing slider from x:" + params.x + " to x:" + newX);
			
			ViewPropertyAnimator.animate(myView.get(id)).x((params.width+params.x)*-1+Globals.dpToPx(_tabSizeDp, getApplicationContext())).setDuration(200).setListener(new AnimatorListenerAdapter() {
		        @Override
		        public void onAnimationEnd(Animator animation) {
						try{
							Globals.debug("minimize animation complete");
					    	// reset the view and params
							myParams.get(id).x = newX;
					        // The listener removes itself on its first call, so the view offset is
					        // cleared exactly once, after the window has been laid out at its new
					        // x.
					        window.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
								@Override
								@SuppressWarnings("deprecation")
								public void onGlobalLayout() {
									if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
										window.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									else
										window.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									ViewPropertyAnimator.animate(myView.get(id)).x(0).setDuration(0).setListener(null);
									Globals.debug("repositioned view");
								}
					        });
					        updateViewLayout(id, myParams.get(id));
					        // The flag flips only after the animation completes, so taps or drags
					        // during the 200 ms still see the old state.
					        minimized.put(id, true);
						}catch(Exception e){Globals.debug(e.toString());}
		        }
		    });
		    

		}else{
			
			Globals.debug("maximizing slider from x:" + params.x + " to x:0");
			//defensive code - its' possible to cancel an animation or cancel this one and have 0 set, so just set the original x right away
		    ViewPropertyAnimator.animate(myView.get(id)).x(params.x).setDuration(0).setListener(new AnimatorListenerAdapter() {
		        @Override
		        public void onAnimationEnd(Animator animation) {
		        	Globals.debug("repositioned view");
		        	//the view must actually move in order for the onGlobalLayoutListener to be called
		        	//animate it to x=0, and then at the end, attach the layout listener
		        	//to be able to detect the first layout pass and STOP THE ANIMATION!
		        	myView.get(id).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							Globals.debug("maximize animation starting");
					        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
								window.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							else
					        	window.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					        // Moving the window to x=0 while the view keeps its negative offset
					        // avoids a visible jump before the slide starts.
					        myParams.get(id).x=0;
					        updateViewLayout(id, myParams.get(id));
							
							//start the complete animation and do clearing when complete
							ViewPropertyAnimator.animate(myView.get(id)).x(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
					        @Override
					        public void onAnimationEnd(Animator animation) {
					        	Globals.debug("maximize animation complete");
							    minimized.put(id, false);
					        }
						    });
					        }
						});
		        	//make sure it's relayed out by calling the setLayoutParams
		        	myView.get(id).setLayoutParams(myView.get(id).getLayoutParams());
		        	}
		        });
		     
			}
	    }
	    
	@Override
	public void onMoveFinished(int id, Window window, View view, MotionEvent event, boolean tap) {
		if(!tap){
			Globals.debug("move finished");
			//set the sliders interaction state
			interacted.put(id, true);
		    //get edge positions
			try{
		        StandOutLayoutParams params = myParams.get(id);
		        int newX=(params.width-Globals.dpToPx(_tabSizeDp, getApplicationContext()))*-1;

			    if((!minimized.get(id) && params.x < Globals.dpToPx(_toggleStateThresholdDp, getApplicationContext())*-1) || minimized.get(id) && params.x < newX + Globals.dpToPx(_toggleStateThresholdDp, getApplicationContext())){
			    	//only do an impression if actually minimizing
			    	if(!minimized.get(id))
			    		Globals.impression(getApplicationContext(),"slider_minimized",null);
			    	setMinimized(id,window,view,event,true);
			    }else{
			    	//vice versa for maximize
			    	if(minimized.get(id))
			    		Globals.impression(getApplicationContext(),"slider_maximized",null);
			    	setMinimized(id,window,view,event,false);
			    }
		    }catch(NullPointerException e){}
		}
	}


	@Override
	public Intent getPersistentNotificationIntent(int id) {
		return new Intent();
	}

	/**
	 * Removes every per-id entry and stops the service once the last panel is gone.
	 */
	@Override
	public boolean onClose(int id, Window window) {
		myView.remove(id);
		myParams.remove(id);
		minimized.remove(id);
		interacted.remove(id);
		urls.remove(id);
		if(myView.isEmpty())
			this.stopSelf();
		return false;
	}


	@Override
	public boolean onCloseAll() {
		//unregister all the receivers, not kill the window
		getApplicationContext().unregisterReceiver(unfriendlyHandler);
		// Receivers are unregistered here and nowhere else, so each onStarted registration pairs
		// with one onCloseAll.
		getApplicationContext().unregisterReceiver(orientationHandler);
		return false;
	}

	@Override
	public void onTap(final int id, Window window, View view, MotionEvent event) {
		Globals.debug("got tap at x:" + event.getX() + " y:" + event.getY());
		try{
			//we check if its on the close button first and close, otherwise open url
			StandOutLayoutParams params = myParams.get(id);
			if(!minimized.get(id) && event.getX() > (params.width-Globals.dpToPx(_closeButtonAreaDp, getApplicationContext())) && event.getY() < Globals.dpToPx(_closeButtonAreaDp, getApplicationContext()))
			{
				Globals.impression(getApplicationContext(),"slider_closed",null);
				close(id);
			}else if(minimized.get(id)){ 
				setMinimized(id,window, view, event,false);
			}else{
				//open url browse intent
				try{
					Globals.debug("clicked url " + urls.get(id));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
					// context such as this service.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(urls.get(id)));
					getApplicationContext().startActivity(intent);
					close(id);
				}catch(Exception e){
					// A failed launch is reported with the exception message, and the panel stays
					// open.
					Globals.impression(getApplicationContext(),"slider_click_error",e.getMessage());
				}
				
			}
		}catch(NullPointerException e){}
	}
	
	
}
