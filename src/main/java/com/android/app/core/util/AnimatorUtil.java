package com.android.app.core.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.app.core.R;

public class AnimatorUtil {
	/**
	 * Plays the bottom_in view animation once.
	 */
	public static void bottomInAnimation(Context context, View view){
		Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
		view.startAnimation(bottomIn);
	}
	
	
	public static void fromBottomIn(View view){
		// Moves translationY through 0, 50 and 5 px over 500 ms. A repeat count of 1 plays it
		// twice, about 1 s, ending 5 px down.
		ValueAnimator tweenAnim = ObjectAnimator.ofFloat(view, "translationY", 0, 50 , 5);
		tweenAnim.setDuration(500);
		tweenAnim.setRepeatCount(1);
		tweenAnim.start();
		
	}
	
	public static void fromBottomOut(View view){
		
	}
}
