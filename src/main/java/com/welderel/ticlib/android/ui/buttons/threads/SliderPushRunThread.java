/*
 * Waits two seconds on its own thread, then calls fireEvent on the button unless stopRunning was
 * called first; running is volatile, so a stop set from the UI thread is seen after the sleep.
 */
package com.welderel.ticlib.android.ui.buttons.threads;

import com.welderel.ticlib.android.ui.buttons.SliderButton;

public class SliderPushRunThread extends Thread {
	
	private static final int SLIDER_PUSH_TIMEOUT = 2000;
	
	private final SliderButton sliderButton;
	private volatile boolean running;
	
	public SliderPushRunThread(SliderButton sliderButton) {
		this.sliderButton = sliderButton;
		this.running = true;
	}
	
	@Override
	public void run() {
		try {
			
			Thread.sleep(SLIDER_PUSH_TIMEOUT);
			
			if(running) {
				this.sliderButton.fireEvent();
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void stopRunning() {
		this.running = false;
	}
}
