/*
 * Stand-in for the editor's native engine (libvideoeditorlite.so and the libraries it loads from
 * /system/lib), which this machine does not have. It is a Robolectric shadow of VideoEditorLite
 * that implements the activity's private native methods, and it reaches the activity only through
 * the activity's public methods, as the real engine does.
 * Left out: re-encoding to another frame size and drawing the title into the frames. A save cuts
 * the source between the trim points with the served mp4parser, from a sync sample on.
 */
package host;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.arcsoft.videoeditorlite.VideoEditorLite;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.MVEComDef;

import org.mp4parser.Box;
import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(VideoEditorLite.class)
public class Engine extends DeviceActivity {
    private static final int MSG_SAVE_ENDED = 1;

    @RealObject private VideoEditorLite editor;

    private String source;
    private int sourceDuration;
    private int panel;
    private boolean audioRemoved;
    /** The ini sections, MVEComDef.MVE_INI_SECTION_*, as the panels read and set them. */
    private final Map<Integer, Bundle> ini = new HashMap<>();

    // preview playback clock
    private VideoEditorLite.ARCTimer clock;
    private boolean playing;
    private int position;
    private int total;
    private int playedFrom;
    private long playedAt;
    private int titleDuration;

    // save
    private Bundle saveParam;
    private VideoEditorLite.ARCMessage saveMessage;
    private Thread saveThread;
    private boolean saving;
    private volatile boolean cancelled;
    private boolean destroyed;

    @Implementation
    protected int VECreate(String filePath, int b16Align) {
        if (filePath == null) {
            return -1; // no source, no engine
        }
        source = filePath;
        try {
            sourceDuration = Clip.read(filePath).durationMs;
        } catch (IOException e) {
            sourceDuration = 0;
        }
        section(2).putInt(Constants.SAVE_NAME_MAX_LEN, 30);
        Bundle text = section(4);
        text.putInt(Constants.TEXT_PARAM_FONT_FORE_COLOR, 0xFFFFFFFF);
        text.putInt(Constants.TEXT_PARAM_FONT_BG_COLOR, 0xFF000000);
        text.putInt(Constants.TEXT_PARAM_FONT_SIZE_SMALL, Constants.WVGA_FONTSIZE_SMALL);
        text.putInt(Constants.TEXT_PARAM_FONT_SIZE_NORMAL, Constants.WVGA_FONTSIZE_MEDIUM);
        text.putInt(Constants.TEXT_PARAM_FONT_SIZE_BIG, Constants.WVGA_FONTSIZE_LARGE);
        text.putInt(Constants.TEXT_PARAM_FONT_SIZE_CUR, Constants.WVGA_FONTSIZE_MEDIUM);
        text.putInt(Constants.TEXT_PARAM_MAX_TEXT_COUNT, MVEComDef.MVE_MAXTEXTCOUNT);
        section(5).putInt(Constants.EXTRACT_FRAME_NAME_MAX_LEN, 30);
        section(6).putInt(Constants.TEXT_FRAME_DURATION, 2000);
        section(7).putInt(Constants.KEY_CONTROLAREA_TIMEOUT, 6000);
        return 0;
    }

    private Bundle section(int id) {
        return ini.computeIfAbsent(id, k -> new Bundle());
    }

    @Implementation
    protected int VEDestroy() {
        destroyed = true;
        pause();
        cancelSave();
        if (saveThread != null) {
            editor.ARCThreadExit(saveThread);
        }
        return 0;
    }

    @Implementation
    protected int VEGetIniParameter(int iniSection, Bundle parameter) {
        Bundle values = ini.get(iniSection);
        if (values == null) {
            return -1;
        }
        parameter.putAll(values);
        return 0;
    }

    @Implementation
    protected int VESetIniParameter(int iniSection, Bundle parameter) {
        section(iniSection).putAll(parameter);
        return 0;
    }

    @Implementation
    protected void VEGetTextParameter(Bundle parameter) {
        parameter.putAll(section(4));
    }

    @Implementation
    protected void VEGetResizeSettingsResolution(Bundle resolution) {
        resolution.putInt(Constants.RESOLUTION_WIDTH, section(2).getInt(Constants.RESOLUTION_WIDTH));
        resolution.putInt(Constants.RESOLUTION_HEIGHT, section(2).getInt(Constants.RESOLUTION_HEIGHT));
    }

