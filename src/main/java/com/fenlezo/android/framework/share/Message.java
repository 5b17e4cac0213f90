package com.fenlezo.android.framework.share;

import java.io.Serializable;

/**
 * Serializable holder of share content; each share implementation reads only the fields its
 * request needs, such as comment and imageUrl.
 */
public class Message implements Serializable
{
  public String title;
  public String comment;
  public String summary;
  public String imageUrl;
  public String format;
  public String playurl;
  public String url;
  public String site;
  public String fromurl;
  public int nswb;
  public int type;
  public String filePath;
}
