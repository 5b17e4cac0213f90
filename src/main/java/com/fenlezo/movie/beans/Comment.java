/*
 * Holds a set of reviews: a total count, an average score kept as text, and a list of CommentItem
 * entries, each with its own text, source, user, date and score. Both classes are Serializable, so
 * the whole set can be stored or passed as one object, which needs every item in the list to be
 * serializable too.
 */
package com.fenlezo.movie.beans;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

    private int count;
    /**
     * Kept as a String, so it is shown as given and no arithmetic is done on it here.
     */
    private String avgScore;
    /**
     * Null until setComments is called, so callers must check before iterating.
     */
    private List<CommentItem> comments;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public static class CommentItem implements Serializable {

        private String comment;
        private String from;
        private String pudate;
        private String user;
        private String score;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getPudate() {
            return pudate;
        }

        public void setPudate(String pudate) {
            this.pudate = pudate;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
