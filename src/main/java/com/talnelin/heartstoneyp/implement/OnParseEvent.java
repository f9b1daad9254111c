/*
 * A single callback that hands over the parse result; each list entry holds the clips of one
 * definition.
 */
package com.talnelin.heartstoneyp.implement;

import com.talnelin.heartstoneyp.bean.Clip;

import java.util.ArrayList;

/**
 * Receives the clip lists a source URL was parsed into, one Clip[] per definition.
 */
public abstract interface OnParseEvent {
	public abstract void onParsed(ArrayList<Clip[]> urls);
}
