/*
 * A PopupWindow subclass that adds nothing to its parent class.
 */
package com.example.Utils;

import android.widget.PopupWindow;

public class Notification extends PopupWindow{


}
