/*
 * Serializable post record with author details, text, distance, and praise and comment counts. It
 * nests lists of picture URLs, praisers and comments, and each comment carries its own reply list.
 * Every nested type implements Serializable, so the whole object graph can be written out as one
 * unit.
 */
package com.garralin.zan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TwitInfo
  implements Serializable
{
  /**
   * A fixed id keeps serialized copies readable across compatible field changes; each nested class
   * declares its own.
   */
  private static final long serialVersionUID = -4708554013465794043L;
  public int GZone_id;
  public String TextContent;
  public int age;
  /**
   * Nested element types must stay Serializable, or serializing a TwitInfo throws
   * NotSerializableException.
   */
  public ArrayList<TwitInfo.Comment> comment_array;
  public int comment_num;
  public long create_time;
  public double distance;
  public int have_picture;
  public String head_url;
  public int if_RZ;
  public int if_praise;
  public String name;
  public ArrayList<TwitInfo.ImgUrl> picture_url_array;
  public ArrayList<TwitInfo.Praiser> praise_array;
  public int praise_num;
  public int sex;
  public int uid;
  public int vip;

  public static class Comment
  implements Serializable
{
private static final long serialVersionUID = 2470623146218544105L;
public String comment_from_name;
public int comment_from_uid;
public String comment_from_compress_head_url;
public int comment_to_uid;
public String comment_content;
public int reply_id;
/**
 * Declared as List, so the list instance stored here must itself be serializable for the enclosing
 * object to serialize.
 */
public List<CommentReply> reply_data;
public long comment_time;
}
  
	 public static class CommentReply implements Serializable {
	 
		private static final long serialVersionUID = 3877970279634723563L;
		public String comment_from_name;
		 public int comment_from_uid;
		 public int comment_to_uid;
		 public String comment_to_name;
		 public String comment_content;
		 public long create_time;
	 }
  public static class ImgUrl
    implements Serializable
  {
    private static final long serialVersionUID = 806104307734633216L;
    public String compress_picture_url;
    public String original_picture_url;
  }

  public static class Praiser
    implements Serializable
  {
    private static final long serialVersionUID = 3540646404595292708L;
    public String praise_from_name;
    public int praise_from_uid;
  }

  /**
   * Callback for taps on a comment, receiving the comment id, an index and a string argument.
   */
  public interface ClickToReplyListener
  {
	  public abstract void onCommentClick(int commentID, int needUserNameIndex, String paramStr);
  }
}
