/*
 * Mutable holder for one clip's path, name, stream details, duration and album id. Every field
 * starts unset (null or 0) except the album id.
 */
package com.milelia.cutter.merge.volumebooster.audio.model;

/**
 * One clip of the merge list, with what ffprobe and the media store told of it.
 */
public class Music {
    private String mPath;
    private String mName;
    private String mAudioBitrate;
    private String mAudioCodec;
    private long mDuration;
    /**
     * The duration kept as text, next to the millisecond count.
     */
    private String mDurationStr;
    private String mFormat;
    /**
     * Stays -1 until setAlbumId is called, which marks a clip with no known album.
     */
    private long mAlbumId = -1;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setAudioBitrate(String audioBitrate) {
        mAudioBitrate = audioBitrate;
    }

    public void setAudioCodec(String audioCodec) {
        mAudioCodec = audioCodec;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setDurationStr(String durationStr) {
        mDurationStr = durationStr;
    }

    public void setFormat(String format) {
        mFormat = format;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        mAlbumId = albumId;
    }
}
