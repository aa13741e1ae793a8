/*
 * Stand-in for what the device's media framework and the native engine read from a video file:
 * its tracks, duration, frame size and bit rates, read with the served mp4parser. The host's
 * stand-ins (engine, MediaPlayer, MediaMetadataRetriever) share it.
 */
package host;

import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.IOException;

/** What one MP4 or 3GP file holds; read throws IOException for a file with no video track. */
public final class Clip {
    public int durationMs;
    public int width;
    public int height;
    public String videoType;
    public boolean hasAudio;
    public int bitrate;
    public int audioBitrate;
    public long fileSize;

    public static Clip read(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("no file " + path);
        }
        Movie movie;
        try {
            movie = MovieCreator.build(path);
        } catch (RuntimeException e) {
            throw new IOException("not an MP4 file: " + path, e);
        }
        Clip clip = new Clip();
        clip.fileSize = file.length();
        try {
            for (Track track : movie.getTracks()) {
                long ms = track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
                if ("vide".equals(track.getHandler()) && clip.videoType == null) {
                    SampleEntry entry = track.getSampleEntries().get(0);
                    clip.videoType = entry.getType();
                    if (entry instanceof VisualSampleEntry) {
                        clip.width = ((VisualSampleEntry) entry).getWidth();
                        clip.height = ((VisualSampleEntry) entry).getHeight();
                    }
                    clip.durationMs = (int) ms;
                } else if ("soun".equals(track.getHandler())) {
                    clip.hasAudio = true;
                    long bytes = 0;
                    for (Sample sample : track.getSamples()) {
                        bytes += sample.getSize();
                    }
                    clip.audioBitrate = ms > 0 ? (int) (bytes * 8 * 1000 / ms) : 0;
                }
            }
        } finally {
            for (Track track : movie.getTracks()) {
                track.close();
            }
        }
        if (clip.videoType == null) {
            throw new IOException("no video track in " + path);
        }
        clip.bitrate = clip.durationMs > 0 ? (int) (clip.fileSize * 8 * 1000 / clip.durationMs) : 0;
        return clip;
    }
}
