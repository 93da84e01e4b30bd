/*
 * Holds an id, date, name, path and duration set once by the constructor; only the path can be
 * read back, through getPath.
 */
package com.obbevel.PhotoEffects.model;

import java.util.Date;

public class MediaItem {
  private int id;
  private int duration;
  private Date date;
  private String name;
  private String path;
  public MediaItem(int id, Date date, String name, String path, int duration) {
    this.id = id;
    this.date = date;
    this.name = name;
    this.path = path;
    this.duration = duration;
  }

  public String getPath() {
    return path;
  }
}
