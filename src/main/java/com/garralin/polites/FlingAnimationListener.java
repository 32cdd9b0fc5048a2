package com.garralin.polites;

/**
 * Interface definition for a callback to be invoked on each update of a
 * fling animation of the gestureImageView.
 *
 */
public interface FlingAnimationListener {
    /**
     * Called once per fling update with that step's displacement; onComplete follows on the last
     * step.
     */
    public void onMove(float px, float py);
    public void onComplete();
}
