/*
 * Builds a color picker dialog. Init inflates the color_dialog layout and fills its grid from an
 * inner adapter over a fixed sixteen-entry ARGB table. When asked, one transparent cell comes
 * first. Init then wraps the layout in a DialogforColorDialog. Tapping a cell dismisses the dialog
 * and passes the chosen ARGB value to the listener, while cancelling it, for example by touching
 * outside, calls onColorDialogCanceled. Init must succeed with the Activity constructor before
 * show has any effect, and the Application constructor makes Init return false.
 */
package com.arcsoft.videoeditorlite.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.videoeditorlite.R;
import com.arcsoft.videoeditorlite.util.LayoutDef;

public class ColorDialog
{
    /**
     * Fully transparent ARGB value, used for the optional leading cell and as the fallback for any
     * index outside the table.
     */
    private final int TRANSCOLOR       = 0x00000000;
    private final int FOCUSCOLOR       = 0xFF5FC8E0;  // 颜色选择框选中的颜色
    /**
     * Table order is grid order; with the transparent cell enabled every entry sits one grid
     * position later.
     */
    private final int[] m_nColorArr = { 0xFFFFFFFF, 0xFF000000, 0xFFC0C0C0, 0xFFFF0000,
                                  0xFF800000, 0xFF00FF00, 0xFF008000, 0xFF0000FF,
                                  0xFF000080, 0xFFFFFF00, 0xFF808000, 0xFFFF00FF,
                                  0xFF800080, 0xFF00FFFF, 0xFF008080, 0xFFFFC000 };
        // 依次为"白，黑，灰，红，深红，绿，深绿，蓝，深蓝，黄，深黄，紫，深紫，青，深青，橙"
    
    private DialogforColorDialog m_Dialog;
    private Application m_App;
    private LinearLayout m_ColorView;
    private TextView m_Title;
    private GridView m_GridView;
    /**
     * When true the grid gains a cell at position 0, and position p maps to m_nColorArr[p - 1];
     * both the adapter and the click handler read this flag.
     */
    private boolean m_bHasTransClr=false;
    private IColorDialogListener m_Listener;
    
    private  Activity mActivity = null;
    private ColorAdapter mColorAdapter = null;
    
    public interface IColorDialogListener
    {
        void onColorSelected(int color);
        void onColorDialogCanceled();
    }
    
    public ColorDialog(Activity activity)
    {
    	mActivity = activity;
    	
        m_Dialog = null;
        m_App = null;
        m_ColorView = null;
        m_Title = null;
        m_GridView = null;
        m_bHasTransClr = false;
        m_Listener = null;
    }
    
    public ColorDialog(Application app)
    {
    	mActivity = null;
        m_Dialog = null;
        m_App = app;
        m_ColorView = null;
        m_Title = null;
        m_GridView = null;
        m_bHasTransClr = false;
        m_Listener = null;
    }
    
    /**
     * Does nothing until Init has built m_Dialog, and does not re-show a dialog already on screen.
     */
    public void show()
    {
        if( m_Dialog != null && !m_Dialog.isShowing() )
        {
            m_Dialog.show();
        }
    }
    
    /**
     * The flag and listener are stored before the UI is built because the adapter and click
     * handler read them. Calling Init again builds a new dialog that replaces the old reference.
     */
    public boolean Init( String title, boolean bHasTransColor, IColorDialogListener listener )
    {
         m_bHasTransClr = bHasTransColor;
        m_Listener = listener;
        	 
        boolean isUIinit;
		if (mActivity != null) 
		{
			isUIinit = InitDialogUI( title );
		} 
		else 
		{
			// need activity
			isUIinit =  false;
		}
        return isUIinit;
            
    }
    
    /**
     * Takes a table index, not a grid position: 3 returns 0xFFFF0000, while -1 or 16 return
     * TRANSCOLOR.
     */
    public int getColor(int position)
    {
        if( position>=0 && position<m_nColorArr.length )
        {
            return m_nColorArr[position];
        }
        
        return TRANSCOLOR;  
    }
    
