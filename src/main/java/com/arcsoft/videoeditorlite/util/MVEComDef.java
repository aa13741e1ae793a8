/*
 * Collects the editor's shared integer and long constants: command and message codes, video format
 * and ini section ids, output resolutions and bitrates, system event bits, error codes, time units
 * and panel ids. Nothing here has behavior, so changing a value changes every place that compares
 * against it. Most groups are sequential ids meant for equality tests. The system event ids and
 * the rename/delete flags are single bits that can be OR-ed into a mask.
 */
package com.arcsoft.videoeditorlite.util;

//All the constants are defined here.
public class MVEComDef {
	
	// Max output resolution supported by editor
	public static final int		MAX_RESOLUTION_CX						= 480;
	/**
	 * The cap is 480 by 640, the same pair as RESOL_VGA_CX and RESOL_VGA_CY.
	 */
	public static final int		MAX_RESOLUTION_CY						= 640;
    
	// Minimum trim/duration distance
    public static final int		MIN_TRIM_DISTANCE       = 1000;

	/**
	 * Command codes are 0x10000000 OR-ed with a small index, e.g. UC_SEEK is 0x10000003, and
	 * UC_MVE is the bare base. The UM_ codes below use the same base and indexes, so UC_PLAY and
	 * UM_PLAYER_READY are both 0x10000001 and the two sets cannot share one switch statement.
	 */
	public static final int 	UC_MVE		= (0x10000000 | 0x0000);
	public static final int 	UC_PLAY		= (0x10000000 | 0x0001);
	public static final int 	UC_PAUSE	= (0x10000000 | 0x0002);
	public static final int 	UC_SEEK		= (0x10000000 | 0x0003);
	public static final int 	UC_REMOVE_AUDIOTRACK	= (0x10000000 | 0x0004);
	public static final int 	UC_RESTORE_AUDIOTRACK   = (0x10000000 | 0x0005);
	public static final int 	UC_DESTROY  = (0x10000000 | 0x0006);
	public static final int 	UC_CANCEL   = (0x10000000 | 0x0007);
	public static final int 	UC_SYNC_SEEK_TO   = (0x10000000 | 0x0008);
	
	/**
	 * Player states take indexes 1 to 4 and producer states 5 to 8 on the same base, followed by
	 * display refresh at 9 and start-play at 0xa.
	 */
	public static final int 	UM_MVE		= (0x10000000 | 0x0000);
	public static final int 	UM_PLAYER_READY	= (0x10000000 | 0x0001);
	public static final int 	UM_PLAYER_PLAYING	= (0x10000000 | 0x0002);
	public static final int 	UM_PLAYER_PAUSED	= (0x10000000 | 0x0003);
	public static final int 	UM_PLAYER_STOPPED	= (0x10000000 | 0x0004);
	
	public static final int 	UM_PRODUCER_READY	= (0x10000000 | 0x0005);
	public static final int 	UM_PRODUCER_RUNNING	= (0x10000000 | 0x0006);
	public static final int 	UM_PRODUCER_PAUSED	= (0x10000000 | 0x0007);
	public static final int 	UM_PRODUCER_STOPPED	= (0x10000000 | 0x0008);
	
	public static final int 	UM_REFRESH_DISPLAY	= (0x10000000 | 0x0009);
	public static final int 	UM_PLAYER_START_PLAY	= (0x10000000 | 0x000a);
	
	/**
	 * Single-bit flags: 1<<17 is 131072, 1<<0 is 1, 1<<2 is 4 and 1<<4 is 16, so any mix can be
	 * OR-ed together and tested with a mask. Unlike the int codes around them, they are long.
	 */
	public static final long 	UM_RENAMEFOLDER	= (1<<17);
	public static final long 	UM_RENAMEITEM	= (1<<0);
	public static final long 	UM_DELETE		= (1<<2);
	public static final long 	UM_RMDIR		= (1<<4);
	
