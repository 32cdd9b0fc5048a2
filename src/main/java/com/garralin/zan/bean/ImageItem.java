/*
 * Serializable image entry with an id, thumbnail and full-size paths, and a selection flag. The
 * fixed serialVersionUID keeps stored forms readable after field changes.
 */
package com.garralin.zan.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
  public String imageId;
  public String thumbnailPath;
  public String imagePath;
  
  public boolean isSelected = false;
private static final long serialVersionUID = -8640745343931495606L;
}
