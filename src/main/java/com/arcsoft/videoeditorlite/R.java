package com.arcsoft.videoeditorlite;

public final class R {
    public static final class array {
        /** Duration settings  2s, 5s, 10s
         */
        public static final int select_dialog_duration=0x7f040002;
        /** Font settings  Small, Medium, Large
         */
        public static final int select_dialog_font_size=0x7f040001;
        /** Resize settings  Original, QCIF(176x144), QVGA(320x240), VGA(640x480)
         */
        public static final int select_dialog_resize=0x7f040000;
    }
    public static final class attr {
        public static final int disabledAlpha=0x7f01001c;
        public static final int indeterminate=0x7f010003;
        public static final int indeterminateBehavior=0x7f010008;
        public static final int indeterminateDrawable=0x7f010005;
        public static final int indeterminateDuration=0x7f010007;
        public static final int indeterminateOnly=0x7f010004;
        public static final int interpolator=0x7f01000f;
        public static final int leftLimitedThumb=0x7f010015;
        public static final int leftThumb=0x7f010012;
        public static final int leftThumbOffsetX=0x7f010016;
        public static final int leftThumbOffsetY=0x7f010017;
        public static final int limitedThumb=0x7f010014;
        public static final int max=0x7f010000;
        public static final int maxHeight=0x7f01000c;
        public static final int maxWidth=0x7f01000a;
        public static final int minHeight=0x7f01000b;
        public static final int minWidth=0x7f010009;
        public static final int mutexRadius=0x7f01001a;
        public static final int offsetBottom=0x7f01000e;
        public static final int offsetTop=0x7f01000d;
        public static final int progress=0x7f010001;
        public static final int progressBarStyle=0x7f01001d;
        public static final int progressBarStyleHorizontal=0x7f01001e;
        public static final int progressBarStyleLarge=0x7f010021;
        public static final int progressBarStyleSmall=0x7f01001f;
        public static final int progressBarStyleSmallTitle=0x7f010020;
        public static final int progressDrawable=0x7f010006;
        public static final int rightThumb=0x7f010013;
        public static final int rightThumbOffsetX=0x7f010018;
        public static final int rightThumbOffsetY=0x7f010019;
        public static final int secondaryProgress=0x7f010002;
        public static final int seekBarStyle=0x7f010022;
        public static final int sensingRadius=0x7f01001b;
        public static final int thumb=0x7f010010;
        public static final int thumbOffset=0x7f010011;
        public static final int trimBarStyle=0x7f010023;
    }
    public static final class color {
        public static final int color_dialog_background=0x7f060004;
        public static final int solid_blue=0x7f060001;
        public static final int solid_green=0x7f060002;
        public static final int solid_red=0x7f060000;
        public static final int solid_yellow=0x7f060003;
    }
    public static final class drawable {
        public static final int add_title_normal=0x7f020000;
        public static final int add_title_push=0x7f020001;
        public static final int bg_color_normal=0x7f020002;
        public static final int bg_color_push=0x7f020003;
        public static final int black=0x7f020045;
        public static final int blue=0x7f020041;
        public static final int cancel_normal=0x7f020004;
        public static final int cancel_push=0x7f020005;
        public static final int duration_normal=0x7f020006;
        public static final int duration_push=0x7f020007;
        public static final int edit_title_normal=0x7f020008;
        public static final int edit_title_push=0x7f020009;
        public static final int font_size_normal=0x7f02000a;
        public static final int font_size_push=0x7f02000b;
        public static final int grab_normal=0x7f02000c;
        public static final int grab_push=0x7f02000d;
        public static final int green=0x7f020042;
        public static final int grey=0x7f020046;
        public static final int icon=0x7f02000e;
        public static final int left_limited_trim=0x7f02000f;
        public static final int left_trim_normal=0x7f020010;
        public static final int left_trim_push=0x7f020011;
        public static final int left_trim_thumb=0x7f020012;
        public static final int max_trim=0x7f020013;
        public static final int pause=0x7f020014;
        public static final int pause_normal=0x7f020015;
        public static final int pause_push=0x7f020016;
        public static final int play=0x7f020017;
        public static final int play_normal=0x7f020018;
        public static final int play_push=0x7f020019;
        public static final int progress_horizontal=0x7f02001a;
        public static final int progress_line=0x7f02001b;
        public static final int progress_line_background=0x7f02001c;
        public static final int red=0x7f020040;
        public static final int remove_audio_track=0x7f02001d;
        public static final int remove_audio_track_normal=0x7f02001e;
        public static final int remove_audio_track_push=0x7f02001f;
        public static final int remove_title_normal=0x7f020020;
        public static final int remove_title_push=0x7f020021;
        public static final int resize_normal=0x7f020022;
        public static final int resize_push=0x7f020023;
        public static final int restore_audio_track=0x7f020024;
        public static final int restore_audio_track_normal=0x7f020025;
        public static final int restore_audio_track_push=0x7f020026;
        public static final int right_trim_normal=0x7f020027;
        public static final int right_trim_push=0x7f020028;
        public static final int right_trim_thumb=0x7f020029;
        public static final int round_dlg=0x7f02002a;
        public static final int save_normal=0x7f02002b;
        public static final int save_push=0x7f02002c;
        public static final int screen_background_black=0x7f020048;
        public static final int snow=0x7f020044;
        public static final int text_color_normal=0x7f02002d;
        public static final int text_color_push=0x7f02002e;
        public static final int title_view_bg=0x7f02002f;
        public static final int toolbar_add_title=0x7f020030;
        public static final int toolbar_bg_color=0x7f020031;
        public static final int toolbar_cancel=0x7f020032;
        public static final int toolbar_duration=0x7f020033;
        public static final int toolbar_edit_title=0x7f020034;
        public static final int toolbar_font_size=0x7f020035;
        public static final int toolbar_grab=0x7f020036;
        public static final int toolbar_none=0x7f020037;
        public static final int toolbar_preview=0x7f020038;
        public static final int toolbar_remove_title=0x7f020039;
        public static final int toolbar_resize=0x7f02003a;
        public static final int toolbar_save=0x7f02003b;
        public static final int toolbar_text_color=0x7f02003c;
        public static final int translucent_background=0x7f020049;
        public static final int transparent_background=0x7f02004a;
        public static final int trim_bar_bg=0x7f02003d;
        public static final int trim_line=0x7f02003e;
        public static final int video_edit_time_picker=0x7f02003f;
        public static final int white=0x7f020047;
        public static final int yellow=0x7f020043;
    }
    public static final class id {
        public static final int background=0x7f050025;
        public static final int body=0x7f050013;
        public static final int color_dialog_tv=0x7f050006;
        public static final int color_grid_view=0x7f050007;
        public static final int cycle=0x7f050001;
        public static final int gridItemBackLay=0x7f050008;
        public static final int gridItemBtnImg=0x7f05000a;
        public static final int gridItemImg=0x7f050009;
        public static final int image_view_background=0x7f05001c;
        public static final int input_text_edit=0x7f05000c;
        public static final int input_text_hint=0x7f05000b;
        public static final int limited_trim_menu_cancel=0x7f050036;
        public static final int limited_trim_menu_done=0x7f050034;
        public static final int limited_trim_menu_resize=0x7f050035;
        public static final int menu_add_title=0x7f05002e;
        public static final int menu_edit_title=0x7f05002f;
        public static final int menu_about=0x7f050037;
        public static final int menu_extract_frame=0x7f05002d;
        public static final int menu_remove_audio=0x7f050032;
        public static final int menu_remove_title=0x7f050030;
        public static final int menu_resize=0x7f050031;
        public static final int menu_restore_audio=0x7f050033;
        public static final int message=0x7f050014;
        public static final int preivew_menu_save=0x7f050027;
        public static final int preview_btn_play_pause=0x7f05000f;
        public static final int preview_container_control_view=0x7f05000e;
        public static final int preview_surface_view_image=0x7f05000d;
        public static final int preview_txt_progress_current_time=0x7f050011;
        public static final int preview_txt_progress_total_time=0x7f050012;
        public static final int progress=0x7f050003;
        public static final int progress_number=0x7f050005;
        public static final int progress_percent=0x7f050004;
        public static final int repeat=0x7f050000;
        public static final int secondaryProgress=0x7f050026;
        public static final int seek_bar=0x7f050010;
        public static final int title_btn_bg_color=0x7f050019;
        public static final int title_btn_font_size=0x7f050017;
        public static final int title_btn_text_color=0x7f050018;
        public static final int title_container_control_view=0x7f050016;
        public static final int title_menu_duration=0x7f05002a;
        public static final int title_menu_edit_title=0x7f050029;
        public static final int title_menu_remove_title=0x7f05002b;
        public static final int title_menu_save=0x7f050028;
        public static final int title_surface_view_text=0x7f050015;
        public static final int trim_btn_play_pause=0x7f05001f;
        public static final int trim_container_control_view=0x7f05001e;
        public static final int trim_display_view=0x7f05001d;
        public static final int trim_menu_save=0x7f05002c;
        public static final int trim_surface_view_background=0x7f05001a;
        public static final int trim_surface_view_image=0x7f05001b;
        public static final int trim_trim_bar=0x7f050022;
        public static final int trim_txt_progress_current_time=0x7f050023;
        public static final int trim_txt_progress_total_time=0x7f050024;
        public static final int tv_left_edit_time_picker=0x7f050020;
        public static final int tv_right_edit_time_picker=0x7f050021;
        public static final int txtview_version=0x7f050002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int alert_dialog_progress=0x7f030001;
        public static final int color_dialog=0x7f030002;
        public static final int grid_item=0x7f030003;
        public static final int input_text=0x7f030004;
        public static final int preview_view=0x7f030005;
        public static final int progress_dialog=0x7f030006;
        public static final int progress_dialog_2=0x7f030007;
        public static final int title_view=0x7f030008;
        public static final int trim_view=0x7f030009;
    }
    public static final class menu {
        public static final int menu_preview=0x7f090000;
        public static final int menu_title=0x7f090001;
        public static final int menu_trim=0x7f090002;
        public static final int menu_trim_limited=0x7f090003;
    }
    public static final class string {
        /** Cannot break at this position because it is too near to the start of the video
         */
        public static final int IDS_MSG_BREAK_AT_START=0x7f070033;
        /** Cannot break at this position because it is too near to the current break
         */
        public static final int IDS_MSG_BREAK_DURING_RUN=0x7f070034;
        /** Cannot break at this position because there is not enough RAM
         */
        public static final int IDS_MSG_RAM_LOW=0x7f070035;
        /** Cannot break at this position because there is not enough RAM during running the project
         */
        public static final int IDS_MSG_RAM_LOW_DURING_RUN=0x7f070036;
        /** "About" here is the menu item to show general infomation about this app.
         */
        public static final int about=0x7f070053;
        /** Hint in "Add text title" input text dialog
         */
        public static final int add_title_dialog_hint=0x7f070010;
        /** Title of "add text title" input text dialog
         */
        public static final int add_title_dialog_title=0x7f07000f;
        /** App display title
         */
        public static final int app_dialog_title=0x7f070050;
        /** App name
         */
        public static final int app_name=0x7f070000;
        /** Prompt message when audio track is removed
         */
        public static final int audio_track_removed=0x7f070020;
        /** Prompt message when audio track is replaced by user defined audio track
         */
        public static final int audio_track_replaced=0x7f070021;
        /** Title of background color color-list dialog
         */
        public static final int bg_color_dialog_title=0x7f07001a;
        /** Cancel
         */
        public static final int cancel=0x7f070009;
        /** Tips in preview and trim view titlebar
         */
        public static final int done=0x7f07000c;
        public static final int duration_settings_10s=0x7f070040;
        public static final int duration_settings_2s=0x7f07003e;
        public static final int duration_settings_5s=0x7f07003f;
        public static final int durationformat=0x7f070001;
        /** Exit
         */
        public static final int exit=0x7f07000d;
        /** Result of extracting frame from a video edit
         */
        public static final int extract_event_fail=0x7f070015;
        public static final int extract_event_succeed=0x7f070016;
        /** Prompt message when file system changed
         */
        public static final int file_system_changed=0x7f070024;
        /** Prompt text of font size list item
         */
        public static final int fontsize_settings_large=0x7f07003d;
        /** Prompt text of font size list item
         */
        public static final int fontsize_settings_medium=0x7f07003c;
        /** Prompt text of font size list item
         */
        public static final int fontsize_settings_small=0x7f07003b;
        /** Saved frame information
         */
        public static final int frame_saved=0x7f07001e;
        /** Hint in title view text edit box
         */
        public static final int input_text_dialog_hint=0x7f070004;
        /** Title of "save" input text dialog
         */
        public static final int input_text_dialog_title_save=0x7f070003;
        /** Invalid file name input
         */
        public static final int invalid_file_name=0x7f07001d;
        /** Invalid parameters passed in from external application
         */
        public static final int invalid_parameters=0x7f070028;
        /** Prompt message when source video edit is too small
         */
        public static final int limitation_too_small=0x7f07002c;
        /** "Preview" here is the menu item to show previewing effect of resulting video edit.
         */
        public static final int menu_preview_save=0x7f070041;
        /** Text title menu - Cancel
         */
        public static final int menu_title_cancel=0x7f070045;
        public static final int menu_title_duration=0x7f070044;
        /** Text title menu - Edit-Title
         */
        public static final int menu_title_edit_text=0x7f070043;
        /** Title menu - Save
         */
        public static final int menu_title_save=0x7f070042;
        public static final int menu_trim_add_title=0x7f070048;
        public static final int menu_trim_cancel=0x7f07004f;
        /** Trim menu - done
         */
        public static final int menu_trim_done=0x7f07004e;
        public static final int menu_trim_edit_title=0x7f070049;
        /** Trim menu - extrace frame
         */
        public static final int menu_trim_extract_frame=0x7f070047;
        public static final int menu_trim_remove_audio=0x7f07004c;
        public static final int menu_trim_remove_title=0x7f07004a;
        public static final int menu_trim_resize=0x7f07004b;
        /** Trim menu save
         */
        public static final int menu_trim_save=0x7f070046;
        /** Touch menu option in trim view
         */
        public static final int menu_trim_replace_audio=0x7f07004d;
        /** Negative
         */
        public static final int no=0x7f07000b;
        /** Tips in preview and trim view titlebar
         */
        public static final int ok=0x7f070008;
        public static final int preview_before_save=0x7f07000e;
        public static final int producer_error_create_file=0x7f070014;
        public static final int producer_error_create_path=0x7f070013;
        /** IO error when producer is working
         */
        public static final int producer_error_io=0x7f070011;
        /** Target file size exceeds file size limitation when producer is working
         */
        public static final int producer_error_size_exceeded=0x7f070012;
        /** Progress dialog title for saving work
         */
        public static final int progress_dialog_title_save=0x7f070002;
        /** Prompt message when remove audio track is set
         */
        public static final int remove_audio_track=0x7f07001c;
        /** Prompt message when title is removed
         */
        public static final int remove_title=0x7f07001b;
        /** Prompt text of resize settings option
         */
        public static final int resize_settings_original=0x7f070037;
        /** Prompt text of resize settings option
         */
        public static final int resize_settings_qcif=0x7f070038;
        /** Prompt text of resize settings option
         */
        public static final int resize_settings_qvga=0x7f070039;
        /** Prompt text of resize settings option
         */
        public static final int resize_settings_vga=0x7f07003a;
        /** Confirm save before exit
         */
        public static final int save_on_exit=0x7f070026;
        /** Prompt message when save video edit successfully
         */
        public static final int save_successfully=0x7f070027;
        /** Confirm save text title before exit
         */
        public static final int save_title_on_exit=0x7f070051;
        /** Saving canceled
         */
        public static final int saving_canceled=0x7f07002e;
        /** Prompt message when sdcard is moved out
         */
        public static final int sdcard_not_in=0x7f070025;
        /** Prompt message when sdcard is removed
         */
        public static final int sdcard_removed=0x7f070023;
        /** Prompt message of single choice dialog title for duration
         */
        public static final int single_choice_dialog_duration=0x7f070007;
        /** Prompt message of single choice dialog title for font size
         */
        public static final int single_choice_dialog_fontsize=0x7f070006;
        /** Prompt message of single choice dialog title for resize
         */
        public static final int single_choice_dialog_resize=0x7f070005;
        /** Source file not exists
         */
        public static final int source_file_not_exists=0x7f07002b;
        /** Exceeds the limitation of target file when turn off "limit output size"
         */
        public static final int target_file_exists_limited_off=0x7f070029;
        /** Exceeds the limitation of target file when turn on "limit output size"
         */
        public static final int target_file_exists_limited_on=0x7f07002a;
        /** Title of text color dialog
         */
        public static final int text_color_dialog_title=0x7f070019;
        /** Prompt message when text title is removed
         */
        public static final int title_reomved=0x7f070022;
        /** Unknown error
         */
        public static final int unknown_error=0x7f070030;
        /** Unsupported screen size
         */
        public static final int unsupported_screen_size=0x7f07002f;
        /** Video file format not supported
         */
        public static final int unsupported_video_format=0x7f07002d;
        /** Video Editor is running in background
         */
        public static final int velite_is_running=0x7f070052;
        /** Alert info of starting position of trim view
         */
        public static final int video_ending_part_discarded=0x7f070032;
        /** Playback error.
By default, it shows this alert info.
         */
        public static final int video_play_error=0x7f070031;
        /** Prompt message when file name is empty
         */
        public static final int video_save_name_none=0x7f070017;
        /** Prompt message when text title is empty
         */
        public static final int video_title_none=0x7f070018;
        /** Prompt message when video is successfully saved
         */
        public static final int video_saved=0x7f07001f;
        /** Positive
         */
        public static final int yes=0x7f07000a;
    }
    public static final class style {
        public static final int Theme_roundDlg=0x7f080000;
        public static final int Theme_square_progress_dialog=0x7f080001;
    }
    /** Attribute arrays and offsets used by ArcVEProgressBar, ArcVESeekBar, ArcVETrimBar and ArcVETheme.
     */
    public static final class styleable {
        /**
          <p>This symbol is the offset where the {@link R.attr#max}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be an integer value, such as "<code>100</code>".
        */
        public static final int ArcVEProgressBar_max = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#progress}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be an integer value, such as "<code>100</code>".
        */
        public static final int ArcVEProgressBar_progress = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#secondaryProgress}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be an integer value, such as "<code>100</code>".
        */
        public static final int ArcVEProgressBar_secondaryProgress = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#indeterminate}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
        */
        public static final int ArcVEProgressBar_indeterminate = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#indeterminateOnly}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be a boolean value, such as "<code>true</code>" or
<code>false</code>.
        */
        public static final int ArcVEProgressBar_indeterminateOnly = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#indeterminateDrawable}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be a reference to another resource, in the form
"<code>@[<i>package</i>:]<i>type</i>/<i>name</i></code>" or to a
theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
        */
        public static final int ArcVEProgressBar_indeterminateDrawable = 5;
        /**
          <p>This symbol is the offset where the {@link R.attr#progressDrawable}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be a reference to another resource, in the form
"<code>@[<i>package</i>:]<i>type</i>/<i>name</i></code>" or to a
theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".
        */
        public static final int ArcVEProgressBar_progressDrawable = 6;
        /**
          <p>This symbol is the offset where the {@link R.attr#indeterminateDuration}
          attribute's value can be found in the ArcVEProgressBar array.
          
<p>May be an integer value, such as "<code>100</code>".
        */
        public static final int ArcVEProgressBar_indeterminateDuration = 7;
        public static final int ArcVEProgressBar_indeterminateBehavior = 8;
        