	/**
	 * Shell notification sits at index 0x64 (100), and its sub-codes follow at 101 through 105,
	 * clear of the 0 to 0xa range above.
	 */
	public static final int 	UM_SHELL_NOTIFY	= (0x10000000 | 0x0064);
	public static final int 	UM_SN_PLAYER_STOPPED	= (0x10000000 | 0x0065);
	public static final int 	UM_SN_PRODUCER_STOPPED	= (0x10000000 | 0x0066);
	public static final int 	UM_SN_PRODUCER_ERROR	= (0x10000000 | 0x0067);
	public static final int 	UM_SN_EXTRACT_FRAME_EVENT	= (0x10000000 | 0x0068);
	public static final int 	UM_SN_PLAYER_START	= (0x10000000 | 0x0069);
	
	/**
	 * NONE (0) and UNKNOWN (1) are separate values, followed by one id per codec from 2 to 7.
	 */
	public static final int MVE_VIDEOFORMAT_NONE	= (0);
	public static final int MVE_VIDEOFORMAT_UNKNOWN	= (0x00000001);
	public static final int MVE_VIDEOFORMAT_MPEG4	= (0x00000002);
	public static final int MVE_VIDEOFORMAT_H263	= (0x00000003);
	public static final int MVE_VIDEOFORMAT_H264	= (0x00000004);
	public static final int MVE_VIDEOFORMAT_WMV		= (0x00000005);	
	public static final int MVE_VIDEOFORMAT_DX50	= (0x00000006);
	public static final int MVE_VIDEOFORMAT_XVID	= (0x00000007);
	   

	/**
	 * Section ids run from 1 to 7 and are compared for equality, not combined as bits.
	 */
	public static final int		MVE_INI_SECTION_SESSIONCTEX			= (0x00000001); // ini section, session context
	public static final int		MVE_INI_SECTION_PRODUCERPARAM		= (0x00000002); // ini section, Producer parameters
	public static final int		MVE_INI_SECTION_SYSTEMPARAM			= (0x00000003); // ini section, system parameters
	public static final int		MVE_INI_SECTION_TEXTPARAM			= (0x00000004); // ini section, text clip parameters
	public static final int		MVE_INI_SECTION_FRAMEGRABBING		= (0x00000005); // frame grabbing parameter
	public static final int		MVE_INI_SECTION_TITLEFRAMEPARAM		= (0x00000006); // title frame parameter
	public static final int		MVE_INI_SECTION_CONTROLAREAPARAM	= (0x00000007); // control area parameter
	
	/**
     * Default video output resolution QCIF
     */
    public static final int    RESOL_QCIF_CX  = (144);
    /**
     * Each resolution pair here and below puts the shorter side in CX and the longer in CY, e.g.
     * QCIF is 144 by 176. Only the square 320 pair has equal sides.
     */
    public static final int    RESOL_QCIF_CY  = (176);
    /**
     * Default video output resolution QVGA
     */
    public static final int    RESOL_QVGA_CX  = (240);
    public static final int    RESOL_QVGA_CY  = (320);
    /**
     * Default video output resolution CIF
     */
    public static final int    RESOL_CIF_CX   = (288);
    public static final int    RESOL_CIF_CY   = (352);
    /**
     * Default video output resolution VGA
     */
    public static final int    RESOL_VGA_CX   = (480);
    public static final int    RESOL_VGA_CY   = (640);
    
    /**
     * WVGA 854
     */
    public static final int    RESOL_480X854_CX = (480);
    public static final int    RESOL_480X854_CY = (854);

    public static final int    RESOL_WVGA_CX = (480);
    public static final int    RESOL_WVGA_CY = (800);

    /**
     * HVGA 320x480
     */
    public static final int    RESOL_320X480_CX = (320);
    public static final int    RESOL_320X480_CY = (480);

    /**
     * WQVGA
     */
    public static final int    RESOL_WQVGA_CX = (240);
    public static final int    RESOL_WQVGA_CY = (400);

    /**
     * 360x640
     */
    public static final int    RESOL_360X640_CX = (360);
    public static final int    RESOL_360X640_CY = (640);
    
    /**
     * Square 320x320
     */
    public static final int		RESOL_SQUARE320_CX	= (320);
    public static final int		RESOL_SQUARE320_CY	= (320);
    
