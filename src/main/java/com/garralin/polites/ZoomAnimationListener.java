/*
 * Callbacks for a zoom step at a scale and origin, and for completion.
 */
package com.garralin.polites;

public interface ZoomAnimationListener {
	
	public void onZoom(float scaleVal, float originX, float originY);
	public void onComplete();

}
