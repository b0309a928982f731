/*
 * Declares an empty DialogFragment subclass with no behavior of its own.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.support.v4.app.DialogFragment;

public class SaveDeviceDialog extends DialogFragment
{
}
