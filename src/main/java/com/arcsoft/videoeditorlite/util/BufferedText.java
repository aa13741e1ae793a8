/*
 * Lays out caption text inside a rectangle, renders it into a Bitmap it owns through a Canvas, and
 * then copies the finished pixels into an int array that callers read with getTextBuf.
 * drawTextToBuf, breakText and getTextPixelsSize all set up a Paint with setDefaultPaint and
 * setPaintStyle and split lines through wordbreak, so drawn and measured lines break at the same
 * points for the same font settings. Text is first split on newlines, and each piece is then
 * wrapped into lines that fit the width. The bitmap, canvas and pixel array are shared state:
 * ReAllocTextBuffer replaces them and destroy releases them, and the instance from getInstance has
 * none until ReAllocTextBuffer runs.
 */
package com.arcsoft.videoeditorlite.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;

/** 
 * Draws caption text into a bitmap buffer.
 */ 

public class BufferedText {
	/**
	 * Pixel size of mTextBMP and row stride of mTextBuf; it always matches the last allocation.
	 */
	private int mBufferWidth;
	private int mBufferHeight;
	
    /**
     * ARGB copy of the bitmap, width*height ints, filled only at the end of drawTextToBuf.
     */
    private int[] mTextBuf;
    private Bitmap mTextBMP;
    /**
     * Draws into mTextBMP, so it must be rebuilt whenever the bitmap is replaced.
     */
    private Canvas mCanvas;
      
    
  
	/**
	 * Recycles the current bitmap and allocates a new buffer of the given size.
	 * @param width
	 * @param height
	 * @param mBMPConfig
	 */
	 public void ReAllocTextBuffer(int width, int height, Bitmap.Config mBMPConfig) {
		// The old bitmap is recycled, so any Bitmap a caller got earlier from getTextBitmap
		// becomes unusable after this call.
		if (mTextBMP != null) {
			mTextBMP.recycle();
			mTextBMP = null;
		}
		mBufferWidth = width;
		mBufferHeight = height;
		// width*height must fit in an int, or this array size goes wrong.
		mTextBuf = new int[width * height];
		mTextBMP = Bitmap.createBitmap(width, height, mBMPConfig);
		mCanvas = new Canvas(mTextBMP);
		
	}
	
	public BufferedText(int width, int height, Bitmap.Config mBMPConfig) {
		mBufferWidth = width;
		mBufferHeight = height;
		mTextBuf = new int[width * height];
		mTextBMP = Bitmap.createBitmap(width, height, mBMPConfig);
		mCanvas = new Canvas(mTextBMP);
				
	}
	
	/**
	 * Leaves the bitmap, canvas and array null, so drawTextToBuf on this instance fails until
	 * ReAllocTextBuffer is called.
	 */
	private BufferedText() {
		 
	 }

	private static BufferedText myself;    
	    
	/**
	 * Lazily creates one shared instance; destroy clears it, so the next call builds a fresh,
	 * unallocated one.
	 */
	public static BufferedText getInstance() {            
			if (myself == null) {       
	            if (myself == null) {       
	            	myself = new BufferedText();
	            }       
	    }
	          
	        return myself;
	   } 
      
	//destroy the buffer
	public int destroy() {
		mCanvas = null;
		if (mTextBMP != null) {
			mTextBMP.recycle();
			mTextBMP = null;
		}
		
		mTextBuf = null;
		// Dropping the shared reference lets getInstance start over after a destroy.
		myself = null;
		return 0;		
	}
	   
	 //return the number of characters fitting the desired width and the line height
	public int[] breakText(String szTextBuf, int lDesiredWidth,
			int lTextSize, int lStart, int lEnd, int lFontStyle, int lAlignment) {
	  	int nNum = 0;
		Paint mPaint = new Paint();
		setDefaultPaint(mPaint);
		mPaint.setTextSize(lTextSize);
		setPaintStyle(mPaint, lFontStyle);
		int[] linenumandheight = new int[2];
		
		Rect outBounds = new Rect(0, 0, 0, 0);
		// The alignment flags go straight to wordbreak, where bit 0x40 turns on word wrapping.
		nNum = wordbreak(mPaint, szTextBuf, lStart, lEnd, lDesiredWidth, outBounds, lAlignment);
		
		int height = outBounds.bottom - outBounds.top;
		
		// Index 1 holds the line's glyph height from the bounds; if the width is 0 or less,
		// wordbreak leaves the bounds at zero, so both entries are 0.
		linenumandheight[1] = height;
		linenumandheight[0] = nNum;
		
		return linenumandheight;
	}
	