    // UMWP_ notification parameters
	public static final int    UMWP_DEVICEARRIVAL = 1;
	/**
	 * Device notification ids run from 1 to 4.
	 */
	public static final int    UMWP_DEVICEREMOVECOMPLETE = 2 ;
	public static final int    UMWP_INTERNALCARDABOUT2REMOVE = 3;
	public static final int    UMWP_MEMORYCARDABOUT2REMOVE  = 4;

    // system events
    public static final int    SYSEVENT_ID_NONE              = 0x00000000;
    /**
     * Event ids are single bits from 0x2 up to 0x2000, so several events fit in one int mask, and
     * NONE (0) means no bit is set.
     */
    public static final int    SYSEVENT_ID_BACKLIGHT         = 0x00000002;
    public static final int    SYSEVENT_ID_AUTOSLEEP         = 0x00000004;
    public static final int    SYSEVENT_ID_MANUALSLEEP       = 0x00000008;
    public static final int    SYSEVENT_ID_FOCUSCHANGE       = 0x00000010;
    public static final int    SYSEVENT_ID_DISKCHANGE        = 0x00000020;
    public static final int    SYSEVENT_ID_FILECHANGE        = 0x00000040;
    public static final int    SYSEVENT_ID_CALL              = 0x00000080;
    public static final int    SYSEVENT_ID_LOWBATTERY        = 0x00000100;
    public static final int    SYSEVENT_ID_LOWMEMORY         = 0x00000200;
    public static final int    SYSEVENT_ID_LOWSPACE          = 0x00000400;
    public static final int    SYSEVENT_ID_VOLKEY            = 0x00000800;
    public static final int    SYSEVENT_ID_SMS               = 0x00001000;
    public static final int    SYSEVENT_ID_MMS               = 0x00002000;

    public static final int MVE_MAXTEXTCOUNT = 150;
    
    /**
     * Each bitrate is written as a value times 1000, e.g. 384 * 1000 = 384000 and 1536 * 1000 =
     * 1536000. The product is computed in int and widened to long. The general default equals the
     * QVGA value.
     */
    public static final long DEFAULT_OUTPUT_BITRATE = 384 * 1000;
    public static final long DEFAULT_OUTPUT_BITRATE_QCIF = 256 * 1000;
    public static final long DEFAULT_OUTPUT_BITRATE_QVGA = 384 * 1000;
    public static final long DEFAULT_OUTPUT_BITRATE_VGA = 1536 * 1000;

    public final static int UMWP_ERR_NONE = 5;
    public final static int UMWP_EVENT_EXTRACT_SUCCEED = 6;
    /**
     * I/O, size, path-creation and file-creation failures take codes 1 to 4, and a successful
     * extraction is reported as 6.
     */
    public final static int UMWP_ERR_IO = 1;
    public final static int UMWP_ERR_SIZE_EXCEEDED = 2;
    public final static int UMWP_ERR_CREATE_PATH_FAIL = 3;
    public final static int UMWP_ERR_CREATE_FILE_FAIL = 4;
    public static final int UMWP_ERR_EXTRACT_FAIL	= 5;
    
    // Time unit conversion
	public static final int	TIME_ONE_SECOND				= (1000); // 1s = 1000 ms
	public static final int	TIME_ONE_MINUTE				= (1000*60); // 1m = 60*1000 ms
	/**
	 * The hour works out to 3,600,000, well inside the int range.
	 */
	public static final int	TIME_ONE_HOUR				= (1000*60*60); // 1h = 60*60*1000 ms
	
	/**
	 * Panel ids are sequential from 0 for no panel through 5 and name one panel at a time rather
	 * than a combination.
	 */
	public final static int    VE_LITE_PANEL_NONE        = 0x00000000;
	public final static int    VE_LITE_PANEL_TRIM        = 0x00000001;
	public final static int    VE_LITE_PANEL_TITLE       = 0x00000002;
	public final static int    VE_LITE_PANEL_PREVIEW     = 0x00000003;
	public final static int    VE_LITE_PANEL_SAVE        = 0x00000004;
	public final static int    VE_LITE_PANEL_ABOUT       = 0x00000005;
	
	/**
	 * The product is 15 * 1,048,576 = 15,728,640.
	 */
	public final static int    MVE_MIN_RAM				= (1024*1024*15);
}
