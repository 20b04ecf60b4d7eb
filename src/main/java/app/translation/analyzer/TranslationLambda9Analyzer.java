/*
 * A second stateless CameraX analyzer that sends frames to the same static translation handler as
 * TranslationAnalyzer. It is a separate singleton class, so the two instances are distinct objects
 * even though frames end up in one place.
 */
package app.translation.analyzer;

import android.graphics.Matrix;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.yk.camera.excellentshooting.ui.translation.YPTranslationFragment;

/**
 * Hands every analysis frame to YPTranslationFragment, as TranslationAnalyzer does.
 */
public final class TranslationLambda9Analyzer implements ImageAnalysis.Analyzer {
    /**
     * Only instance. The private constructor and the absence of fields mean no state lives here.
     */
    public static final TranslationLambda9Analyzer instance = new TranslationLambda9Analyzer();

    private TranslationLambda9Analyzer() {}

    @Override
    public final void analyze(ImageProxy imageProxy) {
        YPTranslationFragment.analyzeFrame(imageProxy);
    }

    /**
     * Calls the interface default unchanged; the transform and resolution overrides below follow
     * the same pattern, leaving CameraX defaults in effect.
     */
    @Override
    public int getTargetCoordinateSystem() {
        return ImageAnalysis.Analyzer.super.getTargetCoordinateSystem();
    }

    @Override
    public void updateTransform(@Nullable Matrix matrix) {
        ImageAnalysis.Analyzer.super.updateTransform(matrix);
    }

    @Override
    @Nullable
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }
}