	public int wordbreak(Paint mPaint, String szTextBuf, int lStart, int lEnd, int lDesiredWidth, 
			Rect outBounds, int lAlignment) {
		// Returns how many characters from lStart fit in lDesiredWidth and leaves the glyph bounds
		// of those characters in outBounds.
		int nNum = 0;
        if(lDesiredWidth <= 0)
        {
        	return nNum;
        }
		
		// The text is padded with one character on each side, so every index into temp is the text
		// index plus 1.
		String szTextA = "A";
		String temp = szTextA.concat(szTextBuf);
		temp = temp.concat(szTextA);
		nNum = mPaint.breakText(temp, lStart + 1, lEnd + 1, true, lDesiredWidth, null);
		
		// With wrap bit 0x40 set and text left over, the break moves back to the last space, '/'
		// or '\\'. For example, in "hello world", if 7 chars fit, the scan goes back from 'o' to
		// the space at 5, and the separator joins the line, giving 6.
		if ((nNum + lStart + 1 < lEnd + 1) && ((lAlignment & 0x40) != 0)) {
			int nNumTemp = nNum;
			// This is the first character that did not fit. If it is a space, the loop is skipped
			// and the space is kept on the line.
			char currentc = temp.charAt(nNum + lStart + 1);
			boolean needPlus1 = ' ' == currentc;
	    	while (currentc != ' ' && currentc != '/'&& currentc != '\\') {
		    	nNum--;
		    	// A line with no separator before the width limit falls back to the hard character
		    	// break.
		    	if(nNum <= 0)
		    	{
		    		nNum = nNumTemp;
		    		needPlus1 = false;
		    		break;
		    	}
		    	currentc = temp.charAt(nNum + lStart + 1);
		    	needPlus1 = true;
		 	}
	    	
	    	if(needPlus1) {
	    		nNum++;
	    	}
		}
		
		// outBounds covers the chosen characters only; its top and bottom give the line height the
		// callers use.
		mPaint.getTextBounds(temp, lStart + 1, lStart + nNum + 1, outBounds);
		// A negative left bound means the first glyph reaches left of the origin, so the line is
		// broken again with the width reduced by that overhang, and the wrap is redone.
		if(outBounds.left < 0 && (lAlignment & 0x40) != 0)
		{
			nNum = mPaint.breakText(temp, lStart + 1, lEnd + 1, true, lDesiredWidth + outBounds.left, null);
			if (nNum + lStart + 1 < lEnd + 1 && ((lAlignment & 0x40) != 0)) {
				int nNumTemp = nNum;
				char currentc = temp.charAt(nNum + lStart + 1);
				boolean needPlus1 = ' ' == currentc;
		    	while (currentc != ' ' && currentc != '/'&& currentc != '\\') {
			    	nNum--;
			    	if(nNum <= 0)
			    	{
			    		nNum = nNumTemp;
			    		needPlus1 = false;
			    		break;
			    	}
			    	currentc = temp.charAt(nNum + lStart + 1);
			    	needPlus1 = true;
			 	}
		    	
		    	if(needPlus1) {
		    		nNum++;
		    	}
			}
			
			mPaint.getTextBounds(temp, lStart + 1, lStart + nNum + 1, outBounds);
		}
		
		return nNum;
	}
	
