/*
 * Covers UserActivity's height setting in inches and the nickname page it opens through
 * FragmentActivity. The height test picks a value, then checks three things: the centimetres
 * stored, the bytes the linked FakeWatch received under the user command, and the text shown. The
 * nickname tests save a typed name and read it back from AppDB and the screen, including the case
 * where no user has been stored yet.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.ui.item.UserItems;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.stub.FakeWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void heightInInchesIsStoredAndSentInCm() {
        FakeWatch watch = FunctionActivityTest.connectWatch();
        // Unit setting 1 makes the screen show inches. The stored 175 cm shows as 69 because 175 /
        // 2.54 = 68.9, which rounds to 69.
        SPUtil.put(RuntimeEnvironment.getApplication(), "data_setting_unit", 1);
        new UserModel("Ann", "1990/01/01", "175", "60").save();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        UserItems height = user.findViewById(R.id.item_height);
        assertEquals("69" + user.getString(R.string.inch), height.getText());

        height.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // The picker's value is an index into its displayed values, so the index of "70" is looked
        // up rather than set directly.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf("70"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the posted save and watch command run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // 70 in × 2.54 = 177.8, which is stored rounded as 178 cm.
        assertEquals("178", AppDB.getInstance().getUser().getUserHeight());
        // 178 does not fit a signed byte, so it is written as (byte) 178. The stored weight of 60
        // goes out unchanged.
        assertArrayEquals(new byte[]{-4, 0x02, (byte) 178, 60}, watch.getSetting(BleCmd.CMD_USER));
        assertEquals("70" + user.getString(R.string.inch), height.getText());
    }

    @Test
    public void nicknameIsSavedAndShown() {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.item_nike_name).performClick();
        Intent edit = shadowOf(user).getNextStartedActivity();
        // Replays the intent UserActivity started to build the edit page, as Android would.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, edit).setup().get();
        EditText name = page.findViewById(R.id.et_nike_name);
        // With no name saved, the field starts with the "unnamed" string.
        assertEquals(user.getString(R.string.unnamed), name.getText().toString());
        name.setText("小明");
        page.findViewById(R.id.tb_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", AppDB.getInstance().getUser().getUserName());
        // The user screen shows the new name without being recreated.
        assertEquals("小明", ((UserItems) user.findViewById(R.id.item_nike_name)).getText());
    }

    /** The nickname page with no user stored yet: saving stores one under the name typed. */
    @Test
    public void nicknameSavedWithNoUserStoredMakesTheUser() {
        // start_type 2 opens the same nickname page that UserActivity's intent reached in the test
        // above.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("start_type", 2)).setup().get();
        ((EditText) page.findViewById(R.id.et_nike_name)).setText("小红");
        page.findViewById(R.id.tb_menu).performClick();
        // The user created this way carries a height of 175 even though only the name was typed.
        assertEquals("小红 175", AppDB.getInstance().getUser().getUserName() + " " + AppDB.getInstance().getUser().getUserHeight());
    }
}
