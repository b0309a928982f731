/*
 * Holds the Bundle argument keys and fragment-manager tags that the match dialogs share through a
 * static import. Each ARG key pairs a newInstance with the onCreate that reads it back. The TAG
 * values let one dialog find, remove or show another.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

public interface Constants
{
    String ARG_KEY_DEVICE_TYPE = "device_type";
    String ARG_KEY_BRAND_NAME = "brand_name";
    String ARG_KEY_MATCH_MODEL = "match_model";
    String ARG_KEY_STUDY_STATE = "study_state";
    String ARG_KEY_STUDY_DEVLIST = "study_device_list";
    String ARG_KEY_CMD_ROW_NUMBER = "cmd_row_number";
    String ARG_KEY_PARENT_DEVICE_INFO = "parent_device_info";

    /**
     * Each tag must stay distinct, because findFragmentByTag looks up a fragment by this exact
     * string.
     */
    String TAG_FRAGMENT_SELECT_BRAND = "fragment_select_brand";
    String TAG_FRAGMENT_SELECT_DEVICE = "fragment_select_device";
    String TAG_FRAGMENT_DEVICE_MATCH = "fragment_device_match";
    String TAG_FRAGMENT_TEST_FUNC = "fragment_test_func";
    String TAG_FRAGMENT_CONFIRM_FUNC = "fragment_confirm_func";
    String TAG_FRAGMENT_RESULT_OK = "fragment_result_ok";
    String TAG_FRAGMENT_RESULT_ERROR = "fragment_result_error";
    String TAG_FRAGMENT_DEVICE_READY = "fragment_device_ready";
}
