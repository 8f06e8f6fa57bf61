/*
 * Supplies the progress-bar gradient for each of three calorie states.
 */
package mtg.pwc.utils.views;

import android.graphics.LinearGradient;

public interface GradientFactory {
    LinearGradient buildLinearDanger();
    LinearGradient buildLinearSafe();
    LinearGradient buildLinearWarning();
}
