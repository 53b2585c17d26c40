/*
 * Draws a track with a draggable knob and reports a slider action to its listener when the knob's
 * right edge passes 95% of the width or a press lasts two seconds. onTouchEvent moves the knob's
 * bounds and invalidates, onDraw paints it, and fireEvent stops the timer thread, notifies only
 * while pushed, and clears pushed.
 */
package com.welderel.ticlib.android.ui.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welderel.ticlib.android.R;
import com.welderel.ticlib.android.ui.buttons.threads.SliderPushRunThread;

public class SliderButton extends TextView {

	// 95%
	private static final double SLIDER_PERCENT_ACTION = 0.95;
	
	private boolean enabled = true;
	
	private final Drawable backgroundEnabled;
	private final Drawable backgroundDisabled;
	private final Drawable sliderEnabled;
	private final Drawable sliderDisabled;
	
	private SliderPushRunThread pushRunThread;
	
	private final int sliderWidth;
	private final int sliderHeight;
	
	/**
	 * Left inset of the track, 0 once drawn; it is the knob's rest and leftmost position.
	 */
	private int xDrawOff;
	/** relative x position from the slider button to the point the user touched */
	private int sliderXoff;
	private int sliderYTop;
	private int sliderYBottom;
	
	private SliderButtonListener listener;
	private boolean pushed;
	
	/**
	 * public contructor for this class called by a view factory. attrs will be
	 * needed sometimes to get data from xml and styles.
	 * 
	 * @param context
	 * @param attrs
	 */
	public SliderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		backgroundEnabled = context.getResources().getDrawable(R.drawable.ticlib_buttons_sliderbutton_enabled_bg);
		backgroundDisabled = context.getResources().getDrawable(R.drawable.ticlib_buttons_sliderbutton_disabled_bg);
		sliderEnabled = context.getResources().getDrawable(R.drawable.ticlib_buttons_sliderbutton_enabled);
		sliderDisabled = context.getResources().getDrawable(R.drawable.ticlib_buttons_sliderbutton_disabled);
		
		this.sliderWidth = sliderEnabled.getIntrinsicWidth();
		this.sliderHeight = sliderEnabled.getIntrinsicHeight();
		
		// -1 marks that no drawable bounds are set yet; the first onDraw sets them once the view's
		// width is known.
		this.sliderYTop = -1;		
	}
	
	/**
	 * only for internal use, called from different places
	 */
	public void fireEvent() {
		if(pushRunThread != null) {
			pushRunThread.stopRunning();
		}
		
		if(pushed) {
			listener.onSliderAction(this);
		}

		pushed = false;
	}
	
	/**
	 * draws background, slider and text; slider params are initialized on the first call
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = getPaint();
		
		// get/set initial slider params
		if(sliderYTop < 0) {
			this.sliderYTop = 1;
			this.sliderYBottom = sliderYTop + sliderHeight;
			this.xDrawOff = 0;
			this.backgroundEnabled.setBounds(xDrawOff, 0, xDrawOff + getWidth(), backgroundEnabled.getIntrinsicHeight());
			this.backgroundDisabled.setBounds(xDrawOff, 0, xDrawOff + getWidth(), backgroundEnabled.getIntrinsicHeight());
			this.sliderEnabled.setBounds(xDrawOff, sliderYTop, xDrawOff + sliderWidth, sliderYBottom);
			this.sliderDisabled.setBounds(xDrawOff, sliderYTop, xDrawOff + sliderWidth, sliderYBottom);			
		}		

		if(enabled) {
			backgroundEnabled.draw(canvas);
			sliderEnabled.draw(canvas);
			p.setAlpha(255);
		} else {
			backgroundDisabled.draw(canvas);
			sliderDisabled.draw(canvas);
			p.setAlpha(128);
		}
		
		float ascent = p.getFontMetrics().ascent;
		// Text starts 5 px right of the knob's left edge so it moves with the knob; ascent is
		// negative, so height 60 and ascent -20 give a baseline of y = 40.
		canvas.drawText((String) getText(), sliderEnabled.getBounds().left + 5, (getHeight() / 2) - (ascent / 2), p);
	}
	
	/**
	 * called on user interaction with button
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(enabled == true) {
			int action = event.getAction();
			
			int yPos = (int) event.getY();
			int xPos = (int) event.getX();

			int xl;
			int xr;

			xl = xDrawOff;
			xr = xl + sliderWidth;
			
			if(pushed) {
				switch (action) {
				case MotionEvent.ACTION_MOVE: {
					// out of padding box? => release
					if(yPos < 0 || yPos > getHeight()) {
						if(pushRunThread != null) {
							pushRunThread.stopRunning();
						}						
						pushed = false;
						break;
					}
					
					// Subtracting the grip offset keeps the point first touched under the finger;
					// the knob is then clamped between xDrawOff and width minus xDrawOff.
					xl = ((int) event.getX()) - sliderXoff;
					
					if(xl < xDrawOff) {
						xl = xDrawOff;
					}
					
					xr = xl + sliderWidth;
					
					if(xr > getWidth() - xDrawOff) {
						xr = getWidth() - xDrawOff;
						xl = xr - sliderWidth;
					}
					
					// With width 400 the threshold is 380, so the action fires once the knob's
					// right edge passes x = 380; the bounds below still use the dragged position
					// for this frame.
					if(xr > (getWidth() * SLIDER_PERCENT_ACTION) - xDrawOff) {
						fireEvent();
					}
					
					break;								
				}			
				case MotionEvent.ACTION_UP: {
					if(pushRunThread != null) {
						pushRunThread.stopRunning();
					}
					
					pushed = false;
					
					break;					
				}
				// Any other action, such as ACTION_CANCEL, releases without stopping the timer,
				// which then finds pushed false and does nothing.
				default: {
					pushed = false;
					break;					
				}				
				}
 				
			} else {
				if(action == MotionEvent.ACTION_DOWN) {
					// Only a touch strictly inside the knob starts a press, and any earlier timer
					// is stopped before a new one is made.
					if(xPos > xDrawOff && xPos < sliderWidth + xDrawOff) {
						sliderXoff = xPos - xDrawOff;
						if(yPos > 0 && yPos < getHeight()) {
							pushed = true;
							if(pushRunThread != null) {
								pushRunThread.stopRunning();
							}
							pushRunThread = new SliderPushRunThread(this);
							pushRunThread.start();
						}
					}				
				}
			}
			
			// When not dragging, xl and xr keep their rest values from above, so a release or any
			// unpushed event snaps the knob back to the start.
			this.sliderEnabled.setBounds(xl, sliderYTop, xr, sliderYBottom);
			invalidate();
		}

		// Returns true even when disabled, so the view consumes every touch.
		return true;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		invalidate();
		super.setEnabled(enabled);
	}
	
	public void setSliderButtonListener(SliderButtonListener listener) {
		this.listener = listener;
	}
	
	public interface SliderButtonListener {
		public void onSliderAction(SliderButton sliderButton);
	}
}