    @Implementation
    protected int VEGetVideoInfo(String fileName, Bundle outputInfo) {
        Clip clip;
        try {
            clip = Clip.read(fileName == null ? source : fileName);
        } catch (IOException e) {
            return -1;
        }
        outputInfo.putInt(Constants.VIDEOINFO_VIDEO_DURATION, clip.durationMs);
        outputInfo.putInt(Constants.VIDEOINFO_FRAME_WIDTH, clip.width);
        outputInfo.putInt(Constants.VIDEOINFO_FRAME_HEIGHT, clip.height);
        outputInfo.putBoolean(Constants.VIDEOINFO_HAS_AUDIOTRACK, clip.hasAudio);
        outputInfo.putInt(Constants.VIDEOINFO_BITRATE, clip.bitrate);
        outputInfo.putInt(Constants.VIDEOINFO_AUDIO_BITRATE, clip.audioBitrate);
        outputInfo.putInt(Constants.VIDEOINFO_VIDEO_FORMAT, videoFormat(clip.videoType));
        outputInfo.putLong(Constants.VIDEOINFO_FILE_SIZE, clip.fileSize);
        return 0;
    }

    private static int videoFormat(String sampleEntryType) {
        switch (sampleEntryType) {
            case "avc1":
                return MVEComDef.MVE_VIDEOFORMAT_H264;
            case "mp4v":
                return MVEComDef.MVE_VIDEOFORMAT_MPEG4;
            case "s263":
                return MVEComDef.MVE_VIDEOFORMAT_H263;
            default:
                return MVEComDef.MVE_VIDEOFORMAT_UNKNOWN;
        }
    }

