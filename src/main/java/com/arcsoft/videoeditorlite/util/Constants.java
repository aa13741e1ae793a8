/*
 * Gathers the app's shared constants in one class: string keys under which other code stores and
 * reads values, and integer codes for file types, font sizes, dialog types, save results, surface
 * events and resolutions. Every member except the SDCardEvent enum is a compile-time constant, and
 * nothing here holds state. Integer codes are distinct only within their own group. A value such
 * as 1 means different things as a dialog type, a result code and a surface event, so a reader
 * must know which group a number came from.
 */
package com.arcsoft.videoeditorlite.util;

/**
 *<br> Description: Constant definition
 */
public class Constants {
    
    
    /**
     * These keys are compile-time constants, so Java copies their values into each class that
     * reads them. A changed value takes effect in a class only once that class is recompiled too.
     * Keys are matched by exact text, so two keys with the same text would name the same stored
     * value.
     */
    public final static String INIT_PLAYBACK_POS = "init_playback_pos"; //Initial playback position
    public final static String INIT_AUTO_PLAY = "init_auto_play"; //Whether it will play immediately
    public final static String HAS_AUDIOTRACK = "has_audiotrack"; //Whether current video has audio track
    public static final String IS_PREVIOUS_PLAYING = "is_previous_playing"; //Whether previous player is playing
 
    //Auto detection type of files
    public final static int TYPE_UNKNOWN = 0;
    /**
     * The four file type codes run from 0 to 3. TYPE_UNKNOWN is 0, which is also the default value
     * of an int field, so an int field that is never assigned reads as unknown.
     */
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_AUDIO = 2;
    public final static int TYPE_VIDEO = 3;
    
    //Save parameters are transferred from main UI
    public final static String TRIM_OUTPUTPATH = "trim_outputpath";
    public final static String TRIM_VIDEO_FORMAT = "trim_video_format";
    public final static String TRIM_MAX_RESOLUTION = "trim_max_resolution";
    public final static String TRIM_LIMITED_MODE = "trim_limited_mode";
    
    //Save parameters are transferred from main UI
    public final static String TRIM_LIMITED_SIZE = "trim_limited_size";
    public final static String TRIM_LIMITED_MAX_DURATION = "trim_limited_max_duration";


    //Define the left and right handles positions
    public final static String SEEK_TO = "seek_to";
    public final static String TRIM_LEFT = "trim_left";
    public final static String TRIM_RIGHT = "trim_right";
    
    //Whether set video to be removed audio track
    public final static String AUDIOTRACK_REMOVED = "audiotrack_removed";
    
    //Get file path from start up parameters
    public final static String SAVE_PAHT = "save_path";
    public final static String SAVE_NAME = "save_name";
    public final static String SAVE_FULL_PATH_NAME = "save_full_path_name";
    
    //The maximum length of saved file path and name
    public final static String SAVE_NAME_MAX_LEN = "save_name_max_len";
    
    //The maximum length of saved frame name
    public final static String EXTRACT_FRAME_NAME_MAX_LEN = "extract_frame_name_max_len";
    
    //Set the display's left, right, top position and width, height
    public final static String DISPLAY_LEFT = "display_left";
    public final static String DISPLAY_RIGHT = "display_right";
    public final static String DISPLAY_TOP = "display_top";
    public final static String DISPLAY_BOTTOM = "display_bottom"; 
    
    public final static String DISPLAY_BOUND = "display_bound"; 
    public final static String DISPLAY_BOUND_LEFT = "display_bound_left"; 
    public final static String DISPLAY_BOUND_TOP = "display_bound_top"; 
    public final static String DISPLAY_BOUND_RIGHT = "display_bound_right"; 
    public final static String DISPLAY_BOUND_BOTTOM = "display_bound_bottom"; 
    
    //Text area display bound
    public final static String TEXT_BOUND_LEFT = "text_bound_left";
    public final static String TEXT_BOUND_TOP = "text_bound_top"; 
    public final static String TEXT_BOUND_RIGHT = "text_bound_right"; 
    public final static String TEXT_BOUND_BOTTOM = "text_bound_bottom"; 
    public final static String TEXT_BOUND = "text_bound"; 
    
    public final static String CURRENT_PROGRESS = "current_progress";
    
    //Information field for controlling dialog
    public final static String FONT_SIZE = "font_size"; 
    public final static String FONT_COLOR = "font_color"; 
    public final static String TEXT_BG_COLOR = "text_bg_color"; 
    public final static String TEXT_BMP_PIXELS = "text_bmp_pixels"; 
    
