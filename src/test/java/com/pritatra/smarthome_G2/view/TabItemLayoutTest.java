/*
 * Checks that TabItemLayout's background is a ColorDrawable of the set colour when checked and of
 * colour 0, which is transparent, when unchecked.
 */
package com.pritatra.smarthome_G2.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabItemLayoutTest {

    @Test
    public void checkedTabTakesItsColourAndUncheckedIsClear() {
        // A null AttributeSet builds the view as if from code, with no XML attributes.
        TabItemLayout tab = new TabItemLayout(RuntimeEnvironment.getApplication(), null);
        tab.setCheckedBgColor(0xff112233);
        tab.setChecked(true);
        assertEquals(0xff112233, ((ColorDrawable) tab.getBackground()).getColor());
        tab.setChecked(false);
        assertEquals(0, ((ColorDrawable) tab.getBackground()).getColor());
    }
}
