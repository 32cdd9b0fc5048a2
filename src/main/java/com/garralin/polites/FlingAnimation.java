package com.garralin.polites;

/**
 * An animation that moves the view with a decaying fling velocity
 * until the velocity drops below a threshold.
 *
 */
public class FlingAnimation implements Animation {



	private FlingAnimationListener listener;

    /** The deceleration factor for the fling motion. */
    private float factor = 0.95f;

    /** A threshold for determining when to stop animating the view. */
    private float threshold = 10f;

    /** The velocity the view will start out with. */
    private float velocityX, velocityY;

    @Override
    public boolean update( GestureImageView view, long timeDelta ) {
        // timeDelta is in milliseconds, so the step is velocity times seconds. At 1000 px/s over
        // 16 ms, the step is 16 px.
        float deltaSec = timeDelta / 1000f;
        final float px = velocityX * deltaSec;
        final float py = velocityY * deltaSec;

        // Decay is applied once per call, whatever timeDelta is, so the slowdown per second
        // depends on how often update runs.
        velocityX *= factor;
        velocityY *= factor;

        // Determine whether the state of the fling. It's consider finished when either horizontal or vertical
        // velocity is below the threshold.
        boolean horizontalAnimating = Math.abs(velocityX) > threshold;
        boolean verticalAnimating = Math.abs(velocityY) > threshold;
        boolean animating = horizontalAnimating && verticalAnimating;

        // On the last step onMove still fires before onComplete, so the final displacement is
        // applied.
        if(listener != null) {
            listener.onMove(px, py);
            if(!animating) {
                listener.onComplete();
            }
        }

        return animating;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
