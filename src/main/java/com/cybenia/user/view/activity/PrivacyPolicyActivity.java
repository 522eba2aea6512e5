/*
 * Shows a language-specific privacy policy text asset one page of lines at a time. onCreate sets
 * the layout and binds the enter button, which closes the screen, and the two arrow buttons. It
 * then reads the asset and splits it into lines. The page size is known only once the text view
 * has been laid out, so onWindowFocusChanged computes linesPerPage and shows the first page. After
 * that, scrollPage moves the startLine/endLine window over the lines array and rewrites the text
 * view.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import util.ResourceUtil;

public class PrivacyPolicyActivity extends Activity {
    private ImageView leftArrow;
    private ImageView rightArrow;
    private Button    enterButton;
    private TextView  policyText;
    /**
     * Asset text split on LF or CRLF; filled in onCreate.
     */
    private String[]  lines;
    /**
     * Recomputed on every window focus change from the view height and line height; zero until the
     * first one.
     */
    private int       linesPerPage;
    private int       startLine;
    /**
     * onWindowFocusChanged treats an endLine of 0 as meaning no page has been shown yet.
     */
    private int       endLine;

    private void bindViews() {
        this.enterButton =
            this.findViewById(this.getIdRes("ald_privacy_policy_enter"));
        this.policyText =
            this.findViewById(this.getIdRes("ald_privacy_policy_txt"));
        this.leftArrow =
            this.findViewById(this.getIdRes("ald_privacy_policy_left_arrow"));
        this.rightArrow =
            this.findViewById(this.getIdRes("ald_privacy_policy_right_arrow"));
        // Bind listener
        this.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PrivacyPolicyActivity.this.finish();
            }
        });
        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PrivacyPolicyActivity.this.scrollPage(false);
            }
        });
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PrivacyPolicyActivity.this.scrollPage(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(
            ResourceUtil.getResId(this, "layout", "ald_privacy_policy"));
        this.bindViews();
        // The layout and views must exist before any page is drawn, so the asset is read after
        // bindViews.
        this.lines = this.readAsset(this.getPolicyFileName()).split("\\r?\\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 每行高度
        int lineHeight = this.policyText.getLineHeight();
        // 文本框高度
        int height = this.policyText.getHeight();
        // 每页可显示的行数
        double pageAvg = Math.ceil(height / lineHeight);

        this.linesPerPage = (int) (Math.ceil(pageAvg));
        // 显示第一页, once: a later focus change keeps the reader's page
        if (this.endLine == 0) {
            this.scrollPage(false);
        }
    }

    private int getIdRes(String id) {
        return ResourceUtil.getResId(this, "id", id);
    }

    /**
     * Chooses the asset by the ald_language config value; any code other than zh, en, vi-vn or ru
     * falls back to privacy_policy.txt.
     */
    private String getPolicyFileName() {
        String language = ResourceUtil.getConfigValue(this, "ald_language");
        String fileName;
        switch (language) {
            case "zh":
                fileName = "privacy_policy_zh.txt";
                break;
            case "en":
                fileName = "privacy_policy_en.txt";
                break;
            case "vi-vn":
                fileName = "privacy_policy_vivn.txt";
                break;
            case "ru":
                fileName = "privacy_policy_ru.txt";
                break;
            default:
                fileName = "privacy_policy.txt";
        }
        return fileName;
    }

    private String readAsset(String fileName) {
        InputStream is = null;
        String result = "";
        try {
            is = this.getApplicationContext().getResources().getAssets()
                .open(fileName);
            // The whole asset goes into one buffer sized by available(), and readFully blocks
            // until that buffer is full; the bytes are decoded with the platform default charset.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            new DataInputStream(is).readFully(buffer);
            result = new String(buffer);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Going backward clamps at the start. With linesPerPage 10 and startLine 10 it gives startLine
     * 0 and endLine 10, and the first call from 0 also yields 0..10.
     */
    private void scrollPage(boolean pageForward) {
        if (!pageForward) {
            this.startLine = Math.max(this.startLine - this.linesPerPage, 0);
            this.endLine = Math.max(this.startLine + this.linesPerPage,
                this.linesPerPage);
        }
        // 翻到后一页
        else {
            // Going forward moves only while lines remain past endLine. With 25 lines, 0..10
            // becomes 10..20 and then 20..30; after that, 30 is not below 24, so it returns
            // without redrawing.
            if (this.endLine < this.lines.length - 1
                && this.startLine < this.lines.length - 1) {
                this.startLine = this.endLine;
                this.endLine = this.startLine + this.linesPerPage;
            }
            else {
                return;
            }
        }

        StringBuilder builder = new StringBuilder();
        // endLine is inclusive and may pass the end of the array, so the loop stops at the last
        // existing line.
        for (int i = this.startLine; i <= this.endLine; i++) {
            if (i > this.lines.length - 1) {
                break;
            }
            builder.append(this.lines[i]);
            if (i < this.endLine) {
                builder.append(System.lineSeparator());
            }

        }
        this.policyText.setText(builder.toString());
    }
}
