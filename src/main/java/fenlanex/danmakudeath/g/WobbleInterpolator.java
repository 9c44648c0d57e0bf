/*
 * Eases to near 1 with wiggles: r falls from 0.13594 to 0.032 as input rises, so r^4·sin(1/r)
 * decays while oscillating faster.
 */
package fenlanex.danmakudeath.g;

import android.view.animation.Interpolator;

public final class WobbleInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(final float f) {
        final float remaining = 0.032f + (1 - f) * 0.10394f;
        return 1 - (float) (remaining * remaining * remaining * remaining * Math.sin(1 / remaining)) * 3332;
    }

}