	public int drawTextToBuf(String szTextBuf, Bundle myFontData,
			Rect destRect, int bgColor, Rect bgRect) {
	    // This paint has no xfermode yet, so the background fill blends over the existing bitmap;
	    // setDefaultPaint below switches to SRC for the text.
	    Paint mPaint = new Paint();
	    mPaint.setColor(bgColor);
	    mCanvas.drawRect(bgRect, mPaint);
	    
	    int fontSize = myFontData.getInt("font_size");
	    int fontcolor = myFontData.getInt("font_color");
	    // Bit 0x40 of this value turns on word wrapping; fontFormat carries the alignment bits.
	    int fontAlign = myFontData.getInt("font_aligh");
	    myFontData.getFloat("font_scale");
	    int fontFormat = myFontData.getInt("font_format");
	    int fontStyle = myFontData.getInt("font_style");
	    
	    int dLeft = destRect.left;
	    int dTop = destRect.top;
	    int dWidth = destRect.width();
	    int dHeight = destRect.height();
	    
	    setDefaultPaint(mPaint);
	    mPaint.setTextSize(fontSize);
	    setPaintStyle(mPaint, fontStyle);
	    Rect outBounds = new Rect(0, 0, 0, 0);
		mPaint.setColor(fontcolor);
		
	    float height = 0.0f;
	    int compheight = 0; 
	    int compwidth = 0;
	    
	    // Bottom alignment starts the text block its whole height above the box's bottom.
	    int blockHeight = (0x10 == (fontFormat & 0x10)) ? getTextPixelsSize(szTextBuf, dWidth, dHeight, myFontData)[1] : 0;
	    
	    // Each newline-separated piece starts a new line; an empty piece draws nothing and adds no
	    // height.
	    String[] szSeger = szTextBuf.split("\\n");
	    for(int i = 0; i < szSeger.length; ++i)
	    {
	    	int lStart = 0;
	    	int lCurrent = 0;
		    int lEnd = szSeger[i].length();
		    while(lCurrent < lEnd){
		    	float width = 0.0f;
		        // lStart and lCurrent stay equal, so each pass breaks the remaining text from the
		        // current position.
		        int nNum = wordbreak(mPaint, szSeger[i], lStart, lEnd, dWidth, outBounds, fontAlign); 
		        // Not even one character fits the width, so nothing more can be drawn.
		        if(nNum <= 0)
		        	break;
		        String szSubString = szSeger[i].substring(lCurrent, lCurrent + nNum);
		        int bounds = outBounds.bottom - outBounds.top;
		        
		        // truncate with "..." when the next line would not fit
		        if(bounds * 2 + compheight > dHeight && lCurrent + nNum < lEnd) 
		        {
		        	// Truncation runs when one more line of this height would overflow dHeight and
		        	// text remains. Characters are dropped from the end and "..." appended until
		        	// the result is no wider than the original line, or only the dots are left;
		        	// that length guard also keeps the substring end from going below 0.
		        	float realwidth[] = new float[1];
		        	mPaint.breakText(szSubString, 0, szSubString.length(), true, dWidth * 2, realwidth);
		        	float fLastwidth = realwidth[0];
		        	
		        	String szLastHalfSubString;
		        	float fcurrentwidth;
		        	int f = 1;
		        	
		        	do
		        	{
		        		szLastHalfSubString = szSubString.substring(0, szSubString.length() - f);
			    	    szLastHalfSubString = szLastHalfSubString.concat("...");
			    	    
			    	    mPaint.breakText(szLastHalfSubString, 0, szLastHalfSubString.length(), true, dWidth * 2, realwidth);
			    	    fcurrentwidth = realwidth[0];
			    	    
			    	    ++f;
		        	}while(fcurrentwidth > fLastwidth && szLastHalfSubString.length() > 3);
		        	
		        	szSubString = szLastHalfSubString;
		        } 
		        
		        //align
		    	if((0x1 == (fontFormat & 0x1))) {
		    		width = dLeft;
		    	}
		    	// When several horizontal bits are set, the later check wins: center beats right,
		    	// and right beats left.
		    	if((0x2 == (fontFormat & 0x2))) {
		    		float w = mPaint.measureText(szSubString);
		    		width = dLeft + (dWidth - w);
		    	}
		    	if((0x4 == (fontFormat & 0x4))) {
		    		float w = mPaint.measureText(szSubString);
		    	  	width = dLeft + (dWidth - w) / 2;
		    	}
		    	
		    	//Vertical align
		    	if((0x8 == (fontFormat & 0x8))) {
		    		height = dTop;
		    	}
		    	if((0x10 == (fontFormat & 0x10))) {
		    		height = dTop + dHeight - blockHeight;
		    	}
		    	// Middle alignment uses half the height left over by one line, measured from 0
		    	// rather than dTop, with integer division.
		    	if((0x20 == (fontFormat & 0x20))) {
		    		int h = dHeight - bounds;
		    	  	height = h / 2;
		    	}
		    	
		    	// For a glyph that overhangs to the left, one space is placed before the line and
		    	// the start moves left by its width, taken as the difference of two measurements
		    	// of the padded string; if the overhang is narrower than a space, the start also
		    	// moves right by the overhang.
		    	if(outBounds.left < 0 && (fontAlign & 0x40) != 0)
		    	{
		    		String szTextA = "A";
		    		String szTextB = " ";
			    	String temp = szTextA.concat(szTextB);
			    	temp = temp.concat(szSubString);
			    	temp = temp.concat(szTextA);
			    	float realwidth[] = new float[1];
			    	mPaint.breakText(temp, 1, nNum + 1, true, dWidth * 2, realwidth);
			    	float fRealWidth = realwidth[0];
			    	
			    	if(nNum > 1)
			    	{
				    	mPaint.breakText(temp, 2, nNum + 1, true, dWidth * 2, realwidth);
				    	float fRealWidth1 = realwidth[0];
				    	
				    	fRealWidth = fRealWidth - fRealWidth1;
			    	}
			    	
			    	width = width - fRealWidth;
			    	
			    	if(outBounds.left + fRealWidth > 0) {
			    		width = width - outBounds.left;
			    	}
			    	
			    	szSubString = szTextB.concat(szSubString);
		    	}
		    	
			    // outBounds.top is negative above the baseline, so subtracting it puts the top of
			    // the line's glyphs at height + compheight.
			    mCanvas.drawText(szSubString, 0, szSubString.length(),	width, -outBounds.top + height + compheight, mPaint);
			    compwidth = Math.max(outBounds.right - outBounds.left, compwidth);
			    compheight += bounds;
			    
			    lCurrent += nNum;
			    lStart = lCurrent;
			    
			    // After a truncated line this test is the same as the truncation test, so drawing
			    // of the current piece stops right after the "..." line.
			    if(bounds + compheight > dHeight)
			    {
			    	break;
			    }
		    }
	    }	    
	
	    // The whole bitmap, not only destRect, is copied into the int array.
	    mTextBMP.getPixels(mTextBuf, 0, mBufferWidth, 
	    				0, 0, mBufferWidth, mBufferHeight);

	    return 0;
	}

