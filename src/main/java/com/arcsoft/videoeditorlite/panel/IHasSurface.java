/*
 * Exposes the Surface a panel draws video or previews on.
 */
package com.arcsoft.videoeditorlite.panel;

import android.view.Surface;

public interface IHasSurface {
	public Surface getSurface();
}
