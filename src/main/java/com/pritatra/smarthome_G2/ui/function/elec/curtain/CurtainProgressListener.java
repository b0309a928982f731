/*
 * Callback through which a curtain view reports each new progress value.
 */
package com.pritatra.smarthome_G2.ui.function.elec.curtain;

public interface CurtainProgressListener {

    void onProgressChanged(float progress);
}
