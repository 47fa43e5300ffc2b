// Stand-in for Google Play services' camera source: start() reads the picture file named by the system
// property kyokushin.camera (instead of a camera) and passes it once to the detector; no file, no detections.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("kyokushin.camera");
        // Read as bytes: decodeFile needs java.io opened to Robolectric's native graphics on JDK 17.
        byte[] bytes = path == null || path.isEmpty() ? null : java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        Bitmap picture = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture != null) detector.receiveFrame(picture);
        return this;
    }

    public void stop() {
    }

    public void release() {
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
