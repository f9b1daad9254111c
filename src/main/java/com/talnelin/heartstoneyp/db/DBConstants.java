/*
 * Database and message-table names shared by DBTool's SQLite calls.
 */
package com.talnelin.heartstoneyp.db;

public class DBConstants {
	public final static String DBNAME="MessageEntity";
	public final static String MessageTableName="message";
}
