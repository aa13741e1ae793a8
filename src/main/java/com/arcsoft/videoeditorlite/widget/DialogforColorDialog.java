/*
 * An AlertDialog whose whole content is a caller-supplied view. The view comes from a constructor
 * or setUserView, and onCreate installs it with setContentView. It therefore has to be set before
 * the first show. The lifecycle and dismiss overrides only delegate to AlertDialog.
 */
package com.arcsoft.videoeditorlite.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class DialogforColorDialog extends AlertDialog
{

    /**
     * variable definition
     */
    protected Context mContext = null;
    protected View mView = null;   
    public DialogforColorDialog(Context context)
    {
        super(context);
          
        mContext = context;
    }
    
    public DialogforColorDialog(Context context, int theme,View view)
    {
        super(context, theme );
                
        mContext = context;
        mView = view;
    }
    
    public DialogforColorDialog(Context context,View view)
    {
        super(context);
  
        mContext = context;
        mView = view;

    }
    
    /**
     * Takes effect only if called before the dialog is first shown, because onCreate reads mView
     * just once.
     */
    public void setUserView( View view)
    {
        mView = view;
    }
    

  
    /**
     *  Uses the user view as the content of the dialog.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(mView);
    }
    
    protected void onStart()
    {
        super.onStart();
    }
    
    protected void onStop()
    {
        super.onStop();        
    }
    
    public void dismiss()
    {
        super.dismiss();
    }
}
