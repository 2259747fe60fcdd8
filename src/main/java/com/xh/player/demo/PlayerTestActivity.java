/*
 * Demo screen that plays a course package. It unzips a fixed .cwp archive from external storage
 * into a "player" folder and passes the extracted path to the PlayerView's controller through
 * initCourse. When the controller reports that preparation is done, playback starts and the seek
 * bar and duration label are sized from the controller's duration. Progress callbacks then move
 * the seek bar and the progress label. Dragging the bar pauses playback, and releasing it restarts
 * playback at the dragged position.
 */
package com.xh.player.demo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.player.R;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.player.util.UnZipCwpUtil;

import java.io.File;

public class PlayerTestActivity extends AppCompatActivity implements IPlayerPrepareListener, SeekBar.OnSeekBarChangeListener, IPlayerProgressChangeListener {

    private IPlayerController playerController;
    private PlayerView playerView;
    private SeekBar seekBar;
    private TextView tvDuration;
    private TextView tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. The fullscreen and keep-screen-on
        // flags apply to the window as a whole.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_demo);
        initView();
    }

    public void initView(){
        String sourcePlayerZipPath = Environment.getExternalStorageDirectory().getPath()+ File.separator+"229PEP六下U4-1.cwp";
        String playerPath = Environment.getExternalStorageDirectory().getPath()+ File.separator+"player";
        // The observer only acts on completion; errors and unzip progress are ignored.
        UnZipCwpUtil.getInstance().unZip(sourcePlayerZipPath, playerPath, new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpError() {

            }

            @Override
            public void onUnZipCwpComplete(String decompressPath) {
                playerController.initCourse(decompressPath);
            }

            @Override
            public void onUnZipCwpProcess(int progress) {

            }
        });
        playerView = findViewById(R.id.cwp_player);
        playerController = playerView.getPlayerController();
        playerController.setPlayerProgressChangeCallBack(this);
        playerController.setPlayerPrepareCallBack(this);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        tvDuration = findViewById(R.id.tv_duration);
        tvProgress = findViewById(R.id.tv_progress);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are set again each time the window regains focus. The transparent
        // navigation bar color is set on every focus change.
        if (hasFocus) {
            // 全屏显示，隐藏虚拟导航栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        //设置导航栏颜色
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onPrepareComplete() {
        // Playback starts automatically once preparation finishes. The seek bar's maximum is the
        // duration, so progress values map directly onto it.
        playerController.startPlayer();
        seekBar.setMax(playerController.getDuration());
        tvDuration.setText(second2Time(playerController.getDuration()));
    }

    /**
     * Intermediate drag positions are ignored; seeking happens only when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playerController.pausePlayer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek bar value is the same unit as the duration, so it is passed straight through as
        // the restart position.
        playerController.startPlayer(seekBar.getProgress());
    }

    /**
     * Takes milliseconds despite the name. Anything under 1000 is "00:00". Otherwise 125000
     * becomes 125 s, which is 2 minutes and 5 seconds, giving "02:05". Minutes are not capped, so
     * 6000000 gives "100:00".
     */
    public static String second2Time(int second) {
        StringBuilder resultSb = new StringBuilder("");
        if (second < 1000) {
            return "00:00";
        }
        second /= 1000;
        int seconds = second % 60;
        int minutes = second / 60;
        if (minutes < 10) {
            resultSb.append("0").append(minutes);
        } else {
            resultSb.append(minutes);
        }
        resultSb.append(":");
        if (seconds < 10) {
            resultSb.append("0").append(seconds);
        } else {
            resultSb.append(seconds);
        }
        return resultSb.toString();
    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onProgressChange(int progress) {
        // Label and seek bar follow every progress callback, including while the user is dragging.
        tvProgress.setText(second2Time(progress));
        seekBar.setProgress(progress);
    }
}
