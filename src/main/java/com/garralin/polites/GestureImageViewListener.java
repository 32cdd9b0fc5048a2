/*
 * Callbacks for touch coordinates, position changes and scale changes of a gesture view.
 */
package com.garralin.polites;

public interface GestureImageViewListener {

    public void onTouch(float x, float y);
    public void onPosition(float x, float y);
    public void onScale(float scale);

}
