// Stand-in for the ffmpeg library's ClipItem: what ffprobe tells of a file.
package com.clogica.fmpegmediaconverter.ffmpeg;

public class ClipItem {
    public String path;
    /** Null when the file has no audio stream. */
    public String audioCodec;
    public String audioBitrate;
    /** HH:mm:ss.SS */
    public String duration;
    public long durationInMilli;
}
