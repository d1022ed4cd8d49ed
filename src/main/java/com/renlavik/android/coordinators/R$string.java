package com.renlavik.android.coordinators;

/**
 * Resource id constant; the number must match the app's packaged resources.
 */
public final class R$string
  {
    
    public static final int app_name = 2131755056;
    
  }
