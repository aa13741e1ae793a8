/*
 * Wraps an Android Handler so callers post a message with what, two ints and an object, and
 * subclasses receive those fields through HandleMessage on the handler's thread.
 */
package com.arcsoft.videoeditorlite.amplatform;

import android.os.Handler;
import android.os.Message;

public abstract class MPMessage extends Handler {

	 public MPMessage() { 
	 }  
	 
	 public  int PostMessage(int what, int arg1, int arg2, Object obj) {
		 Message msg = Message.obtain(this, what, arg1, arg2, obj);
		 // PostMessage always returns 1, whether or not the message could be queued.
		 msg.sendToTarget();
		 return 1;
	 }

	 public  void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The base handler runs first, then the fields are unpacked for the subclass.
        HandleMessage(this, msg.what, msg.arg1, msg.arg2, msg.obj);
	 }
        
     public abstract void HandleMessage(Handler handler, int what, int arg1, int arg2, Object obj); 
        

}
