/*
 * Runs the screen for adding or editing a single video title. The text is drawn on a
 * TextSurfaceView placed inside the free display area, and the user can pick font size, text
 * color, background color and on-screen duration. On save, the rendered pixels and the restorable
 * state go back to the panel controller, and the chosen values are written to native ini settings.
 * enter must run first: it reads the caller's bundle and native settings, computes mDisplayRect
 * and mTargetRect, then calls init, which builds the views from them. Each dialog keeps a current,
 * previous and original choice index so cancel and modification checks work.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.systemevent.SDCardManager;
import com.arcsoft.videoeditorlite.util.ArcVEUtils;
import com.arcsoft.videoeditorlite.util.Constants;
import com.arcsoft.videoeditorlite.util.LayoutDef;
import com.arcsoft.videoeditorlite.util.MVEComDef;
import com.arcsoft.videoeditorlite.view.TextSurfaceView;
import com.arcsoft.videoeditorlite.widget.ColorDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs are opened by id through the activity, and their results come back through the IHas...
 * callbacks below. Surface lifecycle, text info and drag events come back through the three
 * TextSurfaceView interfaces.
 */
public class TitlePanel extends AbstractPanel implements TextSurfaceView.TextSurfaceListener,
                                                         TextSurfaceView.ITextInfoTrustee,
                                                         TextSurfaceView.TextDraggingListener,
                                                         IHasSurface,
                                                         IHasSingleChoiceDialog,
                                                         IHasOptionsMenu,
                                                         IHasTextEntryDialog,
                                                         IHasMessageDialog
{
	// Defs	
	private static final String TAG                    = "TitlePanel";

	// Message ids for ControlViewEventHandler
	private static final int CONTROL_VIEW_SHOW = 1;
	/**
	 * In this class only CONTROL_VIEW_HIDE is posted, by showControlView; destroy removes both
	 * ids.
	 */
	private static final int CONTROL_VIEW_HIDE = 2;
	
	/**
	 * Opaque ARGB white and black, used as the fallback text color when text and background colors
	 * would be the same.
	 */
	private static final int COLOR_DEF_WHITE           = 0xFFFFFFFF;
    private static final int COLOR_DEF_BALCK           = 0xFF000000;
    
    // number of supported items, item value in millisecond
    private static final int[] SUPPORT_TITLE_FRAME_DURATION = {2000, 5000, 10000};    
    
	// constant for configuration of title font info
	private static final float FONT_INFO_DEFAULT_SCALE = 0.0F;
	/**
	 * These go into every font info bundle built by the two draw methods; only size and color
	 * vary.
	 */
	private static final int FONT_INFO_DEFAULT_FORMAT  = 9;
	private static final int FONT_INFO_DEFAULT_STYLE   = 0;
	private static final int FONT_INFO_DEFAULT_ALIGN   = 0;
	/**
	 * While false, hideControlView returns at once, so the timer, toggles and drags never make the
	 * control area invisible.
	 */
	private static final boolean IS_AUTO_HIDE           = false;
	
    private TextSurfaceView mTextSurfaceView      = null;
    
    /**
     * Font size dialog index (0 small, 1 normal, 2 big): the Which field is the tentative pick
     * inside the open dialog, and the Previous field is the last confirmed pick, restored on
     * cancel.
     */
    private int  mPreviousFontSizeDialogWhichItem = 0;
    private int  mFontSizeDialogWhichItem         = 0;
    /**
     * Duration indexes point into SUPPORT_TITLE_FRAME_DURATION, e.g. 1 means 5000 ms; same
     * current/previous split as the font size pair.
     */
    private int  mPreviousDurationDialogWhichItem   = 0;
    private int  mDurationDialogWhichItem           = 0;
    /**
     * Duration index an edited title had on entry, compared in isTitleModified.
     */
    private int  mOriDurationDialogWhichItem      = 0;
    
    /**
     * True only between the surface created and destroyed callbacks; getSurface returns null
     * outside that window.
     */
    private boolean mIsTextSurfaceCreated         = false;
    
    /**
     * Links onKeyDown to onKeyUp: true means the back press was taken by the save dialog, so the
     * matching key-up must not leave the panel.
     */
    private boolean mEatBackKey                   = false;
    
    // title string
    private String  mTitleText                    = null;
    
    
    /**
     * Both are ARGB ints; the background starts fully transparent.
     */
    private int     mTitleColor                   = 0;
    private int     mBGColor                      = 0x00000000;
    /**
     * Keys are font size dialog item indexes, values are the pixel sizes the caller passed to
     * enter.
     */
    private Map<Integer, Integer>  mFontSizeMap                  = null;
    
    // Control area relative
    private boolean mControlViewTouched              = false;
    private View    mControlView                     = null;
    /**
     * Delay in ms before the control area hide message fires; enter replaces it with the native
     * control area setting.
     */
    private int     mControlAreaTimeout              = 6000;    
    
    private ControlViewEventHandler mControlViewEventHandler  = null;
    private ISingleChoiceDialogInit mISingleChoiceDialogInitInterface = null;
    private int     mFontSizeBig                      = 0;
    private int     mFontSizeNormal                   = 0;
    private int     mFontSizeSmall                    = 0;
    private int     mFontSizeCur                      = 0;
    
    /**
     * When true, the next accepted title text is drawn at the default location instead of the last
     * one; init clears it.
     */
    private boolean mTitleRemoved                     = false;
    /**
     * mInitParameter copies the caller's bundle for a new title. mSavedTextInfo holds the frame
     * info restored for an edited title. mStoragedTextInfo collects what the surface hands over
     * through onStorageTextInfo and is created only for a new title.
     */
    private Bundle  mInitParameter                    = null;
    private Bundle  mSavedTextInfo                    = null;
    private Bundle  mStoragedTextInfo                 = null;
    // used to build textSurfaceView
    private Rect    mDisplayRect                      = null;
    /**
     * mDisplayRect is the on-screen rect of the text surface, below the toolbar; mTargetRect is
     * the output-sized rect whose width and height go with the saved pixels.
     */
    private Rect    mTargetRect                       = null;
    
    /**
     * Set when the window loses focus, so the next surface change keeps the text where it was
     * instead of resetting it; cleared after that redraw.
     */
    private boolean  mFocusChanged                    = false;
    /**
     * mEditTitle means an existing title is being edited. mEditTitleChanged comes from the caller
     * and forces the title to count as modified. mTextDragged records any drag of the text.
     */
    private boolean  mEditTitle                       = false;
    private boolean  mEditTitleChanged                = false;
    private boolean  mTextDragged                     = false;
    private String   mOriginalTitleText               = null;
    
    /**
     * Text color, background color and font size of an edited title on entry, kept to detect
     * changes.
     */
    private int      mOriTitleColor                   = 0;
    private int      mOriBGColor                      = 0;
    private int		mOriFontSizeCur                  = 0;
    
    /**
     * Video frame size from the native side; its aspect shapes both rects.
     */
    private int      mVideoFrameWidth                 = 0;
    private int      mVideoFrameHeight                = 0;
   
    private ITextEntryDialogInit mTextEntryDialogInitInterface= null;
    /**
     * Character limit for the title entry dialog, from the caller.
     */
    private int      mMaxTextCount                             = 0;
    
    /**
     * The constructors only forward to AbstractPanel; enter must still run before the panel is
     * usable, because it builds the rects and sizes that init needs.
     */
    public TitlePanel()
    {
    	super();    	
    }

    public TitlePanel(Activity activity)
    {
    	super(activity);     		
    }

    public TitlePanel(Activity activity, IPanelSwitcher panelController)
    {
    	super(activity, panelController);
    }

    public TitlePanel(Activity activity, IPanelSwitcher panelController, int previousPanelID)
    {
    	super(activity, panelController, previousPanelID); 
    }

    
    /**
     * Keeps all state and reports success.
     */
    @Override
    public int reset()
    {
        return 0; 
    }

    /**
     * Runs on the looper given at construction; init passes the looper of the thread that builds
     * the views, so show and hide touch the views on that thread.
     */
    private class ControlViewEventHandler extends Handler {
        public ControlViewEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CONTROL_VIEW_SHOW:
            	showControlView(mControlAreaTimeout);
            	break;
            	
            case CONTROL_VIEW_HIDE:
                hideControlView();
                break;
            
            default:
                break;
            }
        }
    }

    /**
     * Must follow enter: initTextSurface reads mDisplayRect, and the font size map uses the sizes
     * enter read. The order also matters here, because initControllerView creates the handler that
     * showControlView posts to.
     */
    @Override
    public int init()
    {
    	mActivity.setContentView(R.layout.title_view);

    	initTextSurface();

    	// initialize control view relative components
        initControllerView();

    	mEatBackKey = true;

    	// font size dialog item -> font size
    	mFontSizeMap = new HashMap<Integer, Integer>();
    	// Index order small, normal, big is what the font size dialog item indexes map to.
    	mFontSizeMap.put(0, mFontSizeSmall);
        mFontSizeMap.put(1, mFontSizeNormal);
        mFontSizeMap.put(2, mFontSizeBig);
        
        mTitleRemoved = false;
        mFocusChanged = false;
 
        return 0;
    }

    /**
     * Places the surface on mDisplayRect and registers this panel for surface, text info and drag
     * callbacks. The created flag starts false because the surface exists only after its created
     * callback.
     */
    private void initTextSurface()
    {    	
    	mTextSurfaceView = (TextSurfaceView)mActivity.findViewById(R.id.title_surface_view_text);
    	if (mTextSurfaceView != null)
    	{
    		mTextSurfaceView.setLayoutParams(mDisplayRect.left, mDisplayRect.top, mDisplayRect.width(), mDisplayRect.height());     	
        	mTextSurfaceView.setTextSurfaceListener(this);
        	mTextSurfaceView.setTextInfoTrustee(this);
        	mTextSurfaceView.setTextDraggingListener(this);
        	mTextSurfaceView.setOnTouchListener(mSurfaceViewOnTouchListener);
        	mIsTextSurfaceCreated = false;    	
    	}
    }
    
    /**
     * A down touch on the text area toggles the control area, unless the control view has just
     * flagged the touch as its own; then only the flag is cleared. Returning false lets the
     * surface still handle the touch for dragging.
     */
    private View.OnTouchListener mSurfaceViewOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(!mControlViewTouched)
                {
                	toggleControlViewVisiblity();                                        
                }
                else
                {
                	mControlViewTouched = false;
                }
				break;
			}
			return false;
		}
    };
    
    /**
     * Finds the control area and wires the font size, text color and background color buttons.
     * mISingleChoiceDialogInitInterface must already be set before the font size button is tapped.
     */
    private void initControllerView()
    {  
        mControlView =  mActivity.findViewById(R.id.title_container_control_view);

        ImageButton fontSizeButton = (ImageButton) mActivity.findViewById(R.id.title_btn_font_size);
        fontSizeButton.setAdjustViewBounds(true);
        fontSizeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Syncs the dialog index with the current size first, so the dialog opens with the
                // size in use checked.
                setFontSizeWhichItem();
                mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(Constants.DIALOG_FONT_SIZE, mFontSizeDialogWhichItem);
                mActivity.showDialog(Constants.DIALOG_FONT_SIZE);
            }
        });
        
        ImageButton textColorButton = (ImageButton) mActivity.findViewById(R.id.title_btn_text_color);
        textColorButton.setAdjustViewBounds(true);        
        // Shrinks the button drawable's bounds by screen density; see adjustUIScale.
        adjustUIScale(textColorButton.getDrawable());
        
        textColorButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {        	    
        		final ColorDialog tcd = new ColorDialog(mActivity);
        		tcd.Init(
        			mActivity.getString(R.string.text_color_dialog_title),
        			false,
        			new ColorDialog.IColorDialogListener()
        			{
        				@Override
        				public void onColorSelected(int color) {
        					// Text must differ from the background: a pick equal to the background
        					// becomes black, or white if the pick was black. Example: background
        					// red, red picked, text turns black.
        					if (color == mBGColor)
        					{
        						if(COLOR_DEF_BALCK == color)
        						{
        							mTitleColor = COLOR_DEF_WHITE;
        						}
        						else
        						{
        							mTitleColor = COLOR_DEF_BALCK;
        						}
        					}
        					else
        					{
        						mTitleColor = color;
        					}

        					// Redraws at the last location so a dragged position survives the
        					// color change, and restarts the control area timer.
        					drawTextToBufAtLastLocation();
            				showControlView(mControlAreaTimeout);
        					
        					// Each dialog object is destroyed after its single use; a new one is
        					// built on every tap.
        					tcd.destroy();
        				}

        				@Override
        				public void onColorDialogCanceled() {
        				    showControlView(mControlAreaTimeout);
        					tcd.destroy();
        				}
        			}
        		);
        		tcd.show();
        	}
        });
        
        ImageButton bgColorButton = (ImageButton) mActivity.findViewById(R.id.title_btn_bg_color);
        bgColorButton.setAdjustViewBounds(true);      
        adjustUIScale(bgColorButton.getDrawable());
        
        bgColorButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                
                final ColorDialog bcd = new ColorDialog(mActivity);
                bcd.Init(
                    mActivity.getString(R.string.bg_color_dialog_title),
                    false,
                    new ColorDialog.IColorDialogListener()
                    {
                        @Override
                        public void onColorSelected(int color) {
                            // Here the text color gives way instead: if the new background equals
                            // the current text color, the text becomes black, or white if that
                            // color is black. Example: white text, white background picked, text
                            // turns black and the background turns white.
                            if (color == mTitleColor)
                            {
                                if(COLOR_DEF_BALCK == color)
                                {
                                    mTitleColor = COLOR_DEF_WHITE;
                                }
                                else
                                {
                                    mTitleColor = COLOR_DEF_BALCK;
                                }
                            }

                            mBGColor = color;
                            drawTextToBufAtLastLocation();
                            showControlView(mControlAreaTimeout);
                            
                            bcd.destroy();
                        }

                        @Override
                        public void onColorDialogCanceled() {
                            showControlView(mControlAreaTimeout);
                            bcd.destroy();
                        }
                    }
                );
                bcd.show();
            }
        });
        
        // Created before the first showControlView below, which posts the hide message to it.
        mControlViewEventHandler = new ControlViewEventHandler(Looper.myLooper());
        
        mControlView.setOnTouchListener(mControlViewOnTouchListener);
        // The touched flag set right after showing means the first down touch on the text area
        // only clears the flag instead of toggling the control area.
        showControlView(mControlAreaTimeout);
        mControlViewTouched = true;
    }
    
    /**
     * Any down, move or up on the control area restarts the hide timer and sets the flag, so the
     * surface or panel touch handler does not toggle the area for the same touch. Returning false
     * leaves the event to the child buttons.
     */
    private View.OnTouchListener mControlViewOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				showControlView(mControlAreaTimeout);
		 		mControlViewTouched = true;
		 		break;
			}
			return false;
		}
    };
            
    /**
     * Moves the bottom margin by the gap between the default and actual status bar heights, e.g.
     * default 25 and actual 38 gives -13, so the margin shrinks by 13. The height becomes the free
     * display height minus the new margin.
     */
    private int adjustControlViewLayout()
    {
        ArcVEUtils utils = ArcVEUtils.getInstance();
        int yoffset = Constants.DEFAULT_STATUSBAR_HEIGHT - utils.getStatusBarHeight();                  // modify title control area bottom margin
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mControlView.getLayoutParams();
        lp.bottomMargin = lp.bottomMargin + yoffset;
        
        lp.height = utils.getFreeDisplayHeight(false, false) - lp.bottomMargin;
        
        mControlView.setLayoutParams(lp);

        return 0;
    }
            
    /**
     * Keeps the drawable's left and top, and sets width and height to the intrinsic size divided
     * by density, rounded by RectF.round. Example: 72x72 at density 1.5 gives 48x48 bounds.
     */
    private int adjustUIScale(final Drawable drawable)
    {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        float density = metrics.density;

        RectF originalBounds = new RectF(drawable.getCurrent().copyBounds());
        originalBounds.right = originalBounds.left + width / density;
        originalBounds.bottom = originalBounds.top + height / density;
        Rect adjustedBounds = new Rect();
        originalBounds.round(adjustedBounds);
        
        drawable.setBounds(adjustedBounds);
        
        return 0;
    }
                
    /**
     * Clears and drops bundles, the map and the rects. Pending show and hide messages are removed
     * before the handler is dropped, so none runs against the cleared control view. The surface is
     * destroyed, and everything under the content root is removed so the next panel starts from an
     * empty content view; then the base class finishes.
     */
    @Override
    public int destroy()
    {            
    	mTextEntryDialogInitInterface = null;    	
    	
    	if(mSavedTextInfo != null)
    	{
    		mSavedTextInfo.clear();
            mSavedTextInfo = null;
    	}
    	
        mTargetRect = null;
        mDisplayRect = null; 
           
    	if (mInitParameter != null)
    	{
            mInitParameter.clear();
            mInitParameter = null;
    	}

    	if(mStoragedTextInfo != null)
    	{
    		mStoragedTextInfo.clear();
            mStoragedTextInfo = null;
    	}
        
        if(mFontSizeMap != null)
        {
            mFontSizeMap.clear();
            mFontSizeMap = null;
        }
            
    	mTitleText = null;  
        	
    	mISingleChoiceDialogInitInterface = null;    	
        
        if(mControlViewEventHandler != null)
        {
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_SHOW);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler = null;
        }
            
        mControlView = null;
    	
    	if(mTextSurfaceView != null)
    	{
            mTextSurfaceView.destroy();
            mTextSurfaceView = null;
    	}

        // remove everything under the content view
        if (mActivity != null)
        {
            ViewGroup root = (ViewGroup)mActivity.findViewById(android.R.id.content);
            if (root != null)
            {
                root.removeAllViews();
            }
        }
            
        return super.destroy(); 
    }

    /**
     * Needs a non-null bundle, otherwise it returns -1 with nothing changed. All dialog indexes
     * start at 0 before being filled from either the new-title or the edited-title branch.
     */
    @Override
    public int enter(Bundle param)
    {
    	if(param == null)
    	{
    		return -1;
    	}
        
        mPreviousFontSizeDialogWhichItem = 0;
        mFontSizeDialogWhichItem         = 0;
        mPreviousDurationDialogWhichItem   = 0;
        mDurationDialogWhichItem         = 0;
        mOriDurationDialogWhichItem      = 0;
        
        // Both flags default to false when absent, so a bundle without them is treated as a new
        // title.
        mEditTitle          = param.getBoolean("edit_title", false);
        mEditTitleChanged   = param.getBoolean("edit_title_changed", false);
        
        mTitleText          = param.getString("add_title_text");
        // Kept for the text comparison in isTitleModified.
        mOriginalTitleText  = mTitleText;
        
        mTextDragged        = false;

    
        // Both take the size choices and the text limit from the caller. A new title takes colors
        // and size from the caller too and the duration from the stored settings; an edited title
        // restores its colors, size and duration from the saved text info instead.
        mFontSizeSmall    = param.getInt("text_param_font_size_small");
        mFontSizeNormal   = param.getInt("text_param_font_size_normal");
        mFontSizeBig      = param.getInt("text_param_font_size_big");
        mMaxTextCount     = param.getInt("text_param_max_text_count");
        if (!mEditTitle)
        {        
            mTitleColor       = param.getInt("text_param_font_fore_color");
            mBGColor          = param.getInt("text_param_font_bg_color");
            mFontSizeCur      = param.getInt("text_param_font_size_cur");
            
            Bundle titleFrameParam = new Bundle();
            // A failed native read returns -1 before init, so no views are built.
            if(mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_TITLEFRAMEPARAM, titleFrameParam) != 0)
            {
            	return -1;
            }
            
            int    titleFrameDuration = titleFrameParam.getInt("text_frame_duration");
            // If the stored duration is not one of the supported values, the index stays 0 (2000
            // ms).
            setTitleFrameDuration(titleFrameDuration);
            
            mStoragedTextInfo = new Bundle();
            
            mInitParameter = new Bundle();   
            // mStoragedTextInfo exists only on this branch, so onStorageTextInfo relies on a new
            // title.
            mInitParameter.putAll(param);    
        }
        else
        {
            mSavedTextInfo = new Bundle();
            
            // get duration item
            mDurationDialogWhichItem         = param.getBundle("saved_text_info").getInt("text_frame_duration_item");
            mPreviousDurationDialogWhichItem = mDurationDialogWhichItem;
            mOriDurationDialogWhichItem      = mDurationDialogWhichItem;
            
            // get saved_text_frame_info
            mSavedTextInfo.putAll(param.getBundle("saved_text_info").getBundle("saved_text_frame_info"));
            
            // save font info
            Bundle  fontInfo = mSavedTextInfo.getBundle("font_info");            
            // Color and size come from the saved font info, background from the frame info; the
            // originals feed isTitleModified.
            mOriTitleColor   = fontInfo.getInt("font_color");
            mOriBGColor      = mSavedTextInfo.getInt("text_bg_color");
            mOriFontSizeCur  = fontInfo.getInt("font_size");
            mTitleColor      = mOriTitleColor;
            mBGColor         = mOriBGColor;
            mFontSizeCur     = mOriFontSizeCur;
        }

        Bundle videoInfo = new Bundle();
        // Only the frame width and height are read from the returned video info.
        mJNIInterface.Native_VEGetVideoInfo(null, videoInfo);
        mVideoFrameWidth = videoInfo.getInt("videoinfo_frame_width");
        mVideoFrameHeight = videoInfo.getInt("videoinfo_frame_height");
        
        Rect videoFrame = new Rect(0, 0, mVideoFrameWidth, mVideoFrameHeight);
        
        ArcVEUtils utils = ArcVEUtils.getInstance();
        int freeDisplayWidth  = utils.getFreeDisplayWidth();
        int freeDisplayHeight = utils.getFreeDisplayHeight(false, false);
        
        LayoutDef layoutDef = LayoutDef.getInstance();
        int nToolbarHeight = LayoutDef.TITLE_TOOLBAR_HEIGHT[layoutDef.getScreenType()];            

        // The toolbar height for this screen type comes off the free height, so the text area sits
        // below the toolbar.
        freeDisplayHeight -= nToolbarHeight;   // we must subtract the height of title toolbar.  
        
        Rect displayRect = new Rect(0, 0, freeDisplayWidth, freeDisplayHeight);
        
        // The rect is built from the free area, which already excludes the toolbar, and starts at
        // y 0; it is then shifted down by the toolbar height so it lies below the toolbar on
        // screen.
        Rect textDisplayRect = ArcVEUtils.getScaledDownRect(displayRect, videoFrame);
        
        mDisplayRect = new Rect(0, 0, 0, 0);
        
        textDisplayRect.top += nToolbarHeight;
        textDisplayRect.bottom += nToolbarHeight;
        
        mDisplayRect.set(textDisplayRect);

        // Built from the maximum output rect with the same helper; its size is what saveTitle
        // reports with the pixels.
        Rect targetRect = ArcVEUtils.getMaxOutputRect();
        
        Rect textTargetRect = ArcVEUtils.getScaledDownRect(targetRect, videoFrame);
        
        mTargetRect = new Rect(0, 0, 0, 0);
        
        mTargetRect.set(textTargetRect);
        
        Bundle controlAreaParam = new Bundle();
        // A failed read of the control area settings returns -1 before init.
        if(mJNIInterface.Native_VEGetIniParameter(MVEComDef.MVE_INI_SECTION_CONTROLAREAPARAM, controlAreaParam) != 0)
        {
            return -1;
        }
        else
        {
            mControlAreaTimeout = controlAreaParam.getInt("controlarea_timeout");
        }
        
        // init runs only after sizes, rects and timeout are ready; the native side is then told
        // this panel is active.
        init();
        mJNIInterface.Native_VESwitchPanel(MVEComDef.VE_LITE_PANEL_TITLE, new Bundle());
        return 0;
    }

    @Override
    public int leave()
    {
        return 0;
    }
             
    @Override
    public int onCommand(int cmdID, Bundle wParam, Bundle lParam)
    {
        return 0;
    }

    @Override
    public int onNotify(int eventID, Bundle wParam, Bundle lParam)
    {
        return 0;
    }
            
    @Override
    public int onNativeCallback(int eventId, Bundle wParam, Bundle lParam)
    {
        return 0;
    }

    @Override
    protected int getCurrentPanelID()
    {
    	return MVEComDef.VE_LITE_PANEL_TITLE;
    }  

    /**
     * Linear search of the supported durations. A match sets both current and previous index and
     * returns 0, e.g. 5000 gives item 1; any other value returns -1 and leaves the indexes as they
     * were.
     */
    public int setTitleFrameDuration(int titleFrameDuration)
    {
        for(int item = 0; item < SUPPORT_TITLE_FRAME_DURATION.length; item++)
        {
            if(titleFrameDuration == SUPPORT_TITLE_FRAME_DURATION[item])
            {
                mDurationDialogWhichItem = item;
                mPreviousDurationDialogWhichItem = mDurationDialogWhichItem;
                return 0;
            }
        }
        
        return -1;
    }

    /**
     * Visible hides, anything else shows with the configured timeout.
     */
    private void toggleControlViewVisiblity()
    {
        if(mControlView.getVisibility() == View.VISIBLE)
        {
            hideControlView();
        }
        else
        {
            showControlView(mControlAreaTimeout);
        }
    }

    /**
     * Shows the control area on top and gives it focus. With a positive timeout, any pending hide
     * is removed and a new one posted, so only the latest call counts: a touch at 2 s with 6000 ms
     * moves the hide to 8 s.
     */
    private void showControlView(int timeout)
    {
        mControlView.setVisibility(View.VISIBLE);
        mControlView.bringToFront();
        mControlView.setFocusable(true);
        mControlView.setFocusableInTouchMode(true);
        if(mControlView.isFocusable() && mControlView.isFocusableInTouchMode())
        {
            mControlView.requestFocus();
        }

        if(timeout > 0)
        {
            Message msg = mControlViewEventHandler.obtainMessage(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.removeMessages(CONTROL_VIEW_HIDE);
            mControlViewEventHandler.sendMessageDelayed(msg, timeout);
        }
    }
    
    /**
     * Control is never hidden while IS_AUTO_HIDE is false; only then is it made invisible.
     */
    private void hideControlView()
    {
        if(!IS_AUTO_HIDE)
        {
            return;
        }

        mControlView.setVisibility(View.INVISIBLE);
    }
        
    /**
     * Bundles current size and color with the fixed defaults and lets the surface choose its
     * default placement; used for the first draw of a new title.
     */
    private int drawTextToBufAtDefaultLocation()
    {
    	// initialize the font info
        Bundle fontInfo = new Bundle();
        fontInfo.putInt("font_size", mFontSizeCur);
        fontInfo.putInt("font_color", mTitleColor);
        fontInfo.putInt("font_aligh", FONT_INFO_DEFAULT_ALIGN);
        fontInfo.putFloat("font_scale", FONT_INFO_DEFAULT_SCALE);
        fontInfo.putInt("font_format", FONT_INFO_DEFAULT_FORMAT);
        fontInfo.putInt("font_style", FONT_INFO_DEFAULT_STYLE);
        
        // draw text on text surface
        mTextSurfaceView.drawTextAtDefaultLocation(mTitleText, fontInfo, mBGColor);

    	return 0;
    }
    
    /**
     * Same font bundle as the default draw, but the surface keeps the last placement, so drags
     * survive size, color and text changes.
     */
    private int drawTextToBufAtLastLocation()
    {
    	// initialize the font info
        Bundle fontInfo = new Bundle();
        fontInfo.putInt("font_size", mFontSizeCur);
        fontInfo.putInt("font_color", mTitleColor);
        fontInfo.putInt("font_aligh", FONT_INFO_DEFAULT_ALIGN);
        fontInfo.putFloat("font_scale", FONT_INFO_DEFAULT_SCALE);
        fontInfo.putInt("font_format", FONT_INFO_DEFAULT_FORMAT);
        fontInfo.putInt("font_style", FONT_INFO_DEFAULT_STYLE);
        
        // draw text on text surface
        mTextSurfaceView.drawTextAtLastLocation(mTitleText, fontInfo, mBGColor);
    	
    	return 0;
    }
    
    /**
     * Applies the confirmed font size index: an index missing from the map returns -1 and changes
     * nothing; otherwise, e.g. index 2, mFontSizeBig becomes current and the text is redrawn in
     * place.
     */
    private int doFontResize()
    {
    	if(!mFontSizeMap.containsKey(mFontSizeDialogWhichItem))
    	{
    		return -1;
    	}

    	mFontSizeCur = mFontSizeMap.get(mFontSizeDialogWhichItem);
                
    	drawTextToBufAtLastLocation();
        return 0;
    }

    private int storeDuration()
    {        
    	return 0;
    }
    
    /**
     * Goes back with an empty bundle, so no has_title entry reaches the controller; a nonzero
     * controller result is passed on.
     */
    private int	removeTitle()
    {
        Bundle param = new Bundle();
        
        int res = mPanelController.handlePanelBack(getCurrentPanelID(), param);
        if(res != 0)
        {
        	return res;
        }
        
        return 0;
    }
    
    /**
     * Sends the title pixels and target size back to the controller, together with saved_text_info
     * (surface text info plus duration index), which enter reads when the title is edited again.
     * Only after the controller accepts is the frame marked refreshed. Then colors, size and
     * duration are written to native ini as defaults for the next title; the first native failure
     * returns its code and skips the later write.
     */
    private int saveTitle()
    {     
    	int[] textBMPPixels = mTextSurfaceView.getTextBMPPixels();
        
        int textFrameDuration = getTextFrameDuration();
        
        Bundle initParamTitle = new Bundle();
        initParamTitle.putBoolean("has_title", true);
        initParamTitle.putString("tilte_text", mTitleText);
        initParamTitle.putIntArray("text_bmp_pixels", textBMPPixels);
        initParamTitle.putInt("text_frame_width", mTargetRect.width());
        initParamTitle.putInt("text_frame_height", mTargetRect.height());       	  
        initParamTitle.putInt("text_frame_duration", textFrameDuration);
                
        Bundle extraParam = new Bundle();
        extraParam.putBoolean("has_title", true);
        extraParam.putString("tilte_text", mTitleText);
        extraParam.putBundle("title_frame_param", initParamTitle);
        
        Bundle stateOnLeave = new Bundle();
        
        // set saved_text_frame_info
        stateOnLeave.putBundle("saved_text_frame_info", mTextSurfaceView.getCurrentTextInfo());

        // set text_frame_duration_item
        stateOnLeave.putInt("text_frame_duration_item", mDurationDialogWhichItem);

        extraParam.putBundle("saved_text_info", stateOnLeave);
                
        int res = mPanelController.handlePanelBack(getCurrentPanelID(), extraParam);
        if(res != 0)
        {
            return res;
        }
        else
        {
            ArcVEUtils utils = ArcVEUtils.getInstance();
            utils.setTitleFrameRefreshed(true);
        }
        
        Bundle textParam = new Bundle();

        textParam.putInt("text_param_font_size_cur", mFontSizeCur);
        textParam.putInt("text_param_font_fore_color", mTitleColor);
        textParam.putInt("text_param_font_bg_color", mBGColor);
        
        res = mJNIInterface.Native_VESetIniParameter(MVEComDef.MVE_INI_SECTION_TEXTPARAM, textParam);
        if(res != 0)
        {
        	return res;
        }
        
        Bundle titleFrameParam = new Bundle();        
        titleFrameParam.putInt("text_frame_duration", textFrameDuration);
        
        res = mJNIInterface.Native_VESetIniParameter(MVEComDef.MVE_INI_SECTION_TITLEFRAMEPARAM, titleFrameParam);
        if(res != 0)
        {
            return res;
        }
        
        return 0;
    }
    
    /**
     * Maps the index to milliseconds, e.g. 2 gives 10000.
     */
    private int getTextFrameDuration()
    {
        return SUPPORT_TITLE_FRAME_DURATION[mDurationDialogWhichItem];
    }

    /**
     * Finds the dialog index whose size equals mFontSizeCur and sets both current and previous
     * index to it. If no size matches, returns -1 and leaves them unchanged; if two sizes are
     * equal, HashMap iteration order decides which index wins.
     */
    private int setFontSizeWhichItem()
    {
        for(int fontSizeKey : mFontSizeMap.keySet())
        {
            if(mFontSizeMap.get(fontSizeKey) ==  mFontSizeCur)
            {
                mFontSizeDialogWhichItem = fontSizeKey;
                mPreviousFontSizeDialogWhichItem = mFontSizeDialogWhichItem;
                return fontSizeKey;
            }
        }
    	
    	return -1;
    }
    
    /**
     * Sends the destroy command to the native side using the trim panel id; used by the system
     * event handler to leave the editor.
     */
    private int doLeave()
    {
        return mJNIInterface.Native_VEOnCommand(MVEComDef.VE_LITE_PANEL_TRIM, 
        										   MVEComDef.UC_DESTROY, null, null);
    }

    /**
     * A new title always counts as modified. An edited title counts as modified if the caller
     * flagged it, its text, position, duration, colors or size differ from the values on entry.
     */
    private boolean isTitleModified()
    {
    	if(!mEditTitle || 
    	    mEditTitleChanged || 
    	    !mOriginalTitleText.contentEquals(mTitleText) ||
    	    mTextDragged ||
    	    mOriDurationDialogWhichItem != mDurationDialogWhichItem ||
            mTitleColor  != mOriTitleColor ||
            mBGColor     != mOriBGColor ||
    	    mFontSizeCur != mOriFontSizeCur)
    	{
    		return true;
    	}
    	else
    	{
    	    return false;
    	}
    }
    
 // implement TextSurfaceView.TextSurfaceListener
    @Override
    public void onTextSurfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
        // The rects must be built before drawing so text lands in the right place. A new title
        // goes to the default spot on first show; an edited title restores its saved placement.
        // After a focus loss, both redraw at the last location and clear the flag.
        mTextSurfaceView.buildDisplayAndTargetRect(mTargetRect);
        if(!mEditTitle)
        {
            if(!mFocusChanged)
            {
                drawTextToBufAtDefaultLocation();
            }
            else
            {
                drawTextToBufAtLastLocation();
                mFocusChanged = false;
            }
        }
        else
        {
            if(!mFocusChanged)
            {
                mTextSurfaceView.resumeTextInfoAndDraw(mTitleText, mSavedTextInfo);
            }
            else
            {
                drawTextToBufAtLastLocation();
                mFocusChanged = false;
            }
        }
    }

    @Override
    public void onTextSurfaceCreated(SurfaceHolder holder) 
    {
        // Enables getSurface.
        mIsTextSurfaceCreated = true;
    }

    @Override
    public void onTextSurfaceDestroyed(SurfaceHolder holder) 
    {
        // getSurface returns null from here until the surface is created again.
        mIsTextSurfaceCreated = false;
    }

    // implement TextSurfaceView.ITextInfoTrustee
    @Override
    public void onStorageTextInfo(Bundle textInfo) 
    {
        // Merges the surface's text info into the store created in enter for a new title.
        mStoragedTextInfo.putAll(textInfo);
    }
    
    // implement TextSurfaceView.TextDraggingListener
    @Override
    public void onTextDragging()
    {
        // Any drag counts as a change for isTitleModified and asks the control area to hide.
        hideControlView();
        mTextDragged = true;
    }

    // implement IHasSurface
    @Override
    public Surface getSurface()
    {
        // Null while no surface exists, so callers must check.
        return mIsTextSurfaceCreated ? mTextSurfaceView.getSurface() : null;
    }
        
    /**
     * Back is always consumed here. If the title is modified, the save dialog opens and
     * mEatBackKey stays true so the key-up does nothing; otherwise it is false and onKeyUp leaves.
     * Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        	mEatBackKey = false;
        	if(isTitleModified())
        	{
        		mActivity.showDialog(Constants.DIALOG_SAVE_TITLE_ON_EXIT);
        		mEatBackKey = true;
        	}
        	return true;
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        {
        	// Leaving resets the flag to true, so a stray second key-up cannot go back twice.
        	if(!mEatBackKey)
        	{
	            mEatBackKey = true;
	            Bundle param = new Bundle();
	            mPanelController.handlePanelBack(getCurrentPanelID(), param);   
	            return true;
        	}
        }
        break;
        }	
        return false;
    }

    /**
     * Same toggle rule as the surface touch listener, for touches the activity passes to the
     * panel; returns false so the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {        
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if(!mControlViewTouched)
            {
            	toggleControlViewVisiblity();                                        
            }
            else
            {
            	mControlViewTouched = false;
            }
            break;
        }		        
        return false;
    }

	/**
	 * Sets which item the dialog shows checked: font size is resynced from the current size first,
	 * duration uses the current index.
	 */
	@Override
	public int onPrepareSingleChoiceDialog(int id, Dialog dialog,
										   int whichDialog) 
	{
        if(whichDialog == Constants.DIALOG_FONT_SIZE)
        {
        	setFontSizeWhichItem();
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(Constants.DIALOG_FONT_SIZE, mFontSizeDialogWhichItem);
        }        
        else if(whichDialog == Constants.DIALOG_DURATION)
        {
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(Constants.DIALOG_DURATION, mDurationDialogWhichItem);
        }
		return 0;
	}
	
	/**
	 * Cancel restores the previous index; OK makes the tentative index the previous one. Either
	 * way the dialog is removed so it is rebuilt on next show. Only font size redraws; the
	 * duration index is read later by saveTitle.
	 */
	@Override
	public int onSingleChoiceDialogClicked(DialogInterface dialog,
										   int whichButton,
										   int whichDialog) 
	{
		if(whichDialog == Constants.DIALOG_FONT_SIZE)
		{
	        switch (whichButton) 
	        {
	            case Dialog.BUTTON_NEGATIVE:
	            	mFontSizeDialogWhichItem = mPreviousFontSizeDialogWhichItem;
	            	mActivity.removeDialog(whichDialog);
	            	showControlView(mControlAreaTimeout);
	            break;
	            
	            case Dialog.BUTTON_POSITIVE:
	            	mPreviousFontSizeDialogWhichItem = mFontSizeDialogWhichItem;
	            	mActivity.removeDialog(whichDialog);
	                doFontResize();
	                showControlView(mControlAreaTimeout);
	            break;            
	        }
		}
		else if(whichDialog == Constants.DIALOG_DURATION)
		{
	        switch (whichButton) 
	        {
	            case Dialog.BUTTON_NEGATIVE:
	            	mDurationDialogWhichItem = mPreviousDurationDialogWhichItem;
	            	mActivity.removeDialog(whichDialog);
	            break;
	            
	            case Dialog.BUTTON_POSITIVE:
	            	mPreviousDurationDialogWhichItem = mDurationDialogWhichItem;
	            	mActivity.removeDialog(whichDialog);
	                storeDuration();
	            break;            
	        }
		}		
		return 0;
	}
	
	/**
	 * Records the tentative pick only; nothing is drawn or stored until OK.
	 */
	@Override
	public int onSingleChoiceDialogItemSelected(DialogInterface dialog, 
												int whichButton,
												int whichDialog) 
	{
		if(whichDialog == Constants.DIALOG_FONT_SIZE)
		{
			mFontSizeDialogWhichItem = whichButton;
		}
		else if(whichDialog == Constants.DIALOG_DURATION)
		{
			mDurationDialogWhichItem = whichButton;
		}
		
		return 0;
	}
	
    /**
     * Null is rejected with -1 and the old interface kept; the font button, duration menu and
     * dialog prepare all call through it.
     */
    @Override
    public int setSingleChoiceDialogInitInterface(ISingleChoiceDialogInit singleChoiceDialogInitInterface) 
    {
    	if(singleChoiceDialogInitInterface == null)
    	{
    		return -1;
    	}
    	
    	mISingleChoiceDialogInitInterface = singleChoiceDialogInitInterface;
    	return 0;
    }

	@Override
	public int getMenuResource() 
	{
		return R.menu.menu_title;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(Menu menu, MenuItem item) 
	{
	    boolean handled = true;
	    
        switch (item.getItemId()) 
        {
        // The limit is passed only when the entry interface has been set; the dialog still opens
        // either way.
        case R.id.title_menu_edit_title:
            if(mTextEntryDialogInitInterface != null)
            {
                mTextEntryDialogInitInterface.setTextEntryDialogCharMaxCount(Constants.DIALOG_ADD_TITLE, mMaxTextCount);
            }
            mActivity.showDialog(Constants.DIALOG_ADD_TITLE);
            break;
            
        case R.id.title_menu_save:
        	saveTitle();
        	break;
        	
        case R.id.title_menu_duration:
            mISingleChoiceDialogInitInterface.setSingleChoiceDialogInitItem(Constants.DIALOG_DURATION, mDurationDialogWhichItem);
            mActivity.showDialog(Constants.DIALOG_DURATION);
            break;
            
        // Unchanged titles go straight back without a title; changed ones ask whether to save
        // first.
        case R.id.title_menu_remove_title:
        	if(isTitleModified())
        	{
        		mActivity.showDialog(Constants.DIALOG_SAVE_TITLE_ON_EXIT);
        	}
        	else
        	{
        		removeTitle();
        	}
            
            break;
            
        default:
            handled = false;
            break;
        }    
        
        return handled;
	}

	@Override
	public int onOptionsMenuClosed(Menu menu) 
	{
		return 0;
	}

    /**
     * Prefills the current title with the cursor at its end and replaces the field's filters with
     * a single length limit of mMaxTextCount.
     */
    @Override
    public int onPrepareTextEntryDialog(int id, Dialog dialog, int whichDialog)
    {
        if (dialog == null || whichDialog != Constants.DIALOG_ADD_TITLE)
        {
            return -1;
        }

        EditText  et = (EditText)dialog.findViewById(R.id.input_text_edit);
        et.setText(mTitleText);
        Selection.setSelection(et.getText(), et.getText().length());
        
        InputFilter[] filters= new InputFilter[1];
        filters[0]=new InputFilter.LengthFilter(mMaxTextCount);
        et.setFilters(filters);
        
        return 0;
    }

    @Override
    public int onTextEntryDialogCanceled(DialogInterface dialog, int whichDialog, String inputText)
    {
        return 0;
    }

    @Override
    public int onTextEntryDialogClicked(DialogInterface dialog, int whichButton, int whichDialog, String inputText)
    {
        // Acts only while the dialog is still showing, so a click on a dialog already closing does
        // nothing.
        synchronized (dialog)
        {
            if (((Dialog)dialog).isShowing())
            {
                if(whichDialog == Constants.DIALOG_ADD_TITLE)
                {
                    switch (whichButton) 
                    {
                    case DialogInterface.BUTTON_POSITIVE:
                    {
                    	// Empty or whitespace-only input shows a toast and leaves the title
                    	// unchanged. The untrimmed text is what gets stored: "  Hi " passes
                    	// because "Hi" is non-empty, and keeps its spaces.
                    	if(inputText == null || inputText.length() == 0)
                    	{
                    		Toast.makeText(  mActivity,
                    						 mActivity.getString(R.string.video_title_none),
                							 Toast.LENGTH_SHORT).show();
                    		break;
                    	}
                    	
                    	String title = inputText.trim();   					
    					if(title == null || title.length() == 0)
    					{
            				Toast.makeText(  mActivity,
            								 mActivity.getString(R.string.video_title_none),
            							     Toast.LENGTH_SHORT).show();
    						break;
    					}
    					
    					mTitleText = inputText;
    					
    					if(mTitleRemoved)
    					{
    					    drawTextToBufAtDefaultLocation();
    					    mTitleRemoved = false;
    					}
    					else
    					{
    					    drawTextToBufAtLastLocation();
    					}
                    }
                    break;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int setTextEntryDialogInitInterface(ITextEntryDialogInit textEntryDialogInitInterface)
    {
    	if(textEntryDialogInitInterface == null)
    	{
    		return -1;
    	}
    	
    	mTextEntryDialogInitInterface = textEntryDialogInitInterface;
    	return 0;
    }
    
    /**
     * Same restore as the cancel button: the previous index comes back and the dialog is removed;
     * font size also restarts the control area timer.
     */
    @Override
    public int onSingleChoiceDialogCanceled(DialogInterface dialog, int whichDialog)
    {
        if(whichDialog == Constants.DIALOG_FONT_SIZE)
        {
            mFontSizeDialogWhichItem = mPreviousFontSizeDialogWhichItem;
            mActivity.removeDialog(whichDialog);
            showControlView(mControlAreaTimeout);
        }
        else if(whichDialog == Constants.DIALOG_DURATION)
        {
            mDurationDialogWhichItem = mPreviousDurationDialogWhichItem;
            mActivity.removeDialog(whichDialog);
        }
        
        return 0;
    }

	/**
	 * File change always leaves; low battery or memory leaves only when wParam says the user
	 * confirmed. SMS and MMS just show a notice. Focus loss sets the flag that keeps the text
	 * position on the next surface change. Disk change leaves and shows a dialog only when the
	 * edit file is on the SD card and removal is pending, not yet complete.
	 */
	@Override
	public int OnSystemEvent(int eventType, Bundle wParam, Bundle lParam) 
	{
		switch(eventType)
		{
		case MVEComDef.SYSEVENT_ID_FILECHANGE:
		{
            doLeave();   
		}

			break;
		case MVEComDef.SYSEVENT_ID_LOWBATTERY:
		case MVEComDef.SYSEVENT_ID_LOWMEMORY:
		{
		    boolean user_confirmed = wParam.getBoolean("user_confirmed", false);
		    if(user_confirmed)
		    {
	            doLeave();   
		    }
		}
			break;
		case MVEComDef.SYSEVENT_ID_SMS:
			mActivity.showDialog(Constants.DIALOG_SMS_RECEIVED);
			break;
			
		case MVEComDef.SYSEVENT_ID_MMS:
			mActivity.showDialog(Constants.DIALOG_MMS_RECEIVED);
			break;
        case MVEComDef.SYSEVENT_ID_FOCUSCHANGE:
        {
            boolean hasFocus = lParam.getBoolean("has_focus", true);
            if(!hasFocus)
            {
                mFocusChanged = true;
            }
        }
            break;
        case MVEComDef.SYSEVENT_ID_DISKCHANGE:
            ArcVEUtils utils = ArcVEUtils.getInstance();
            boolean aboutToRemove = lParam.getBoolean("diskchange_about_to_remove", false);
            boolean removeComplete = lParam.getBoolean("diskchange_remove_complete", false);
            
            if (SDCardManager.isSDCardPath(utils.getEditFilePath()))
            {
                if(aboutToRemove && !removeComplete)
                {
                    doLeave();   

                    mActivity.showDialog(Constants.DIALOG_DISKCHANGE);              
                }
            }
            break;
		default:
			break;
		}
		
		
		return 0;
	}

	@Override
	public void setDlgState(boolean isDlgOpen) {
	}

	@Override
	public int onConfigurationChanged(Configuration newConfig) {
	    // Landscape brings back the text surface and, if hidden, the control area; portrait hides
	    // the surface and asks the control area to hide.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
	        if (mTextSurfaceView.getVisibility() == View.INVISIBLE)
            {
                mTextSurfaceView.setVisibility(View.VISIBLE);
            }
            if (mControlView.getVisibility() == View.INVISIBLE)
            {
                showControlView(mControlAreaTimeout);
            }
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mTextSurfaceView.setVisibility(View.INVISIBLE);
            hideControlView();
        }
		return 0;
	}

    /**
     * For the save-on-exit dialog, positive saves and neutral goes back without a title; any other
     * button keeps the panel open.
     */
    @Override
    public int onMessageDialogClicked(DialogInterface dialog, int whichButton, int whichDialog)
    {
        if(whichDialog == Constants.DIALOG_SAVE_TITLE_ON_EXIT)
        {
            switch (whichButton)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    saveTitle();
                    break;
                    
                case DialogInterface.BUTTON_NEUTRAL:
                    removeTitle();
                    break;
            }
        }
        
        return 0;
    }
}