    @Implementation
    protected boolean VEIsVideoSupported(String fileName) {
        try {
            return videoFormat(Clip.read(fileName).videoType) != MVEComDef.MVE_VIDEOFORMAT_UNKNOWN;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected int VEPreSwitchPanel(int targetPanelID) {
        if (targetPanelID != panel) {
            pause();
            if (panel == MVEComDef.VE_LITE_PANEL_SAVE) {
                cancelSave();
            }
        }
        return 0;
    }

    @Implementation
    protected int VESwitchPanel(int targetPanelID, Bundle initParam) {
        panel = targetPanelID;
        audioRemoved = initParam.getBoolean(Constants.AUDIOTRACK_REMOVED, audioRemoved);
        position = initParam.getInt(Constants.INIT_PLAYBACK_POS);
        total = sourceDuration;
        if (panel == MVEComDef.VE_LITE_PANEL_PREVIEW) {
            int left = initParam.getInt(Constants.TRIM_LEFT);
            int right = initParam.getInt(Constants.TRIM_RIGHT);
            titleDuration = initParam.getBoolean(Constants.HAS_TITLE)
                    ? initParam.getInt(Constants.TEXT_FRAME_DURATION) : 0;
            total = (right > 0 ? right : sourceDuration) - left + titleDuration;
            if (initParam.getBoolean(Constants.INIT_AUTO_PLAY)) {
                play();
            }
        } else if (panel == MVEComDef.VE_LITE_PANEL_SAVE) {
            startSave(initParam);
        }
        return 0;
    }

    @Implementation
    protected int VEOnCommand(int panelID, int cmdID, Bundle wParam, Bundle lParam) {
        switch (cmdID) {
            case MVEComDef.UC_PLAY:
                play();
                break;
            case MVEComDef.UC_PAUSE:
            case MVEComDef.UC_DESTROY:
                pause();
                break;
            case MVEComDef.UC_SEEK:
            case MVEComDef.UC_SYNC_SEEK_TO:
                position = Math.max(0, Math.min(lParam.getInt(Constants.SEEK_TO), total));
                playedFrom = position;
                playedAt = SystemClock.uptimeMillis();
                if (cmdID == MVEComDef.UC_SYNC_SEEK_TO) {
                    wParam.putInt(Constants.SEEK_TO, position);
                }
                break;
            case MVEComDef.UC_REMOVE_AUDIOTRACK:
                audioRemoved = true;
                break;
            case MVEComDef.UC_RESTORE_AUDIOTRACK:
                audioRemoved = false;
                break;
            case MVEComDef.UC_CANCEL:
                cancelSave();
                break;
        }
        return 0;
    }

    private void play() {
        if (playing) {
            return;
        }
        playing = true;
        playedFrom = position;
        playedAt = SystemClock.uptimeMillis();
        if (clock == null) {
            clock = editor.ARCTimerCreate();
        }
        editor.ARCTimerSetEx(clock, 100, true, 0, 0);
        editor.onNativeCallback(panel, MVEComDef.UM_SN_PLAYER_START, new Bundle(), new Bundle());
    }

    private void pause() {
        if (playing) {
            position = playbackTime();
            playing = false;
            editor.ARCTimerCancel(clock);
        }
    }

    private int playbackTime() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(total, playedFrom + SystemClock.uptimeMillis() - playedAt);
    }

    @Implementation
    protected void VETimerCallback(int pfnTimerProc, int pUserData) {
        if (!playing) {
            return;
        }
        int time = playbackTime();
        editor.updateProgress(panel, time, total);
        if (time >= total) {
            pause();
            position = 0;
            editor.onNativeCallback(panel, MVEComDef.UM_SN_PLAYER_STOPPED, new Bundle(), new Bundle());
        }
    }

    @Implementation
    protected int VEGetCurPlaybackTime() {
        return playbackTime();
    }

    @Implementation
    protected int VEGetTitleFrameDuration() {
        return titleDuration;
    }

    @Implementation
    protected int VEGetInitSavePath(StringBuffer savePath, StringBuffer saveFullPathName) {
        return outputName("VID_", ".mp4", savePath, saveFullPathName);
    }

    @Implementation
    protected int VEGetExtractFramePath(StringBuffer savePath, StringBuffer saveFullPathName) {
        return outputName("IMG_", ".jpg", savePath, saveFullPathName);
    }

    private int outputName(String prefix, String suffix, StringBuffer path, StringBuffer fullName) {
        String folder = Environment.getExternalStorageDirectory().getPath() + "/DCIM/VideoEditor/";
        if (!editor.createDirectory(folder)) {
            return -1;
        }
        Bundle t = editor.getSystemTime();
        String name = String.format(Locale.US, "%s%04d%02d%02d_%02d%02d%02d%s", prefix,
                t.getLong(Constants.KEY_SYSTEMTIME_YEAR), t.getLong(Constants.KEY_SYSTEMTIME_MONTH),
                t.getLong(Constants.KEY_SYSTEMTIME_DAY_OF_MONTH), t.getLong(Constants.KEY_SYSTEMTIME_HOUR_OF_DAY),
                t.getLong(Constants.KEY_SYSTEMTIME_MINUTE), t.getLong(Constants.KEY_SYSTEMTIME_SECOND), suffix);
        path.append(folder);
        fullName.append(folder).append(name);
        return 0;
    }

    private void startSave(Bundle initParam) {
        saveParam = new Bundle(initParam);
        cancelled = false;
        saving = true;
        if (saveParam.getBoolean(Constants.HAS_TITLE) && saveParam.containsKey(Constants.TEXT_BMP_PIXELS)) {
            editor.titleFrameStored(true);
        }
        editor.controlBackLight(true);
        saveMessage = editor.ARCMessageCreate();
        saveThread = editor.ARCThreadCreate(0, 0);
    }

    private void cancelSave() {
        if (saving) {
            cancelled = true;
        }
    }

    /** The save thread's work: writes the output and posts its producer error code. */
    @Implementation
    protected int VEThreadProc(int pfnThreadProc, int pUserData) {
        int error = produce(saveParam.getString(Constants.SAVE_NAME));
        editor.ARCMessagePost(saveMessage, MSG_SAVE_ENDED, error, 0, null);
        if (error == MVEComDef.UMWP_ERR_NONE && !cancelled) {
            editor.updateProgress(MVEComDef.VE_LITE_PANEL_SAVE, 100, 100);
        }
        return 0;
    }

    @Implementation
    protected void VEHandleMessage(Handler arcMsg, int msg, int wParam, int lParam, Object obj) {
        if (msg != MSG_SAVE_ENDED || destroyed) {
            return;
        }
        saving = false;
        editor.controlBackLight(false);
        String output = saveParam.getString(Constants.SAVE_NAME);
        if (cancelled) {
            new File(output).delete();
            return;
        }
        if (wParam == MVEComDef.UMWP_ERR_NONE) {
            editor.addFileToDB(output);
        }
        Bundle error = new Bundle();
        error.putInt(Constants.PRODUCER_ERROR, wParam);
        editor.onNativeCallback(MVEComDef.VE_LITE_PANEL_SAVE, MVEComDef.UM_SN_PRODUCER_ERROR, error, new Bundle());
    }

    private int produce(String output) {
        if (!editor.checkSDCardIn()) {
            return MVEComDef.UMWP_ERR_IO;
        }
        File outFile = new File(output);
        if (!editor.createDirectory(outFile.getParent())) {
            return MVEComDef.UMWP_ERR_CREATE_PATH_FAIL;
        }
        editor.updateProgress(MVEComDef.VE_LITE_PANEL_SAVE, 0, 100);
        Movie movie;
        try {
            movie = MovieCreator.build(source);
        } catch (IOException | RuntimeException e) {
            return MVEComDef.UMWP_ERR_IO;
        }
        try {
            FileOutputStream out;
            try {
                out = new FileOutputStream(outFile);
            } catch (IOException e) {
                return MVEComDef.UMWP_ERR_CREATE_FILE_FAIL;
            }
            try (out) {
                write(new DefaultMp4Builder().build(cut(movie)), out.getChannel());
            } catch (IOException | RuntimeException e) {
                outFile.delete();
                return MVEComDef.UMWP_ERR_IO;
            }
        } finally {
            for (Track track : movie.getTracks()) {
                try {
                    track.close();
                } catch (IOException e) {
                    // the source is only read
                }
            }
        }
        long limit = saveParam.getLong(Constants.TRIM_LIMITED_SIZE);
        if (limit > 0 && outFile.length() > limit) {
            outFile.delete();
            return MVEComDef.UMWP_ERR_SIZE_EXCEEDED;
        }
        return MVEComDef.UMWP_ERR_NONE;
    }

    /** The source's tracks between the trim points, from the video's sync sample on. */
    private Movie cut(Movie source) {
        double start = saveParam.getInt(Constants.TRIM_LEFT) / 1000.0;
        int right = saveParam.getInt(Constants.TRIM_RIGHT);
        double end = right > 0 ? right / 1000.0 : Double.MAX_VALUE;
        for (Track track : source.getTracks()) {
            if ("vide".equals(track.getHandler()) && track.getSyncSamples() != null) {
                start = syncTimeBefore(track, start);
            }
        }
        Movie movie = new Movie();
        for (Track track : source.getTracks()) {
            if (audioRemoved && "soun".equals(track.getHandler())) {
                continue;
            }
            long[] durations = track.getSampleDurations();
            double scale = track.getTrackMetaData().getTimescale();
            long first = 0;
            long last = durations.length;
            double time = 0;
            for (int i = 0; i < durations.length; i++) {
                if (time <= start) {
                    first = i;
                }
                if (time >= end) {
                    last = i;
                    break;
                }
                time += durations[i] / scale;
            }
            movie.addTrack(new ClippedTrack(track, first, last));
        }
        return movie;
    }

    private static double syncTimeBefore(Track track, double start) {
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double scale = track.getTrackMetaData().getTimescale();
        double time = 0;
        double syncTime = 0;
        int s = 0;
        for (int i = 0; i < durations.length && time <= start; i++) {
            if (s < sync.length && sync[s] == i + 1) {
                syncTime = time;
                s++;
            }
            time += durations[i] / scale;
        }
        return syncTime;
    }

    /**
     * Writes the container, reporting progress, until done or cancelled. The real engine encodes
     * as it writes; this one keeps a like pace, 20 ms a percent, so that the progress shows and a
     * cancel can land during the save.
     */
    private void write(Container container, FileChannel file) throws IOException {
        long size = 0;
        for (Box box : container.getBoxes()) {
            size += box.getSize();
        }
        final long total = Math.max(size, 1);
        container.writeContainer(new WritableByteChannel() {
            private long written;
            private int reported;

            @Override
            public int write(ByteBuffer src) throws IOException {
                if (cancelled) {
                    throw new IOException("save cancelled");
                }
                int n = file.write(src);
                written += n;
                int progress = (int) (written * 99 / total);
                if (progress > reported) {
                    editor.ARCThreadSleep(Thread.currentThread(), 20 * (progress - reported));
                    reported = progress;
                    editor.updateProgress(MVEComDef.VE_LITE_PANEL_SAVE, progress, 100);
                }
                return n;
            }

            @Override
            public boolean isOpen() {
                return file.isOpen();
            }

            @Override
            public void close() {
            }
        });
    }

    @Implementation
    protected int VEPreExtractFrame() {
        return 0;
    }

    /** Frames are taken by the activity's MediaMetadataRetriever; the engine draws none. */
    @Implementation
    protected int VEExtractFrame(String saveFileName) {
        return -1;
    }

    @Implementation
    protected int VESetDisplayContext(int offsetX, int offsetY, int currentWidth, int currentHeight) {
        return 0;
    }

    @Implementation
    protected int VEApplyOutputProperty() {
        return 0;
    }

    @Implementation
    protected int VEOnNotify(int panelID, int eventID, Bundle wParam, Bundle lParam) {
        return 0;
    }

    @Implementation
    protected void VEOnSurfaceEvent(int panelID, int eventID) {
    }

    @Implementation
    protected int VEOnResize(int width, int height) {
        return 0;
    }
}
