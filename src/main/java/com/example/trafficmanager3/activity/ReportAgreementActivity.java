/*
 * Shows an agreement page read from an app asset file into a web view and lets the user go back or
 * agree. The asset path arrives as the "INTENT_WEB_ASSETS" extra, and an AsyncTask reads the file
 * off the main thread. Its onPostExecute hands the text to mWebView on the main thread. Because of
 * this, initView must set mWebView before initData starts the task. Agreeing opens
 * VerifiedRegisteredNewActivity and closes this screen.
 */
package com.example.trafficmanager3.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.views.MyWebView;
import com.example.trafficmanager3.views.TitleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReportAgreementActivity extends BaseActivity {

    /**
     * Set in initView and written to only by the asset task's onPostExecute.
     */
    private MyWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_agreement);
        // initView runs first because the load started here ends in mWebView.loadDataWithBaseURL,
        // which needs the field set.
        initView();
        initData();
    }

    @Override
    public void initData() {
        String path = getIntent().getStringExtra("INTENT_WEB_ASSETS");
        // Without the extra no task runs and the web view stays blank.
        if (path != null) {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected String doInBackground(String... params) {
                    // readLine drops line terminators, so a file with "a" and "b" on two lines
                    // yields "ab".
                    StringBuffer sb = new StringBuffer();
                    if (params != null && params.length > 0) {
                        String fileName = params[0];
                        try (InputStream in = getAssets().open(fileName);
                             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        } catch (IOException e) {
                            // A missing or unreadable asset returns whatever was read so far,
                            // possibly "", which onPostExecute skips.
                            e.printStackTrace();
                        }
                    }
                    return sb.toString();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // An empty result leaves the web view unchanged.
                    if (!TextUtils.isEmpty(s)) {
                        mWebView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                    }
                }
            }.execute(path);
        }
    }

    private void initView() {
        TitleView mTitle = findViewById(R.id.title_view);
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = findViewById(R.id.web_view);

        View mAgree = findViewById(R.id.agree);
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() after starting the next screen keeps back navigation from returning
                // here.
                Intent intent = new Intent(ReportAgreementActivity.this, VerifiedRegisteredNewActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
