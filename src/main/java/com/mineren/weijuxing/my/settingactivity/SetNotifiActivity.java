/*
 * Notification settings screen: five switches (push on/off, sound, vibration, show content,
 * do-not-disturb) each write their new state to SharePrefrenUtil as soon as they change. Two rows
 * open 24-hour TimePickerDialogs for the do-not-disturb start and end. Both times are stored as
 * minutes since midnight and shown as zero-padded HH:MM. onCreate must run findViews before
 * initCheckState, because initCheckState uses the view fields findViews assigns. The push switch
 * shows or hides every other row, and the do-not-disturb switch shows or hides the two time rows,
 * so the time rows appear only when both switches are on.
 */
package com.mineren.weijuxing.my.settingactivity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

public class SetNotifiActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView ivBack;// back

    private RelativeLayout layoutNotif;// 是否接收信息Layout
    private SwitchButton sbSettingNotif;// 是否接收信息SwitchButton

    private RelativeLayout layoutSettingSound;// 声音SettingLayout
    private SwitchButton sbSettingSound;// 声音SwitchButton

    private RelativeLayout layoutSettingShake;// 震动SettingLayout
    private SwitchButton sbSettingShake;// 震动SwitchButton

    private RelativeLayout layoutShowContent;// 显示消息内容SettingLayout
    private SwitchButton sbSettingShowContent;// 显示消息内容SwitchButton

    private RelativeLayout layoutNotDisturb;// 消息免打扰SettingLayout
    private SwitchButton sbSettingNotDisturb;// 消息免打扰SwitchButton

    private RelativeLayout layoutStartTime;// 开始时间SetLayout
    private TextView tvStartTime;;// 开始时间TextView

    private RelativeLayout layoutEndTime;// 结束时间SetLayout
    private TextView tvEndTime;;// 结束时间TextView

    /**
     * @category 初始化View
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        layoutNotif = (RelativeLayout) findViewById(R.id.layout_notif);

        sbSettingNotif = (SwitchButton) findViewById(R.id.sb_setting_notif);

        layoutSettingSound = (RelativeLayout) findViewById(R.id.layout_setting_sound);

        sbSettingSound = (SwitchButton) findViewById(R.id.sb_setting_sound);

        layoutSettingShake = (RelativeLayout) findViewById(R.id.layout_setting_shake);

        sbSettingShake = (SwitchButton) findViewById(R.id.sb_setting_shake);

        layoutShowContent = (RelativeLayout) findViewById(R.id.layout_show_content);

        sbSettingShowContent = (SwitchButton) findViewById(R.id.sb_setting_show_content);

        layoutNotDisturb = (RelativeLayout) findViewById(R.id.layout_not_disturb);

        sbSettingNotDisturb = (SwitchButton) findViewById(R.id.sb_setting_not_disturb);

        layoutStartTime = (RelativeLayout) findViewById(R.id.layout_start_time);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);

        layoutEndTime = (RelativeLayout) findViewById(R.id.layout_end_time);

        tvEndTime = (TextView) findViewById(R.id.tv_end_time);

        sbSettingNotif.setOnCheckedChangeListener(this);
        sbSettingSound.setOnCheckedChangeListener(this);
        sbSettingShake.setOnCheckedChangeListener(this);
        sbSettingShowContent.setOnCheckedChangeListener(this);
        sbSettingNotDisturb.setOnCheckedChangeListener(this);

        ivBack.setOnClickListener(this);
        layoutStartTime.setOnClickListener(this);
        layoutEndTime.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notifi);
        findViews();

        // Listeners were already attached in findViews, so any checked-change callback fired while
        // states are restored goes through onCheckedChanged and saves back the value just read.
        initCheckState();
    }

    // 点击事件(返回、免予打扰开始时间、免予打扰结束时间)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_start_time:
                // The stored value is minutes since midnight; dividing by 60 and taking the
                // remainder recovers the picker's initial hour and minute, e.g. 510 opens at 8 and
                // 30.
                int startTime = SharePrefrenUtil.getNotifNotDisturbStartTime();
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tvStartTime.setText(getTime(hourOfDay) + ":" + getTime(minute));
                        // Converted back to minutes since midnight, e.g. 22:15 is saved as 22 * 60
                        // + 15 = 1335, the same encoding initCheckState decodes.
                        SharePrefrenUtil.saveNotifNotDisturbStartTime(hourOfDay * 60 + minute);
                    }
                }, startTime / 60, startTime % 60, true).show();
                break;
            case R.id.layout_end_time:
                // Same encoding and flow as the start time, kept in a separate preference so the
                // two ends of the quiet period are stored independently.
                int endTime = SharePrefrenUtil.getNotifNotDisturbEndTime();
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        tvEndTime.setText(getTime(hourOfDay) + ":" + getTime(minute));
                        SharePrefrenUtil.saveNotifNotDisturbEndTime(hourOfDay * 60 + minute);
                    }
                }, endTime / 60, endTime % 60, true).show();
                break;
        }
    }

    /**
     * Left-pads single digits so times read as HH:MM, e.g. 7 becomes "07" while 12 stays "12";
     * only values below 10 get a prefix.
     */
    public String getTime(int time) {
        return time < 10 ? "0" + time : "" + time;
    }

    private void initCheckState() {
        boolean notifNewMsg = SharePrefrenUtil.getNewInfoNotif();
        sbSettingNotif.setChecked(notifNewMsg);// 是否接收消息推送开关状态改变
        boolean newInfoNotifALL = SharePrefrenUtil.getNewInfoNotifALL();
        sbSettingShowContent.setChecked(newInfoNotifALL);// 是否显示消息内容开关状态改变
        boolean newInfoNotifVit = SharePrefrenUtil.getNewInfoNotifVit();
        sbSettingShake.setChecked(newInfoNotifVit);// 是否接收震动开关状态改变
        boolean newInfoNotifSound = SharePrefrenUtil.getNewInfoNotifSound();
        sbSettingSound.setChecked(newInfoNotifSound);// 是否接收声音开关状态改变
        boolean notifNotDisturb = SharePrefrenUtil.getNotifNotDisturb();
        sbSettingNotDisturb.setChecked(notifNotDisturb);// 是否免予打扰开关状态改变

        // Rows are only forced hidden here when push is off; when push is on, this method does not
        // set the time rows' visibility from the do-not-disturb state.
        if (!notifNewMsg) {// 如果消息推送关闭
            layoutSettingShake.setVisibility(View.GONE);
            layoutSettingSound.setVisibility(View.GONE);
            layoutShowContent.setVisibility(View.GONE);
            layoutNotDisturb.setVisibility(View.GONE);
            layoutStartTime.setVisibility(View.GONE);
            layoutEndTime.setVisibility(View.GONE);
        }

        int startTime = SharePrefrenUtil.getNotifNotDisturbStartTime();
        // Decodes the stored minutes for display, e.g. 1335 shows as 22:15, matching what the
        // picker saves.
        tvStartTime.setText(getTime(startTime / 60) + ":" + getTime(startTime % 60));

        int endTime = SharePrefrenUtil.getNotifNotDisturbEndTime();
        tvEndTime.setText(getTime(endTime / 60) + ":" + getTime(endTime % 60));

    }

    // 根据不同的开关控件改变，控制显示与隐藏
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch is matched by reference, and each change is saved immediately, so there is
        // no separate save step when leaving the screen.
        if (sbSettingNotif == buttonView) {
            SharePrefrenUtil.saveNewInfoNotif(isChecked);
            toggleNotifiLayoutVisible(isChecked);
        } else if (sbSettingSound == buttonView) {
            SharePrefrenUtil.saveNewInfoNotifSound(isChecked);
        } else if (sbSettingShake == buttonView) {
            SharePrefrenUtil.saveNewInfoNotifVit(isChecked);
        } else if (sbSettingShowContent == buttonView) {
            SharePrefrenUtil.saveNewInfoNotifALL(isChecked);
        } else if (sbSettingNotDisturb == buttonView) {
            SharePrefrenUtil.saveNotifNotDisturb(isChecked);
            toggleNotDisturbLayoutVisible(isChecked);
        }
    }

    /**
     * 根据 是否接收信息 SwitchButton 显示隐藏控制相应Layout
     *
     * @param isChecked 按钮改变状态:true为开,false为关
     */
    public void toggleNotifiLayoutVisible(boolean isChecked) {
        if (isChecked) {// 如果消息推送为开
            layoutSettingShake.setVisibility(View.VISIBLE);
            layoutSettingSound.setVisibility(View.VISIBLE);
            layoutShowContent.setVisibility(View.VISIBLE);
            layoutNotDisturb.setVisibility(View.VISIBLE);
            // When push is turned back on, the time rows are shown only if do-not-disturb is
            // checked; otherwise their visibility is left as it was.
            if (sbSettingNotDisturb.isChecked()) {
                layoutStartTime.setVisibility(View.VISIBLE);
                layoutEndTime.setVisibility(View.VISIBLE);
            }
        } else {
            // All dependent rows are hidden together, the time rows included, whatever the
            // do-not-disturb switch holds; that switch keeps its checked state for when push is
            // re-enabled.
            layoutSettingShake.setVisibility(View.GONE);
            layoutSettingSound.setVisibility(View.GONE);
            layoutShowContent.setVisibility(View.GONE);
            layoutNotDisturb.setVisibility(View.GONE);
            layoutStartTime.setVisibility(View.GONE);
            layoutEndTime.setVisibility(View.GONE);
        }
    }

    /**
     * 根据 消息免打扰 SwitchButton 显示隐藏控制相应Layout
     *
     * @param isChecked 按钮改变状态:true为开,false为关
     */
    public void toggleNotDisturbLayoutVisible(boolean isChecked) {
        // This is driven only by the do-not-disturb switch, and that switch's row is hidden while
        // push is off, so in practice it runs while the push rows are visible.
        if (isChecked) {// 如果消息免打扰为开
            layoutStartTime.setVisibility(View.VISIBLE);
            layoutEndTime.setVisibility(View.VISIBLE);
        } else {
            layoutStartTime.setVisibility(View.GONE);
            layoutEndTime.setVisibility(View.GONE);
        }
    }

}
