// Stand-in for Google Play services' vision detector: hands a still picture's detections to its processor.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
        if (processor != null) processor.release();
        processor = null;
    }

    protected abstract SparseArray<T> detect(Bitmap bitmap);

    void receiveFrame(Bitmap bitmap) {
        SparseArray<T> items = detect(bitmap);
        // Play services throws if no processor is set and passes every frame's results to it, even
        // empty ones; this stub silently skips both cases.
        if (processor != null && items.size() > 0) processor.receiveDetections(new Detections<>(items));
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
