/*
 * Stacks comment rows vertically, each inflated from a list item layout, with a thin gray divider
 * between consecutive rows. The showScore flag picks either a star score plus user name or a
 * source label. It is read while each row is inflated, so setComment stores it before rebuilding.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Comment;
import com.fenlezo.movie.utils.DisplayUtil;

import java.util.List;

public class CommentView extends LinearLayout {

    private boolean showScore = false;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null list leaves the existing rows in place, while an empty list clears them. Both
     * branches give one row per item and a divider only between rows, so three items give five
     * children.
     */
    public void setComments(List<Comment.CommentItem> list) {
        if (list != null) {
            removeAllViews();
            if (list.size() == 1) {
                View view = inflateView(list.get(0));
                addView(view);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    addView(inflateView(list.get(i)));
                    if (i != (list.size() - 1)) {
                        addView(getView());
                    }
                }
            }

        }
    }

    /**
     * Sets the flag first because setComments reads it through inflateView.
     */
    public void setComment(List<Comment.CommentItem> list, boolean show) {
        this.showScore = show;
        setComments(list);
    }

    private View inflateView(Comment.CommentItem item) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_movie_comment,
                null);
        TextView from = (TextView) view.findViewById(R.id.tv_movie_comment_from);
        TextView pudate = (TextView) view.findViewById(R.id.tv_movie_comment_pudate);
        TextView comment = (TextView) view.findViewById(R.id.tv_movie_comment);
        try {
            // A publish date longer than 10 characters is cut to its first 10; empty or shorter
            // values are shown as given.
            pudate.setText(StringUtil.isEmpty(item.getPudate()) || item.getPudate().length() <= 10 ? item
                    .getPudate() : item.getPudate().substring(0, 10));
            comment.setText(item.getComment());
            if (showScore) {
                StoreStarView starView = (StoreStarView) view
                        .findViewById(R.id.v_movie_comment_score);
                starView.setVisibility(View.VISIBLE);
                // The score string must parse as a float; if it does not, the exception is caught
                // below and the user name is never filled in.
                starView.setScore(Float.parseFloat(item.getScore()));
                from.setText(item.getUser());
            } else {
                // Puts a fixed label in front of the comment's source.
                from.setText("来自" + item.getFrom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Builds the divider: full width, 1 px high, with 10 dp of margin above and below.
     */
    private View getView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, DisplayUtil.dip2px(getContext(), 10), 0,
                DisplayUtil.dip2px(getContext(), 10));
        View view = new View(getContext());
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.color.light_gray);
        return view;
    }
}
