package com.arcsoft.videoeditorlite;

import android.os.Bundle;

/**
 * Native editing calls made by the panels; most return an int status.
 */
public interface JNIInterface
{
    /**
     * return the current playback time
     * @return playback time
     */
    int Native_VEGetCurPlaybackTime();
    
    /**
     * apply the current output property
     */
    int Native_VEApplyOutputProperty();
    /**
     * fill the bundle with the resize settings
     */
    void Native_VEGetResizeSettingsResolution(Bundle bundle);
    
    /**
     * return the title frame duration settings
     * @return the duration settings
     */
    int Native_VEGetTitleFrameDuration();
    
    /**
     * get the settings of current text title
     */
    void Native_VEGetTextParameter(Bundle bundle);
    
    /**
     * Switching has two entry points: one with the destination only, one that also takes an
     * argument bundle.
     */
    int Native_VEPreSwitchPanel( int dest );
    int Native_VESwitchPanel( int dest, Bundle argv );
    
    void Native_VEOnSurfaceEvent(int event, int surfaceID);
    int Native_VEOnResize(int w, int h);
    
    int Native_VESetDisplayContext(int src, int dst, int videoSurfaceWidth, int videoSurfaceHeight);
    
    int Native_VEPreExtractFrame();
    int Native_VEExtractFrame(String filename);
    /**
     * Results come back through the StringBuffer arguments, because a Java String can't be changed
     * in place.
     */
    int Native_VEGetExtractFramePath(StringBuffer path, StringBuffer presetName);
    int Native_VEGetInitSavePath(StringBuffer path, StringBuffer presetName);
    
    int Native_VEOnNotify(int notifyID, int event, Bundle notifyInfo, Bundle extNotifyInfo);
    int Native_VEOnCommand( int commandID, int event, Bundle commandInfo, Bundle outputInfo );
    
    int Native_VEGetIniParameter(int proeprty, Bundle info);
    int Native_VESetIniParameter(int proeprty, Bundle info);
    
    /**
     * This check returns a boolean; the video info call returns an int and fills the given bundle.
     */
    boolean Native_VEIsVideoSupported(String path);
    int Native_VEGetVideoInfo(String path, Bundle bundle);
}