        /** some defines for ProgressBar style
		 */
        public static final int ArcVEProgressBar_minWidth=0x00000009;
        public static final int ArcVEProgressBar_maxWidth=0x0000000a;
        public static final int ArcVEProgressBar_minHeight=0x0000000b;
        public static final int ArcVEProgressBar_maxHeight=0x0000000c;
        public static final int ArcVEProgressBar_offsetTop=0x0000000d;
        public static final int ArcVEProgressBar_offsetBottom=0x0000000e;
        
        public static final int ArcVEProgressBar_interpolator=0x0000000f;
    	
    	public static final int[] ArcVEProgressBar = {
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        	0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        	0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
        	0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
    	
    	public static final int ArcVESeekBar_thumb = 0;
    	public static final int ArcVESeekBar_thumbOffset = 1;
    	
    	public static final int[] ArcVESeekBar = {
			0x7f010010, 0x7f010011
		};
    	
    	public static final int ArcVETrimBar_leftThumb = 0;
    	public static final int ArcVETrimBar_rightThumb = 1;
    	public static final int ArcVETrimBar_limitedThumb = 2;
    	public static final int ArcVETrimBar_leftLimitedThumb = 3;
    	
		public static final int ArcVETrimBar_leftThumbOffsetX = 4;
		public static final int ArcVETrimBar_leftThumbOffsetY = 5;
		public static final int ArcVETrimBar_rightThumbOffsetX = 6;
		public static final int ArcVETrimBar_rightThumbOffsetY = 7;
		
    	public static final int ArcVETrimBar_sensingRadius = 9;
    	public static final int ArcVETrimBar_mutexRadius = 8;
		
    	public static final int[] ArcVETrimBar = {
			0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
		};
    	
    	public static final int ArcVETheme_disabledAlpha = 0;
    	public static final int ArcVETheme_progressBarStyle = 1;
    	public static final int ArcVETheme_progressBarStyleHorizontal = 2;
    	public static final int ArcVETheme_progressBarStyleSmall = 3;
    	public static final int ArcVETheme_progressBarStyleSmallTitle = 4;
    	public static final int ArcVETheme_progressBarStyleLarge = 5;
    	public static final int ArcVETheme_seekBarStyle = 6;
    	public static final int ArcVETheme_trimBarStyle = 7;
    	
    	public static final int[] ArcVETheme = {
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
		};
    }
}
