// Stand-in for the AnyChat call-center screen com.bairuitech.callcenter.VideoActivity: a plain screen, built in code,
// that names the call in progress and hangs it up; no video is shown.
package com.bairuitech.callcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.bussinesscenter.BussinessCenter;

public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BussinessCenter center = BussinessCenter.getBussinessCenter();
        center.setVideoActivity(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("视频通话中：用户 " + center.getTargetUserId() + "，房间 " + center.getRoomId());
        layout.addView(text);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4: end the call; the end event then closes this screen.
                AnyChatCoreSDK.getInstance(VideoActivity.this).VideoCallControl(4, center.getTargetUserId(), 0, 0, center.getRoomId(), "");
                finish();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BussinessCenter center = BussinessCenter.getBussinessCenter();
        center.setVideoActivity(null);
    }
}
