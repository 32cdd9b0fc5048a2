/*
 * Single callback that receives a movement offset as px and py.
 */
package com.garralin.polites;

public interface MoveAnimationListener {
	
	public void onMove(float px, float py);
	
}