    /**
     * If either the title or the grid view id is missing from the layout, returns false without
     * creating a dialog, so m_Dialog keeps its previous value.
     */
    private boolean InitDialogUI( String title )
    {
        boolean bRet = true;
        
        m_ColorView = (LinearLayout) LayoutInflater.from( mActivity ).inflate( R.layout.color_dialog,null );
        
        m_GridView = (GridView) m_ColorView.findViewById( R.id.color_grid_view );
        m_Title = (TextView) m_ColorView.findViewById( R.id.color_dialog_tv );
        
        if( m_Title == null )
        {
            bRet = false;
        }
        else
        {
            m_Title.setText( title );
            m_Title.setTextColor( 0xffffffff );
        }

        if( !bRet || m_GridView == null )
        {
            bRet = false;
        }
        else
        {
            mColorAdapter =  new ColorAdapter( mActivity );
            m_GridView.setAdapter( mColorAdapter );
           
            m_GridView.setOnItemClickListener( new AdapterView.OnItemClickListener() 
            {
                // dismiss does not count as a cancel, so a tap never triggers
                // onColorDialogCanceled.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // 点击后取消对话框
                    m_Dialog.dismiss();
                    
                    if( m_bHasTransClr )
                    {
                        // With the transparent cell, position 0 becomes -1 and falls to the
                        // TRANSCOLOR branch, and position 4 becomes 3, giving 0xFFFF0000.
                        position = position - 1;
                    }
                    
                    // 调用每个调用对话框者提供的回调接口来返回选中的颜色
                    if( m_Listener != null && position>=0 && position<m_nColorArr.length )
                        m_Listener.onColorSelected( m_nColorArr[position] );
                    else if( m_Listener != null )
                        m_Listener.onColorSelected( TRANSCOLOR );
                }

            });
            
            // The grid background comes from a color resource, with its alpha forced to 0xff so it
            // is fully opaque.
            final Drawable colors =  mActivity.getResources().getDrawable( R.color.color_dialog_background );
          
            colors.setAlpha( 0xff );   //代表透明程度的值 0-255
            m_GridView.setBackgroundDrawable( colors );
                     
            // The inflated layout becomes the dialog content only in the dialog's onCreate, which
            // runs on the first show.
            m_Dialog = new DialogforColorDialog(mActivity, R.style.Theme_roundDlg, m_ColorView);          

            
            // The dialog window is marked fullscreen so it does not bring back the status bar.
            m_Dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                           WindowManager.LayoutParams.FLAG_FULLSCREEN );
            
            // 用户点对话框外的地方，对话框取消
            m_Dialog.setCanceledOnTouchOutside( true );
            
            // Runs only on the cancel path; a selection goes through dismiss and reports through
            // onColorSelected instead.
            m_Dialog.setOnCancelListener( new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // 用户手动取消对话框后的回调函数
                    if( m_Listener != null )
                        m_Listener.onColorDialogCanceled();
                }
                
            } );

        }    
        return bRet;
    }
    
    
    /**
     * Clears the references but does not close a visible dialog. Afterwards show does nothing
     * until Init runs again, and the return value is always 0.
     */
    public int destroy()
    {
        m_Dialog = null;
        m_App = null;
        m_GridView = null;
        m_Listener = null;
        if( mColorAdapter != null )
        {
            mColorAdapter.destroy();
            mColorAdapter = null;
        }
        mActivity = null;
        return 0;
    }
    
    
  //数据适配器
    
    
    private class ColorAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;
        private Context mContext = null;
       
        public ColorAdapter(Context c) 
        {
            mContext = c;
            mInflater = LayoutInflater.from(c);
        }
        
        @Override
        public int getCount() 
        {      
            // With the transparent cell enabled there are 17 cells, otherwise 16.
            if( m_bHasTransClr )
            {              
                return ( m_nColorArr.length+1 );
            }
            else
                return ( m_nColorArr.length );
        }

        @Override
        public Object getItem(int position) 
        {
            // Item and id are just the position; the click handler converts a position to a color
            // on its own.
            return position;
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ViewHolder holder;

            // Cells are recycled through the tag holder. The per-screen-type padding from
            // LayoutDef is applied only when a cell is first inflated, and recycled cells keep it.
            if (convertView == null) 
            {
                convertView = mInflater.inflate( R.layout.grid_item, null );
                holder = new ViewHolder();
                holder.llContent = (RelativeLayout) convertView.findViewById( R.id.gridItemBackLay );
                holder.ivImages[0] = (ImageView) convertView.findViewById( R.id.gridItemImg );
                holder.ivImages[1] = (ImageView) convertView.findViewById( R.id.gridItemBtnImg );
                
                LayoutDef layDef = LayoutDef.getInstance();
				int nLeftPadding = LayoutDef.COLOR_PADDING_LEFT[layDef.getScreenType()];
				int nTopPadding = LayoutDef.COLOR_PADDING_TOP[layDef.getScreenType()];
				int nRightPadding = LayoutDef.COLOR_PADDING_RIGHT[layDef.getScreenType()];
				int nBottomPadding = LayoutDef.COLOR_PADDING_BOTTOM[layDef.getScreenType()];
				convertView.setPadding(nLeftPadding, nTopPadding, nRightPadding, nBottomPadding);
                
                convertView.setTag(holder);
            } else
            {            	
            	// 缓存不为空时，直接取（Holder）
                holder = (ViewHolder) convertView.getTag();
            }                 

            // 有透明色时第一格为透明色，其余格依次对应颜色表
            int colorIndex = m_bHasTransClr ? position - 1 : position;
            // ivImages[0] always gets a white backing, and ivImages[1] shows the swatch;
            // colorIndex -1, the transparent cell, shows TRANSCOLOR.
            holder.ivImages[0].setBackgroundColor( 0xffffffff );             
            holder.ivImages[1].setBackgroundColor( colorIndex >= 0 ? m_nColorArr[colorIndex] : TRANSCOLOR );
                  
            return convertView;
        }
        
        private class ViewHolder
        {
            RelativeLayout llContent;
            ImageView[] ivImages = new ImageView[2];
        }
        
        /**
         * Only the context is cleared; the inflater stays referenced. The return value is always
         * 0.
         */
        public int destroy()
        {
            mContext = null;
            return 0;
        }
        
    }
}
