/*
 * Builds three striped linear gradients that share one geometry, stop layout and repeat mode, and
 * differ only in their three colors.
 */
package mtg.pwc.utils.views;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public class StrippedGradientFactory implements GradientFactory {

    @Override
    public LinearGradient buildLinearSafe() {
        // The gradient line from (1,1) to (0.95,0.98) is very short, so REPEAT tiles the pattern
        // into narrow bands. In each band the first color fills up to 0.8, blends into the third
        // by 0.9, then holds to the end.
        return new LinearGradient(
                1f, 1f, 0.95f,
                0.98f,
                new int[]{0xffcfed57, 0xffcfed57, 0xffc9d9a1},
                new float[]{0.4f, 0.8f, 0.9f},
                Shader.TileMode.REPEAT);
    }

    @Override
    public LinearGradient buildLinearWarning() {
        return new LinearGradient(
                1f, 1f, 0.95f,
                0.98f,
                new int[]{0xfff99422, 0xfff99422, 0xfff7c691},
                new float[]{0.4f, 0.8f, 0.9f},
                Shader.TileMode.REPEAT);
    }

    @Override
    public LinearGradient buildLinearDanger() {
        return new LinearGradient(
                1f, 1f, 0.95f,
                0.98f,
                new int[]{0xfff92739, 0xfff92739, 0xfff67117},
                new float[]{0.4f, 0.8f, 0.9f},
                Shader.TileMode.REPEAT);
    }
}
