/*
 * Builds and caches editor panels by integer ID, creating each panel class by reflection from a
 * registered class name on first request and reusing that instance afterwards. The constructor
 * fills the ID-to-name registry. Each createPanel variant looks up the ID, builds the panel
 * through its no-argument constructor, hands it the activity (plus, optionally, a switcher and
 * previous panel ID) and caches it. Later requests for the same ID only call reset on the cached
 * panel. After destroy, createPanel returns null for every ID.
 */
package com.arcsoft.videoeditorlite.panel;

import android.app.Activity;

import com.arcsoft.videoeditorlite.util.MVEComDef;

import java.util.HashMap;
import java.util.Map;

public class PanelFactory {
    /**
     * Registry of panel IDs to fully qualified class names; an ID missing here can never be
     * created.
     */
    private Map<Integer, String> mPanelClassNameMap;
    /**
     * One cached instance per panel ID, so repeated requests share a single panel object.
     */
    private Map<Integer, IPanel> mPanelMap;

    private Activity mActivity;

    public PanelFactory(Activity activity) {
        mActivity = activity;

        mPanelClassNameMap = new HashMap<Integer, String>();
        mPanelMap = new HashMap<Integer, IPanel>();

        buildPanelNameMap();
    }

    /**
     * Each name must resolve to a class with an accessible no-argument constructor, or creation
     * fails and null is returned; a class that does not implement IPanel throws an uncaught
     * ClassCastException instead.
     */
    private void buildPanelNameMap() {
        // register panel class.
        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_NONE, "com.arcsoft.videoeditorlite.panel.NonePanel");

        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_TRIM, "com.arcsoft.videoeditorlite.panel.TrimPanel");

        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_TITLE, "com.arcsoft.videoeditorlite.panel.TitlePanel");
        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_PREVIEW, "com.arcsoft.videoeditorlite.panel.PreviewPanel");
        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_SAVE, "com.arcsoft.videoeditorlite.panel.SavePanel");
        mPanelClassNameMap.put(MVEComDef.VE_LITE_PANEL_ABOUT, "com.arcsoft.videoeditorlite.panel.AboutPanel");
    }

    /**
     * Returns null for an unregistered ID. If reflection fails, nothing is cached, so the final
     * lookup yields null and the next call retries.
     */
    public IPanel createPanel(int panelID) {
        if (mPanelClassNameMap != null && mPanelClassNameMap.containsKey(panelID)) {
            if (!mPanelMap.containsKey(panelID)) {
                String panelClassName = mPanelClassNameMap.get(panelID);

                if (null != panelClassName) {
                    try {
                        Class<?> panelClass = Class.forName(panelClassName);
                        Object panelObject = panelClass.newInstance();
                        IPanel panel = (IPanel) panelObject;
                        panel.initCurrentActivity(mActivity);
                        mPanelMap.put(panelID, panel);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A cached panel is reset but not handed the activity again; it keeps whatever it
                // received when first built.
                mPanelMap.get(panelID).reset();
            }

            return mPanelMap.get(panelID);
        } else {
            return null;
        }
    }

    /**
     * The switcher is registered only when the panel is first built; a later call with a different
     * switcher still returns the panel wired to the first one.
     */
    public IPanel createPanel(int panelID, IPanelSwitcher panelController) {
        if (mPanelClassNameMap != null && mPanelClassNameMap.containsKey(panelID)) {
            if (!mPanelMap.containsKey(panelID)) {
                String panelClassName = mPanelClassNameMap.get(panelID);

                if (null != panelClassName) {
                    try {
                        Class<?> panelClass = Class.forName(panelClassName);
                        Object panelObject = panelClass.newInstance();
                        IPanel panel = (IPanel) panelObject;
                        panel.initCurrentActivity(mActivity);
                        panel.registerPanelController(panelController);
                        mPanelMap.put(panelID, panel);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mPanelMap.get(panelID).reset();
            }

            return mPanelMap.get(panelID);
        } else {
            return null;
        }
    }

    /**
     * The previous ID is stored only on first creation. For example, a first call with previous ID
     * 2 and a later call with 3 both return a panel holding 2.
     */
    public IPanel createPanel(int panelID, IPanelSwitcher panelController, int previousPanelID) {
        if (mPanelClassNameMap != null && mPanelClassNameMap.containsKey(panelID)) {
            if (!mPanelMap.containsKey(panelID)) {
                String panelClassName = mPanelClassNameMap.get(panelID);

                if (null != panelClassName) {
                    try {
                        Class<?> panelClass = Class.forName(panelClassName);
                        Object panelObject = panelClass.newInstance();
                        IPanel panel = (IPanel) panelObject;
                        panel.initCurrentActivity(mActivity);
                        panel.registerPanelController(panelController);
                        panel.setPreviousPanelID(previousPanelID);
                        mPanelMap.put(panelID, panel);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mPanelMap.get(panelID).reset();
            }

            return mPanelMap.get(panelID);
        } else {
            return null;
        }
    }

    /**
     * Always returns 0. Nulling the name map makes the guard in every createPanel short-circuit,
     * so the nulled cache map is never touched afterwards.
     */
    public int destroy() {
        if (null != mPanelMap) {
            mPanelMap.clear();
            mPanelMap = null;
        }

        if (null != mPanelClassNameMap) {
            mPanelClassNameMap.clear();
            mPanelClassNameMap = null;
        }

        mActivity = null;
        return 0;
    }
}
