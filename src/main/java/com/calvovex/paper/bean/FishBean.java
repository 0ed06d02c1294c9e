package com.calvovex.paper.bean;

/**
 * A sprite sheet the wallpaper may draw: asset path, frame count and fish level.
 */
public class FishBean {
    /**
     * This is a plain holder. Nothing here checks that path names an asset or that frameCount is
     * above zero.
     */
    private String path;
    private int frameCount;
    private int level;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