    public final static String SAVED_TEXT_INFO = "saved_text_info"; 
    public final static String SAVED_TEXT_FRAME_INFO = "saved_text_frame_info"; 
    public final static String TEXT_FRAME_WIDTH = "text_frame_width"; 
    public final static String TEXT_FRAME_HEIGHT = "text_frame_height"; 
    public final static String TEXT_FRAME_DURATION = "text_frame_duration"; 
    public final static String ADD_TITLE_TEXT = "add_title_text"; 
    
    /**
     * TEXT_PARAM_FONT_SIZE_CUR holds the size in use, and separate keys hold the big, normal and
     * small presets it can be compared against.
     */
    public final static String TEXT_PARAM_FONT_FORE_COLOR = "text_param_font_fore_color"; 
    public final static String TEXT_PARAM_FONT_BG_COLOR = "text_param_font_bg_color"; 
    public final static String TEXT_PARAM_FONT_SIZE_CUR = "text_param_font_size_cur"; 
    public final static String TEXT_PARAM_FONT_SIZE_BIG = "text_param_font_size_big"; 
    public final static String TEXT_PARAM_FONT_SIZE_NORMAL = "text_param_font_size_normal"; 
    public final static String TEXT_PARAM_FONT_SIZE_SMALL = "text_param_font_size_small"; 
    public final static String TEXT_PARAM_MAX_TEXT_COUNT = "text_param_max_text_count"; 
    
    /*******************************Frame Duration Text*****************************************/
    public final static String TEXT_FRAME_DURATION_ITEM = "text_frame_duration_item"; 
    
    /*******************************Resolution keys********************************/
    public final static String RESOLUTION_HEIGHT = "resolution_height";
    public final static String RESOLUTION_WIDTH = "resolution_width";
    
    /**
     * FONTSIZE_* levels 1 to 3 pick one of the per-screen pixel sizes below. Level 0 marks an
     * unsupported size and has no pixel value.
     */
    public final static int FONTSIZE_UNSUPPORT = 0;
    public final static int FONTSIZE_SMALL = 1;
    public final static int FONTSIZE_MEDIUM = 2;
    public final static int FONTSIZE_LARGE = 3;
      
    /**
     * HVGA sizes step by 4 pixels, from 20 to 28. So the HVGA large size (28) equals the WVGA
     * small size, and the HVGA small size (20) equals the QVGA large size.
     */
    public final static int HVGA_FONTSIZE_SMALL = 20;
    public final static int HVGA_FONTSIZE_MEDIUM = 24;
    public final static int HVGA_FONTSIZE_LARGE = 28;
    
    /**
     * QVGA sizes also step by 4, from 12 to 20, the smallest of the three sets.
     */
    public final static int QVGA_FONTSIZE_SMALL = 12;
    public final static int QVGA_FONTSIZE_MEDIUM = 16;
    public final static int QVGA_FONTSIZE_LARGE = 20;
    
    /**
     * WVGA sizes step by 4 as well, from 28 to 36, the largest of the three sets.
     */
    public final static int WVGA_FONTSIZE_SMALL = 28;
    public final static int WVGA_FONTSIZE_MEDIUM = 32;
    public final static int WVGA_FONTSIZE_LARGE = 36;
    
    public final static String NOTIFYNAME = "notify";
    /**
     * This action is a full dotted string, unlike NOTIFY_CLOSE_ACTIVITY further down, whose value
     * is only closeactivity, so the two values never match each other.
     */
    public final static String BROADCAST_CLOSE_ACTIVITY = "com.arcsoft.videoeditorlite.closeactivity";
    
    public final static String FONT_STYLE = "font_style"; 
    public final static String FONT_ALIGN = "font_aligh"; 
    public final static String FONT_FORMAT = "font_format"; 
    public final static String FONT_INFO = "font_info"; 
    public final static String FONT_SCALE = "font_scale"; 
    public final static String RE_ENTER = "re_enter"; 
    /**
     * Both sets contain backslash, colon, asterisk, question mark, both angle brackets, vertical
     * bar, double quote and newline. The _2 set adds forward slash, so a value containing
     * directory separators passes a check against _1 but fails one against _2.
     */
    public final static String CHARSET_INVALID_FILE_NAME_1 = "\\:*?<>|\"\n";  
    public final static String CHARSET_INVALID_FILE_NAME_2 = "/\\:*?<>|\"\n";  
    
    /**
     * Define Progress Dialog Type
     */
    public final static int DIALOG_RESIZE_SETTINGS = 1;
    public final static int DIALOG_SAVE_PROGRESS = 2;
    public final static int DIALOG_PREVIEW_TINT = 3;
    
    /**
     * Input Dialog Type
     */
    public final static int DIALOG_INPUT_TEXT_SAVE = 4;
    
    public final static int DIALOG_REMOVE_AUDIOTRACK_CONFIRM = 5;
    public final static int DIALOG_ADD_TITLE = 6;
   
    
    /**
     * Warning Dialog Type
     */
    public final static int DIALOG_INVALID_VIDEO_FILE = 8;
    public final static int DIALOG_UPSUPPORT_VIDEO_FILE = 9;
    public final static int DIALOG_VIDEO_FILE_EXISTS = 10;
    
