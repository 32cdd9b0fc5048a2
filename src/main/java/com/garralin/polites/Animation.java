package com.garralin.polites;

/**
 * Interface for a class that manipulates the state of the GestureImageView
 * for the purposes of animating the view's behavior over time.
 *
 */
public interface Animation {

    /**
     * Update the state of the given view based on the amount of time passed
     * since the last update.
     *
     * @param view
     * @param timeDelta
     * @return true if the view was updated by this animation. false otherwise.
     */
    public boolean update( GestureImageView view, long timeDelta );

}
