/*
 * Mutable settings holder for play mode, automatic flow control, favourite updating and
 * notifications, read and written through accessors.
 */
package com.talnelin.heartstoneyp.bean;

public class Setting {
   
   /**
    * Defaults are play mode 0, flow control off, and favourite updates and notifications on.
    */
   private int playMode = 0;

   private boolean autoFlowControl = false;

   private boolean updateFavourite = true;
   private boolean notification = true;
   public int getPlayMode()
   {
	   return playMode;
   }

   public boolean isAutoFlowControl() {
      return autoFlowControl;
   }

   public boolean isNotification() {
      return notification;
   }

   public boolean isUpdateFavourite() {
      return updateFavourite;
   }

   public void setAutoFlowControl(boolean _autoFlowControl) {
	  autoFlowControl = _autoFlowControl;
   }

   public void setNotification(boolean _notification) {
	   notification= _notification;
   }

   /**
    * The -10000 is replaced by the next statement, so only _mode remains stored.
    */
   public void setPlayMode(int _mode) {
   	   playMode=-10000;
       playMode= _mode;
   }

   public void setUpdateFavourite(boolean _updateFavourite) {
	   updateFavourite= _updateFavourite;
   }
}