    public final static int DIALOG_FONT_SIZE = 12;
    public final static int DIALOG_DURATION = 13;
    
    public final static int DIALOG_LOWMEMORY = 14;
    public final static int DIALOG_LOWBATTERY = 15;
    
    public final static int DIALOG_REMOVE_TITLE_CONFIRM = 16;
    public final static int DIALOG_DISKCHANGE = 17;
   
    public final static int DIALOG_FILECHANGE = 18;
    public final static int DIALOG_LOWMEMORY_ONSTART = 19;
    
    public final static int DIALOG_SMS_RECEIVED = 20;
    public final static int DIALOG_MMS_RECEIVED = 21;
    
    /* Confirm to save */
    public final static int DIALOG_SAVE_ON_EXIT = 22;
    public final static int DIALOG_SAVE_TITLE_ON_EXIT = 23;
     
   
    /**
     * Save result codes run without gaps from 1 to 19. Only 1 means success; 2 to 19 name other
     * outcomes, such as bad parameters, low battery or memory, canceled saving or a removed card.
     */
    public static final int RESULT_SAVE_SUCCEED                     = 1;
    public static final int RESULT_INVALID_PARAMETERS               = 2;
    public static final int RESULT_TARGET_FILE_EXISTS               = 3;
    public static final int RESULT_SOURCE_FILE_NOT_EXISTS           = 4;
    public static final int RESULT_FILE_SIZE_LIMITATION_TOO_SMALL   = 5;
    public static final int RESULT_INVALID_FILE_OR_UNSUPPORTED_FORMAT  = 6;
    public static final int RESULT_BATTERY_LOW                      = 7;
    public static final int RESULT_MEMORY_LOW                       = 8;
    public static final int RESULT_UNKNOWN_REASONS                  = 9;
    
    public static final int RESULT_UNKONWN_IO_ERROR                 = 10;
    public static final int RESULT_CREATE_PATH_FAILED               = 11;
    public static final int RESULT_CREATE_FILE_FAILED               = 12;
    public static final int RESULT_STORAGE_SPACE_LOW                = 13;
    public static final int RESULT_SAVING_CANCELED                  = 14;
    
    public static final int RESULT_UNSUPPORTED_SCREENSIZE          = 15;
    public static final int RESULT_FILE_SYSTEM_CHANGED              = 16;
    public static final int RESULT_SDCARD_REMOVED                   = 17;
    public static final int RESULT_TOO_MANY_INSTANCE                = 18;
    public static final int RESULT_FORCE_CLOSE_FROM_NEW_INSTANCE    = 19;
    
    /**
     * The six storage card states are enum values rather than ints, so they cannot be confused
     * with the numeric codes around them.
     */
    public static enum SDCardEvent
    {
        MOUNTED,
        UNMOUNTED,
        REMOVED,
        BAD_REMOVAL,
        SHARED,
        EJECT
    }
    
    
    /**
     * RESULT_NONE is 31, outside the 1 to 19 range above, so it never equals any of the save
     * result codes.
     */
    public final static int RESULT_NONE                             = 31;
    
    //Surface state events
    public final static int SURFACE_CREATE = 1;
    public final static int SURFACE_CHANGE = 2;
    public final static int SURFACE_DESTORY = 3;
    
    public final static String HAS_TITLE = "has_title";
    public final static String HAS_FOCUS = "has_focus";
    
    public final static String TITLE_TEXT = "tilte_text";
    public final static String TITLE_SAVED = "tilte_saved";
    public final static String EDIT_TITLE = "edit_title";
    
    public final static String TITLE_FRAME_REFRESHED = "title_frame_refreshed";
    public final static String TITLE_FRAME_PARAM = "title_frame_param";
    
    public final static String RELOAD_UI = "reload_ui";
    public final static String EDIT_TITLE_CHANGED = "edit_title_changed";
    public static final String SHOULD_RESUME = "should_resume";
    
    //Saved information when user added title
    public static final String HAS_TITLE_FRAME = "has_title_frame";
    
    /************************************Information needs by glue to getting video information****************************/
    public static final String INTENTINFO_SRCFILEPATH = "intentinfo_srcfilepath";
    public static final String INTENTINFO_DSTFILEPATH = "intentinfo_dstfilepath";
    public static final String INTENTINFO_MAX_SIZE = "intentinfo_max_size";
    public static final String INTENTINFO_MAX_RESOLUTION = "intentinfo_max_resolution";
    public static final String INTENTINFO_MAX_DURATION = "intentinfo_max_duration";
    public static final String INTENTINFO_IS_LIMITED_MODE = "intentinfo_is_limited_mode";
    
