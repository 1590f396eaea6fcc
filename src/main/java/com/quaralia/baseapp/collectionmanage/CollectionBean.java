/*
 * Holds one saved collection as public string fields and converts it into ContentValues. Its keys
 * match the Frame_Collection columns that CollectionDbUtil reads, and userGuid plus msgGuid are
 * the pair saveLocalCollection uses to find an existing row.
 */
package com.quaralia.baseapp.collectionmanage;

import android.content.ContentValues;

public class CollectionBean
{
	public String userGuid;
	public String msgGuid;
	public String title;
	public String dateTime;
	public String publisher;
	public String type;
	public String forward;
	public String remark;
	public String flag;
	public String collectionTime;

	/**
	 * A null field is stored as a null value, so inserting these values writes NULL to that
	 * column.
	 */
	public ContentValues toContentValues()
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("userGuid", userGuid);
		initialValues.put("msgGuid", msgGuid);
		initialValues.put("title", title);
		initialValues.put("dateTime", dateTime);
		initialValues.put("publisher", publisher);
		initialValues.put("type", type);
		initialValues.put("forward", forward);
		initialValues.put("remark", remark);
		initialValues.put("flag", flag);
		initialValues.put("collectionTime", collectionTime);
		return initialValues;
	}
}
