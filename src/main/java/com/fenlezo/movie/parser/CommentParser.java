/*
 * Parses two comment response shapes into one Comment bean. parseComment takes a bare array of
 * reviews; parseCustomerComment takes an object carrying a count, an average rating and an items
 * array. Both return null only for empty input; otherwise they return a Comment even when parsing
 * fails partway.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser {
    public static Comment parseComment(String response) {
        if (StringUtil.isEmpty(response)) {
            return null;
        } else {
            Comment comment = new Comment();
            try {
                JSONArray array = new JSONArray(response);
                List<Comment.CommentItem> items = new ArrayList<Comment.CommentItem>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Comment.CommentItem item = new Comment.CommentItem();
                    item.setComment(obj.optString("comment"));
                    item.setFrom(obj.optString("from"));
                    item.setPudate(obj.optString("publishtime"));
                    // author is required: a missing one throws, the catch skips setComments, and
                    // the Comment comes back with no items, dropping those already read.
                    item.setUser(obj.getString("author"));
                    items.add(item);
                }
                comment.setComments(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return comment;
        }
    }

    public static Comment parseCustomerComment(String response) {
        if (StringUtil.isEmpty(response)) {
            return null;
        } else {
            Comment comment = new Comment();
            try {
                JSONObject object = new JSONObject(response);
                // count falls back to 0, and a missing items array leaves an empty comment list.
                comment.setCount(object.optInt("count", 0));
                comment.setAvgScore(object.optString("averageRating"));
                JSONArray array = object.optJSONArray("items");
                List<Comment.CommentItem> items = new ArrayList<Comment.CommentItem>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Comment.CommentItem item = new Comment.CommentItem();
                    item.setComment(obj.optString("comment"));
                    item.setPudate(obj.optString("time"));
                    // As with author above, a missing userId aborts the loop, so count and
                    // avgScore are set but no comments are.
                    item.setUser(obj.getString("userId"));
                    // The rating stays text, as does averageRating.
                    item.setScore(obj.optString("rating"));
                    items.add(item);
                }
                comment.setComments(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return comment;
        }
    }
}
