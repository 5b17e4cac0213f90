/*
 * Shows a comment summary on views from an inflated layout: an average star score, the total count
 * and the comment list in score mode, all set by setComment. The write button is exposed through
 * getWriteButton for the caller to handle.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Comment;

public class CustomerCommentView extends LinearLayout {

    private TextView mTotalComment;
    private StoreStarView mAvgScore;
    private CommentView mComments;
    private Button mWriteButton;

    public CustomerCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null comment leaves the views unchanged. The average score string must parse as a float,
     * and that parse is not caught here; the list is replaced only when non-null.
     */
    public void setComment(Comment comment) {
        if (comment != null) {
            mAvgScore.setScore(Float.parseFloat(comment.getAvgScore()));
            // Adds a fixed suffix to the comment count.
            mTotalComment.setText(comment.getCount() + "份评论");
            if (comment.getComments() != null) {
                // Passes true so each row shows its star score and user name.
                mComments.setComment(comment.getComments(), true);
            }
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_customer_comment, this);
        mTotalComment = (TextView) findViewById(R.id.tv_total_comment);
        mAvgScore = (StoreStarView) findViewById(R.id.v_movie_comment_avg_score);
        mComments = (CommentView) findViewById(R.id.v_movie_customer_comments);
        mWriteButton = (Button) findViewById(R.id.button_movie_comment_write);
    }

    public Button getWriteButton() {
        return this.mWriteButton;
    }
}
