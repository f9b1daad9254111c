/*
 * Video entry that extends FullVideo with its own id field, which replaces the inherited
 * getId/setId, and an optional header string; it is Serializable so it can be passed in serialized
 * form.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

public class ChannelVideo extends FullVideo implements Serializable {

   private static final long	serialVersionUID	= 1L;

   private String id;
   
   @Override
   public String getId() {
	   return id;
   }

   @Override
   public void setId(String id) {
	   this.id = id;
   }

  /**
   * This is a plain cast, not a conversion, so a Video that is not really a ChannelVideo throws
   * ClassCastException.
   */
  public static ChannelVideo from(Video _video) {
      return (ChannelVideo) _video;
   }

   private String header = null;
   
   public final String getHeader() {
      return header;
   }
   
   public final void setHeader(String _header) {
      header = _header;
   }

}
