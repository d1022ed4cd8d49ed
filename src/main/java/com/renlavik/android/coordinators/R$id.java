package com.renlavik.android.coordinators;

/**
 * Resource id constant; the number must match the app's packaged resources.
 */
public final class R$id
  {
    public R$id() {}
    
    public static final int coordinator = 2131296463;
    
  }
