/*
 * Static helpers that store, list and delete MessageEntity rows in the message table. Each call
 * builds its own DatabaseHelper for the MessageEntity database, opens the database, runs one
 * operation and closes it, so no connection is held between calls. Only a message's text and time
 * go into the table and come back out.
 */
package com.talnelin.heartstoneyp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnelin.heartstoneyp.bean.MessageEntity;

import java.util.ArrayList;

/**
 * 
 * 与数据库打交道的类
 * 
 */
public class DBTool {

    /**
     * 将消息插入数据库
     * 
     * @param context
     *            当前上下文
     * @param msg
     *            要保存的消息
     */
    public static void insertIntoDB(Context context, MessageEntity msg) {
        String content = msg.getMessage();
        String time = msg.getMessage_time();
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("time", time);
        DatabaseHelper databaseHelper = new DatabaseHelper(context,
                DBConstants.DBNAME);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Only the message text and time are written, and any other field of msg is not stored
        // here.
        db.insert(DBConstants.MessageTableName, null, cv);
        db.close();
    }

    /**
     * 获取数据库内部消息
     * 
     * @param context
     *            当前上下文
     * @return ArrayList<MessageEntity>集合
     */
    public static ArrayList<MessageEntity> queryDB(Context context) {
        ArrayList<MessageEntity> arrayList = new ArrayList<MessageEntity>();

        DatabaseHelper databaseHelper = new DatabaseHelper(context,
                DBConstants.DBNAME);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The query groups by _id, keeps rows with HAVING _id>0 and orders by _id. Each row with a
        // positive _id therefore comes back once in ascending _id order, and an empty table yields
        // an empty list.
        Cursor cursor = db.query(
                DBConstants.MessageTableName,
                new String[] { "content", "time" }, null, null, "_id",
                "_id>0", "_id");

        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            MessageEntity msg = new MessageEntity();
            msg.setMessage(content);
            msg.setMessage_time(time);
            arrayList.add(msg);
            System.out.println("DBTool query->" + content);

        }
        db.close();
        return arrayList;
    }

    /**
     * 清空消息表
     * 
     * @param c
     *            上下文对象
     */
    public static void clearDB(Context c) {
        // Deletes every row but keeps the table, so later inserts and queries still work.
        String sqlStr = "DELETE FROM " + DBConstants.MessageTableName
                + ";";
        DatabaseHelper databaseHelper = new DatabaseHelper(c,
                DBConstants.DBNAME);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.execSQL(sqlStr);
        db.close();
    }

}
