/*
 * A stateless CameraX analyzer that forwards each frame, unchanged, to a static handler on the
 * home camera activity. One shared instance is exposed, and the private constructor prevents any
 * others.
 */
package app.camera.analyzer;

import android.graphics.Matrix;
import android.util.Size;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.yk.camera.excellentshooting.ui.camera.YPHomeCameraActivity;

/**
 * Hands every analysis frame to YPHomeCameraActivity.
 */
public final class HomeCameraAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Single shared instance. The class has no other fields, so nothing is carried from one frame
     * to the next.
     */
    public static final HomeCameraAnalyzer instance = new HomeCameraAnalyzer();

    private HomeCameraAnalyzer() {}

    @Override
    public final void analyze(ImageProxy imageProxy) {
        YPHomeCameraActivity.analyzeFrame(imageProxy);
    }

    /**
     * These three overrides only call the interface defaults, so coordinate system, transform and
     * target resolution behave exactly as if they were not overridden.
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
