/*
 * Pairs a name with a Typeface; both are set once in the constructor and only read afterwards.
 */
package com.obbevel.PhotoEffects.model;

import android.graphics.Typeface;

public class FontItem {
  private String name;
  private Typeface typeface;

  public FontItem(String name, Typeface typeface){
    this.name = name;
    this.typeface = typeface;
  }

  public String getName(){
    return name;
  }

  public Typeface getTypeface(){
    return typeface;
  }

}
