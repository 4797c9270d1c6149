/*
 * Application object that ends the whole process a set number of minutes after its timer thread
 * starts. MainSecret sets the minutes from settings and then starts the thread.
 */
package telrenix.sv;

import android.app.Application;

public class CryptApp extends Application {

	AppWatchThread appThread;
	int minutes = 5;
	
	/**
	 * The new thread takes minutes at this moment, so setMinutes must be called first to have any
	 * effect.
	 */
	public void startThread() {
	   appThread = new AppWatchThread();
	   appThread.setAppOpenMinutes(minutes);
	   appThread.start();
	}
	
	public void setMinutes(int mins) {
		minutes = mins;
	}
	
	public void onTerminate() {
	   super.onTerminate();
	}
	
	private class AppWatchThread extends Thread {
	
	  int appOpenMinutes = 5;
	  int multiplier = 60000;
	  /**
	   * Starts at 5 x 60000 = 300000 ms until setAppOpenMinutes recomputes it.
	   */
	  long sleepTime = (appOpenMinutes * multiplier);
	  
	  public void run() {
	    try {
	      // If the sleep is interrupted, the empty catch swallows it and System.exit is skipped.
	      Thread.sleep(sleepTime);
	      System.exit(0);
	    } catch(Exception e) { }
	  }
	  
	  public void setAppOpenMinutes(int mins) {
		 appOpenMinutes = mins;  
		 // The cast makes the product long, so large minute counts cannot overflow int.
		 sleepTime = ((long) appOpenMinutes * multiplier);
	  }
	  
	}
	
}
