/*
 * Keeps the screen type that the layout is sized for, together with the sizes for each screen.
 * setScreenType picks a type index from the screen's pixel size, and getScreenType returns it.
 * Each public int array is read at that index to get a size for the current screen. The type is
 * held in a static field and starts at SCREENTYPE_HVGA (0), so any lookup made before a recognized
 * size is set uses the HVGA entry.
 */
package com.arcsoft.videoeditorlite.util;

/**
* <br> Description: This file is define the layout data
*/
public class LayoutDef 
{
    private static LayoutDef myself = null;
    
    private static int m_nScreenType = 0;
    /**
     * Type values 0 to 8 also serve as indexes into every array below, in the order listed in the
     * comment above the arrays.
     */
    public final static int SCREENTYPE_HVGA = 0;
    public final static int SCREENTYPE_VGA = 1;
    public final static int SCREENTYPE_FWVGA800 = 2;
    public final static int SCREENTYPE_FWVGA = 3;
    public final static int SCREENTYPE_QHD = 4;
    public final static int SCREENTYPE_1280_720 = 5;
    public final static int SCREENTYPE_1280_800 = 6;
    public final static int SCREENTYPE_1184_720 = 7;
    public final static int SCREENTYPE_1196_720 = 8;
    
   
    
    /*HVGA/VGA/FWVGA800/FWVGA/QHD/1280x720/1280x800/1184x720/1196x720*/
	public final static int[] TITLE_TOOLBAR_HEIGHT = new int[] {50, 66, 82, 88, 99, 132, 132, 132, 132};
	public final static int[] TRIMTIMEPICKER_WIDTH = new int[] {70, 70, 110, 110, 110, 140, 140, 140, 140};
    public final static int[] TRIMTIMEPICKER_HEIGHT = new int[] {24, 24, 32, 35, 35, 50, 50, 50, 50};
    
    public final static int[] LEFT_TRIMTIMEPICKER_OFFSET = new int[] {7, 24, 13, 13, 14, 32, 32, 32, 32};
    public final static int[] RIGHT_TRIMTIMEPICKER_OFFSET = new int[] {43, 110, 96, 96, 92, 120, 120, 120, 120};
    public final static int[] TOP_TRIMTIMEPICKER_OFFSET = new int[] {0, 0, 0, 0, 6, 14, 14, 14, 14};
    
    public final static int[] PROGRESS_OFFSET = new int[] {4, 7, 10, 10, 10, 10, 10, 10, 10};
    public final static int[] TRIMTHUMB_WIDTH = new int[] {48, 71, 71, 71, 71, 94, 94, 94, 94};
    public final static int[] FOGLINE_WIDTH   = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1};
    
    /**
     * Every other array repeats one value across indexes 5 to 8, but this one has 1093, 1093, 997
     * and 1009 there.
     */
    public final static int[] TRIMBAR_AVAIABLE = new int[] {416, 521, 667, 716, 812, 1093, 1093, 997, 1009};
    public final static int[] COLOR_PADDING_LEFT = new int[] {14, 20, 20, 20, 20, 20, 20, 20, 20};
    public final static int[] COLOR_PADDING_TOP = new int[] {8, 8, 8, 8, 8, 8, 8, 8, 8};
    public final static int[] COLOR_PADDING_RIGHT = new int[] {8, 8, 8, 8, 8, 8, 8, 8, 8};
    public final static int[] COLOR_PADDING_BOTTOM = new int[] {8, 8, 8, 8, 8, 8, 8, 8, 8};


     
    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call. The constructor is private, so this is the only way to get an instance.
     */
    public static LayoutDef getInstance()
    {
        if ( myself == null)
        {
            if ( myself == null )
            {
                myself = new LayoutDef();
            }
        }

        return myself;
    }
    
    
    /*
     * Constructor
     */
    private LayoutDef()
    {
        
    }
    
    
    /**
     * <br>Description: set screen type from the screen size; unknown sizes keep the current type
     * @param nScreenWidth
     * @param nScreenHeight
     */
    public void setScreenType(int nScreenWidth, int nScreenHeight)
    {
        // Using the longer side makes the match independent of orientation: 480x800 and 800x480
        // both give 800 and select SCREENTYPE_FWVGA800.
        int nMAXWidth = Math.max(nScreenWidth, nScreenHeight);
        
        switch (nMAXWidth) {
            case 480:
                m_nScreenType = SCREENTYPE_HVGA;
                break;
            case 640:
                m_nScreenType = SCREENTYPE_VGA;
                break;
            case 800:
                m_nScreenType = SCREENTYPE_FWVGA800;
                break;
            case 854:
                m_nScreenType = SCREENTYPE_FWVGA;
                break;
            case 960:
                m_nScreenType = SCREENTYPE_QHD;
                break;
            case 1280:
            {
            	// Two types share a 1280 longer side, so the shorter side decides. 1280x800
            	// selects SCREENTYPE_1280_800, and any other, such as 1280x720 or 1280x768,
            	// selects SCREENTYPE_1280_720.
            	if(Math.min(nScreenWidth, nScreenHeight) == 800)
            	    m_nScreenType = SCREENTYPE_1280_800;
            	else
            		m_nScreenType = SCREENTYPE_1280_720;
            }
            	break;
            case 1184:
            	m_nScreenType = SCREENTYPE_1184_720;
            	break;
            case 1196:
            	m_nScreenType = SCREENTYPE_1196_720;
            	break;
            // For example, 1920x1080 matches no case, so the arrays stay indexed by the previous
            // type, or by HVGA if no type was ever set.
            default:
            	break;
        }
    }
   
    
    /**
     * <br>Description: get the screen type, HVGA, VGA, FWVGA800, FWVGA
     * @see  #SCREENTYPE_HVGA
     * @see  #SCREENTYPE_VGA
     * @see  #SCREENTYPE_FWVGA800
     * @see  #SCREENTYPE_FWVGA    
     * @return m_nScreenType
     */   
    public int getScreenType()
    {
        return m_nScreenType;
    } 

}
