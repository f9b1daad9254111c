package com.talnelin.heartstoneyp.constants;

/**
 * Values shared between the player and the screens.
 */
public class Constants {
	/** Last download rate the player reported, in kb/s. */
	public static int DownloadSpeed = 0;
}
