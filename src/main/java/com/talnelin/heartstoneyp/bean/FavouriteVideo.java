/*
 * Adds nothing to FullVideo except its own serialVersionUID.
 */
package com.talnelin.heartstoneyp.bean;

import java.io.Serializable;

/**
 * A video from the favourites or a friend's history; it carries the FullVideo fields.
 */
public class FavouriteVideo extends FullVideo implements Serializable {

	private static final long serialVersionUID = 1L;


}
