/*
 * Shows a device's music service state, expiry date and current track, with a button that opens
 * the service page to renew or activate. Status and expiry come from the launching intent's extras
 * when present; otherwise they come from the status MusicStatusQuery returns for the device's uid.
 * The same two values are passed on unchanged to MusicServiceActivity, so that page starts from
 * what this screen showed.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.model.music.MusicStatusQuery;

import java.text.DateFormat;
import java.util.Date;

/**
 * MixPad 的音乐服务：当前播放、到期时间，可续费
 */
public class MusicManagerActivity extends BaseActivity {
    private Device device;
    private int status;
    private long expireTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A shared layout is reused: its title, message and primary button views carry the device
        // name, the status text and the renew action.
        setContentView(R.layout.activity_family_simple);
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a device there is no uid to query, so the screen closes before any view is
        // filled.
        if (device == null) {
            finish();
            return;
        }
        MusicStatus musicStatus = MusicStatusQuery.getMusicStatus(device.getUid());
        // An explicit status extra wins over the queried one, so a caller that already knows the
        // state (such as the not-active dialog) decides the wording and the button label.
        status = getIntent().getIntExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS,
                MusicStatusQuery.isServiceEnabled(musicStatus) ? MusicStatusChecker.STATUS_OPENED : MusicStatusChecker.STATUS_NOT_OPENED);
        // 到期时间单位为秒
        expireTime = getIntent().getLongExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME,
                musicStatus == null ? 0L : musicStatus.getEndTimeSec());
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(device.getDeviceName());
        StringBuilder info = new StringBuilder(getString(status == MusicStatusChecker.STATUS_OPENED
                ? R.string.user_music_opened : R.string.user_music_not_opened));
        // A zero expiry hides the expiry line; zero is also the default when no status exists. The
        // stored seconds are multiplied by 1000 because Date takes milliseconds.
        if (expireTime > 0) {
            info.append('\n').append(getString(R.string.user_music_expire,
                    DateFormat.getDateInstance().format(new Date(expireTime * 1000))));
        }
        // The playing line needs a track name; a missing artist becomes an empty string instead of
        // the text "null".
        if (musicStatus != null && musicStatus.getMusName() != null) {
            info.append('\n').append(getString(R.string.user_music_playing, musicStatus.getMusName(),
                    musicStatus.getMusAut() == null ? "" : musicStatus.getMusAut()));
        }
        ((TextView) findViewById(R.id.user_family_message_tv)).setText(info);
        Button renewButton = (Button) findViewById(R.id.user_family_primary_btn);
        // Same status test as the first message line, so the label reads renew only when the
        // service is open.
        renewButton.setText(status == MusicStatusChecker.STATUS_OPENED ? R.string.user_music_renew : R.string.user_music_activate);
        renewButton.setVisibility(View.VISIBLE);
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicManagerActivity.this, MusicServiceActivity.class);
                intent.putExtra("device", device);
                intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_STATUS, status);
                intent.putExtra(MusicStatusChecker.EXTRA_MUSIC_EXPIRE_TIME, expireTime);
                startActivity(intent);
            }
        });
    }
}
