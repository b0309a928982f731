// Stand-in for the video-talk engine's encoder settings.
package com.oblatix.mediarecoder.configuration;

public class VideoConfiguration {
    public String mime;
    public int width, height, minBps, maxBps, fps, ifi;

    public static class Builder {
        private final VideoConfiguration c = new VideoConfiguration();

        public Builder setMime(String mime) { c.mime = mime; return this; }
        public Builder setSize(int width, int height) { c.width = width; c.height = height; return this; }
        public Builder setBps(int min, int max) { c.minBps = min; c.maxBps = max; return this; }
        public Builder setFps(int fps) { c.fps = fps; return this; }
        public Builder setIfi(int ifi) { c.ifi = ifi; return this; }
        public VideoConfiguration build() { return c; }
    }
}
