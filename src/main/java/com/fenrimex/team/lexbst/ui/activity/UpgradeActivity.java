/*
 * Shows the offered version and release note from the launching intent. On confirmation it hands
 * the download to a background service and closes. The three kept fields exist only so
 * beforeSetView can pass them on to the upgrade click.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.PgyDownApkService;

/**
 * Offers a new app version (extras "buildName", "buildVersion", "note", "url"); updating
 * downloads the apk at "url" through PgyDownApkService.
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
    private String url, buildName, buildVersion;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected void beforeSetView() {
        url = getIntent().getStringExtra("url");
        buildName = getIntent().getStringExtra("buildName");
        buildVersion = getIntent().getStringExtra("buildVersion");
        String note = getIntent().getStringExtra("note");
        TextView tv_version = findViewById(R.id.tv_version);
        TextView tv_note = findViewById(R.id.tv_note);
        // A null or empty buildVersion leaves only the 发现新版本 label followed by a space.
        tv_version.setText("发现新版本 " + (TextUtils.isEmpty(buildVersion) ? "" : buildVersion));
        // The note is set as given, and a null note shows an empty text view.
        tv_note.setText(note);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_upgrade).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_upgrade:
                // Without a url the screen stays open, so the user can still cancel.
                if (TextUtils.isEmpty(url)) {
                    toast("下载地址无效");
                    return;
                }
                Intent intent = new Intent(this, PgyDownApkService.class);
                // The service reads the address under apkUrl, not under the url key this screen
                // received.
                intent.putExtra("apkUrl", url);
                intent.putExtra("buildName", buildName);
                intent.putExtra("buildVersion", buildVersion);
                startService(intent);
                toast("正在后台下载新版本");
                // The screen closes right after startService, and the download carries on in the
                // service.
                finish();
                break;
        }
    }
}
