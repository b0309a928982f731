/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

public class ActionConsts {
}
