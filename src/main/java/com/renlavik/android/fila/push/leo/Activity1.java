/*
 * Declares an empty Activity subclass that inherits all Activity behaviour unchanged.
 */
package com.renlavik.android.fila.push.leo;

import android.app.Activity;

public class Activity1 extends Activity {
}