	public int[] getTextPixelsSize(String szTextBuf, int maxWidth, int maxHeight, Bundle myFontData) {
		int lineCount = 0;
		Paint mPaint = new Paint();
	    setDefaultPaint(mPaint);
	    
	    int fontSize = myFontData.getInt("font_size");
	    int fontAlign = myFontData.getInt("font_aligh");
	    myFontData.getFloat("font_scale");
	    int fontStyle = myFontData.getInt("font_style");
	    int fontcolor = myFontData.getInt("font_color");
	    
	    mPaint.setTextSize(fontSize);
	    setPaintStyle(mPaint, fontStyle);
	    mPaint.setColor(fontcolor);	    	
		
	    Rect outBounds = new Rect(0, 0, 0, 0);
	    int dWidth = maxWidth;
	    String[] szSeger = szTextBuf.split("\\n");
	    
	    int compheight = 0; 
	    int compwidth = 0;
	    int bounds = 0;
	    
	    for(int i = 0; i < szSeger.length; ++i)
	    {
		    int nNum = 0;
		    int lStart = 0;
		    int lCurrent = 0;
		    int lEnd = szSeger[i].length();

		    while(lCurrent < lEnd) {
		    	// The count rises before wordbreak, so a piece whose first break returns 0 still
		    	// counts as a line.
		    	lineCount ++;
		    	nNum = wordbreak(mPaint, szSeger[i], lStart, lEnd, dWidth, outBounds, fontAlign); 
		    	if(nNum <= 0)
		    		break;
		    	
		        // bounds is a running maximum, so each line adds the tallest height seen so far;
		        // line heights 20, 30 and 25 give 20 + 30 + 30 = 80.
		        bounds = Math.max((outBounds.bottom - outBounds.top), bounds);        	

		        lCurrent += nNum;
		        lStart = lCurrent;
		        compheight += bounds;
			    compwidth = Math.max(outBounds.right - outBounds.left, compwidth);
		    }
	    }
	    
	    int[] array = new int[2];
		// Only single-line text reports its measured width (plus an 8-pixel margin); no text or
		// several lines report maxWidth.
		if (lineCount == 1) {
			array[0] = compwidth+8;//extra margin for single-line text
		} else {
			array[0] = maxWidth;
		}
	    array[1] = compheight;
	    
		return array;
	}
	
	public Bitmap getTextBitmap() {
		// Returns the live bitmap, which ReAllocTextBuffer and destroy recycle.
		return mTextBMP;
	}	
	
	public int[] getTextBuf() {
		return mTextBuf;
	}
	
	public int[] getTextBufWH() {
		int[] array = new int[2];
		array[0] = mBufferWidth;
		array[1] = mBufferHeight;
		return array;
	}
	
	private void setDefaultPaint(Paint paint) {
	    paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
	    // SRC mode makes text pixels replace the bitmap pixels, alpha included, instead of
	    // blending over them.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setTextAlign(Paint.Align.LEFT);	
		paint.setColor(Color.WHITE);
	}
	
	private void setPaintStyle(Paint paint, int fontStyle)
	{
	   // setFlags replaces the whole flag set, so style 0 and the underline bit each reset the
	   // flags set by setDefaultPaint.
	   if(fontStyle == 0){
		  paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
	   }
	   if((0x1 == (fontStyle & 0x1))){
		   int style = Typeface.ITALIC;
		   paint.setTypeface(Typeface.create(Typeface.SERIF, style));
	   }
	   if((0x2 == (fontStyle & 0x2))){
		   paint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
	   }
	   if((0x4 == (fontStyle & 0x4))){
		   int style = Typeface.BOLD;
		   paint.setTypeface(Typeface.create(Typeface.SERIF, style));
	   }
	   // Bits 0x1 and 0x4 together end on bold italic, because this check runs after the separate
	   // italic and bold ones.
	   if((0x5 == (fontStyle & 0x5))){
		   int style = Typeface.BOLD_ITALIC;
		   paint.setTypeface(Typeface.create(Typeface.SERIF, style));		
	   }
	}
}
