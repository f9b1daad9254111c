/*
 * Adds nothing to UserArticlesAdapter: the rows, the list handling and the header offset in
 * itemClick are all inherited.
 */
package com.jalnorix.bbs.ui.user.adapter;

import android.content.Context;

import com.jalnorix.bbs.db.entity.Article;

import java.util.List;

/**
 * The topics a user replied to: the same rows and taps as the user's own topics.
 */
public class UserCommentsAdapter extends UserArticlesAdapter {

	public UserCommentsAdapter(List<Article> list, Context context) {
		super(list, context);
	}
}
