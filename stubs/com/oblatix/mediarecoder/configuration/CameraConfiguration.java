// Stand-in for the video-talk engine's camera settings.
package com.oblatix.mediarecoder.configuration;

public class CameraConfiguration {
    public enum Orientation { PORTRAIT, LANDSCAPE }

    public int fps, width, height;
    public Orientation orientation;

    public static class Builder {
        private final CameraConfiguration c = new CameraConfiguration();

        public Builder setFps(int fps) { c.fps = fps; return this; }
        public Builder setPreview(int height, int width) { c.height = height; c.width = width; return this; }
        public Builder setOrientation(Orientation o) { c.orientation = o; return this; }
        public CameraConfiguration build() { return c; }
    }
}
