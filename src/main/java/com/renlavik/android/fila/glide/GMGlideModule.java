/*
 * Extends Glide's AppGlideModule without overrides, leaving all of Glide's defaults unchanged.
 */
package com.renlavik.android.fila.glide;

import com.bumptech.glide.module.AppGlideModule;

public class GMGlideModule extends AppGlideModule {}