    /**
     * FILE_LIMITED_SIZE_MIN is 30 * 1024 = 30720, and LOW_MEMORY_THRESHOLD below is 5 * 1024 *
     * 1024 = 5242880. Both products fit easily in an int.
     */
    public final static int FILE_LIMITED_SIZE_MIN = 30 * 1024;
    public final static int DEFAULT_STATUSBAR_HEIGHT = 25;
    public static final int LOW_MEMORY_THRESHOLD = 5 * 1024 * 1024;
    
    /**
     * Resolution choices run from 0 to 3, with the original resolution at 0, so an int that is
     * never assigned selects the original.
     */
    public static final int KEY_RESOLUTION_ORIG = 0;
    public static final int KEY_RESOLUTION_QCIF = 1;
    public static final int KEY_RESOLUTION_QVGA = 2;
    public static final int KEY_RESOLUTION_VGA  = 3;
    
    public static final String RELEASE_VERSION                  = "v3.2.0.11";
    public static final String TEST_VIDEO                       = "/sdcard/videos/test.mp4";
    
    /************************************Information needs by glue to getting video information****************************/
    public static final String VIDEOINFO_FRAME_WIDTH            = "videoinfo_frame_width";
    public static final String VIDEOINFO_FRAME_HEIGHT           = "videoinfo_frame_height";
    public static final String VIDEOINFO_VIDEO_BITRATE          = "videoinfo_video_bitrate";
    public static final String VIDEOINFO_AUDIO_BITRATE          = "videoinfo_audio_bitrate";
    public static final String VIDEOINFO_BITRATE                = "videoinfo_bitrate";
    public static final String VIDEOINFO_VIDEO_FORMAT           = "videoinfo_video_format";
    public static final String VIDEOINFO_FILE_SIZE              = "videoinfo_file_size";
    public static final String VIDEOINFO_VIDEO_DURATION         = "videoinfo_video_duration";
    public static final String VIDEOINFO_HAS_AUDIOTRACK         = "videoinfo_has_audiotrack";
    
    /************************************Information stored to Bundle when SDCard events ****************************/
    public static final String KEY_SYSTEMTIME_MONTH             = "systemtime_month";
    public static final String KEY_SYSTEMTIME_DAY_OF_MONTH      = "systemtime_day_of_month";
    public static final String KEY_SYSTEMTIME_YEAR              = "systemtime_year";
    public static final String KEY_SYSTEMTIME_HOUR_OF_DAY       = "systemtime_hour_of_day";
    public static final String KEY_SYSTEMTIME_MINUTE            = "systemtime_minute";
    public static final String KEY_SYSTEMTIME_SECOND            = "systemtime_second";
    public static final String KEY_SYSTEMTIME_MILLISECOND       = "systemtime_millisecond";
    
    public static final String KEY_DISKCHANGE_ABOUT_TO_REMOVE       = "diskchange_about_to_remove"; //ABOUT_TO_REMOVE / REMOVE_COMPLETE
    public static final String KEY_DISKCHANGE_REMOVE_COMPLETE       = "diskchange_remove_complete"; //ABOUT_TO_REMOVE / REMOVE_COMPLETE
    /**
     * The event id and card name keys go with the two removal-stage keys above in describing one
     * disk change.
     */
    public static final String KEY_DISKCHANGE_EVENTID               = "diskchange_eventid";
    public static final String KEY_DISKCHANGE_CARD_NAME             = "diskchange_card_name";
    
    public static final String KEY_FILECHANGE_EVENTID               = "filechange_eventid";
    public static final String KEY_FILECHANGE_ITEM_NAME             = "filechange_item_name";
    /**
     * KEY_FILECHANGE_ITEM_NAME_2 lets a file change event carry a second item name beside the
     * first.
     */
    public static final String KEY_FILECHANGE_ITEM_NAME_2           = "filechange_item_name_2";
    
    public static final String KEY_USER_CONFIRMED               = "user_confirmed";
    public static final String KEY_CONTROLAREA_TIMEOUT          = "controlarea_timeout";
    /**
     * Unlike the other keys, these four values are camel case, such as resultFrameWidth, and are
     * matched only by that exact text.
     */
    public static final String KEY_MVE_RESULT_WIDTH             = "resultFrameWidth";
    public static final String KEY_MVE_RESULT_HEIGHT            = "resultFrameHeight";
    public static final String KEY_MVE_RESULT_DURATION          = "resultDuration";
    public static final String KEY_MVE_RESULT_FILESIZE          = "resultFileSize";
    
    public static final String PRODUCER_ERROR                   = "producer_error";
    public static final String NOTIFY_CLOSE_ACTIVITY            = "closeactivity";
    
	public static final String EXTRACT_EVENT = "extract_event";

}
