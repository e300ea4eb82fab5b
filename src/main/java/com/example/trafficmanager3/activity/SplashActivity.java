/*
 * Runs the launch screen: a privacy dialog until agreed, then a timed splash that ends in
 * MainActivity or, on first launch, in a three-page guide. The privacy choice is stored under the
 * "int" preference, and initData runs only once it is set. initData posts a delayed START_MAIN or
 * START_GUIDE message plus one-second COUNT_TIME ticks to MyHandler. It also asks the server for
 * splash info. That info can shorten the wait, show the skip button, be saved to the database and
 * supply the banner image. Skip, banner taps and the info callback cancel the pending messages
 * before acting, so only one screen is launched. onDestroy nulls mHandler to mark the screen as
 * gone for late messages and callbacks.
 */
package com.example.trafficmanager3.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.Impl.ImageLoaderListener;
import com.example.trafficmanager3.R;
import com.example.trafficmanager3.dialog.PrivacyDialog;
import com.example.trafficmanager3.entity.SplashInfo;
import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;
import com.example.trafficmanager3.utils.ImageUtils;
import com.example.trafficmanager3.utils.ScreenUtils;
import com.example.trafficmanager3.utils.SharedPreferencesUtils;
import com.example.trafficmanager3.utils.Utils;
import com.example.trafficmanager3.utils.logs.LogImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    private final String TAG = SplashActivity.class.getSimpleName();

    private View mParent;

    private ViewPager mViewPager;
    private LinearLayout mPoints;
    private View mSelectPoint;
    private View mStart; // 立即开启
    private ImageView mBanner; // 广告banner图
    private View mBannerParent;
    private View mPromptParent; // 下一页、跳过父布局

    /**
     * Guide page drawable ids; stays null until START_GUIDE is handled, which is why
     * GuideAdapter.getCount checks for null.
     */
    private ArrayList<Integer> mPics;
    /**
     * One ImageView per entry of mPics, in the same order, handed to the ViewPager by
     * GuideAdapter.instantiateItem.
     */
    private ArrayList<ImageView> mViews;

    /**
     * Created in initData. onDestroy sets it to null, and handleMessage and the splash info
     * callback test for null to detect a destroyed screen.
     */
    private MyHandler mHandler;
    /**
     * Message what codes: START_MAIN and START_GUIDE end the splash, COUNT_TIME is one countdown
     * tick.
     */
    private final int START_MAIN = 0;
    private final int START_GUIDE = 1;
    private final int COUNT_TIME = 2;

    /**
     * The first onPageScrolled call only flips this to true, so the selected dot is not
     * repositioned on that first callback.
     */
    private boolean isMove = false;

    private View mJump; // 跳过
    private TextView mJumpTime; // 跳转倒计时数字显示

    /**
     * Stays null until the splash info request succeeds; banner taps are ignored until then.
     */
    private SplashInfo mBannerInfo; // 闪屏广告信息

    /**
     * Starts at 5 to match the 5000 ms delay in initData; after three ticks the label reads 2.
     */
    private int mTime = 5; // 倒计时数字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();

        // -1 is the default for a value never written; only onPositiveClick writes 1, so the
        // dialog returns on every launch until it is accepted.
        if ((int) SharedPreferencesUtils.getParam(this, "int", -1) == -1) {
            initDialog();
        } else {
            initData();
            initScheme();
        }
    }

    private void initDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        // The spans color characters 7 to 12 and 1 to 8 of the two string resources. Both strings
        // must be at least 13 and 9 characters long, or setSpan throws.
        privacyDialog.setTitle(getString(R.string.tips)).setMessage("感谢您使用掌上路路通！\n" +getString(R.string.tips_desc)).setPrivacy1(setTextColor(7, 13, getString(R.string.privacy_agreement_text1)))
                .setPrivacy2(setTextColor(1, 9, getString(R.string.privacy_agreement_text2))).setPositive(getString(R.string.agree_and_continue))
                .setNegtive(getString(R.string.disagree)).setOnClickBottomListener(new PrivacyDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        privacyDialog.cancel();
                        SharedPreferencesUtils.setParam(SplashActivity.this, "int", 1);
                        initData();
                        initScheme();
                    }

                    @Override
                    public void onNegtiveClick() {
                        // Declining ends the process; nothing has been scheduled yet because
                        // initData has not run.
                        System.exit(0);
                    }

                    @Override
                    public void onPrivacyClick1() {
                        // The first privacy link requests type "2", which getAgreement titles
                        // 隐私政策; the second requests "1", titled 用户协议.
                        getAgreement("2");
                    }

                    @Override
                    public void onPrivacyClick2() {
                        getAgreement("1");
                    }

                }).show();
        // Back is consumed, so the dialog can only be left through one of its buttons.
        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The end index is exclusive, and SPAN_INCLUSIVE_INCLUSIVE also colors text later inserted at
     * either edge of the span.
     */
    private SpannableStringBuilder setTextColor(int start, int end, String copywriting) {
        SpannableStringBuilder builder = new SpannableStringBuilder(copywriting);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color2));
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void getAgreement(final String type) {
        NetManager.getInstance().newLitAgreement(type, new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode result, Object response, String... error) {
                // Failed requests are ignored, so the tap shows nothing.
                if (result == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    // 取出协议内容并展示
                    JSONObject jsonObject = JSON.parseObject(response.toString());
                    String msg = jsonObject.getString("msg");
                    Intent intent = new Intent(getContext(), WebHtmlCodeActivity.class);
                    intent.putExtra("title", "1".equals(type) ? "用户协议" : "隐私政策");
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only logs the parts of a deep link URI. A normal launch has no scheme and returns at once.
     */
    private void initScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        if (scheme == null) {
            return;
        }
        Uri schemeUri = intent.getData();
        System.out.println("scheme:" + scheme);
        if (schemeUri != null) {
            // 例子协议： scheme://host:port/path/name?id=1
            String host = schemeUri.getHost();
            String dataString = intent.getDataString();
            String id = schemeUri.getQueryParameter("id");
            String path = schemeUri.getPath();
            String path1 = schemeUri.getEncodedPath();
            String queryString = schemeUri.getQuery();

            System.out.println("host:" + host);
            System.out.println("dataString:" + dataString);
            System.out.println("id:" + id);
            System.out.println("path:" + path);
            System.out.println("path1:" + path1);
            System.out.println("queryString:" + queryString);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mHandler is what makes late messages and the splash info callback stop.
        mPics = null;
        mHandler = null;
        mViewPager = null;
        mPoints = null;
        mSelectPoint = null;
        mViews = null;
        System.gc();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBanner = findViewById(R.id.splash_bannner_iv);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerInfo == null) {
                    return;
                }
                // Cancels whichever end message initData posted, and the countdown, so the timer
                // cannot launch a second activity after this one.
                if (ConfigUtils.isFirst(SplashActivity.this)) {
                    mHandler.removeMessages(START_GUIDE);
                } else {
                    mHandler.removeMessages(START_MAIN);
                }
                mHandler.removeMessages(COUNT_TIME);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("INTENT_WEB_TITLE", "");
                // The banner's target URL goes to MainActivity under "INTENT_WEB_LOAD_URL" with an
                // empty title.
                intent.putExtra("INTENT_WEB_LOAD_URL", mBannerInfo.getTargetUrl());
                startActivity(intent);
                finish();
            }
        });
        mBannerParent = findViewById(R.id.splash_banner_parent);

        mJump = findViewById(R.id.splash_jump);
        mJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip replaces the delayed end message with an immediate one of the same kind and
                // stops the countdown.
                Message msg = mHandler.obtainMessage();
                // 判断是否第一次启动程序，是则进入引导页
                if (ConfigUtils.isFirst(SplashActivity.this)) {
                    msg.what = START_GUIDE;
                    // 移除原来的消息
                    mHandler.removeMessages(START_GUIDE);
                } else {
                    msg.what = START_MAIN;
                    // 移除原来的消息
                    mHandler.removeMessages(START_MAIN);
                }
                mHandler.removeMessages(COUNT_TIME);
                mHandler.sendMessage(msg);
            }
        });

        mJumpTime = findViewById(R.id.time_jump);

        // 引导界面布局
        mViewPager = findViewById(R.id.splash_vp);

        mPoints = findViewById(R.id.choose_popup_prompt);

        mSelectPoint = findViewById(R.id.choose_popup_prompt_select);

        mStart = findViewById(R.id.splash_start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConfigUtils.SplashEnd is called before leaving, once the guide's start button is
                // pressed.
                ConfigUtils.SplashEnd(getApplicationContext());
                startMainActivity();
            }
        });

        mPromptParent = findViewById(R.id.choose_popup_prompt_parent);
    }

    private void startMainActivity() {
        LogImpl.getInstance().d(TAG, "start main activity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps back navigation from returning to the splash.
        finish();
    }

    @Override
    public void initData() {
        // The handler is created here, after the privacy dialog is accepted. Skip stays hidden and
        // banner taps return early until splash info arrives, so no click uses mHandler before it
        // exists.
        mHandler = new MyHandler(this);
        Message msg = mHandler.obtainMessage();
        // 判断是否第一次启动程序，是则进入引导页
        if (ConfigUtils.isFirst(this)) {
            msg.what = START_GUIDE;
        } else {
            msg.what = START_MAIN;
        }
        // 5000 ms matches the five-second countdown held in mTime.
        mHandler.sendMessageDelayed(msg, 5000);

        // First tick after one second; each tick then reposts itself.
        mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);

        // Reference point for keeping the splash up at least one second when there is no banner.
        final long startTime = System.currentTimeMillis();

        NetManager.getInstance().getSplashInfo(new NetManager.RequestCallback() {
            @Override
            public void onResult(NetConstants.NetErrorCode result, Object response, String... error) {
                if (result == NetConstants.NetErrorCode.ERROR_SUCCESS) {
                    mBannerInfo = Utils.cast(response);

                    if (TextUtils.isEmpty(mBannerInfo.getImgUrl()) && TextUtils.isEmpty(mBannerInfo.getTargetUrl())) { // 两个都为空，直接进入主页（首次启动进入引导页）
                        if (mHandler == null) { // 界面已销毁
                            return;
                        }
                        if (ConfigUtils.isFirst(SplashActivity.this)) {
                            mHandler.removeMessages(START_GUIDE);
                        } else {
                            mHandler.removeMessages(START_MAIN);
                        }
                        mHandler.removeMessages(COUNT_TIME);
                        Message msg1 = mHandler.obtainMessage();
                        msg1.what = ConfigUtils.isFirst(SplashActivity.this) ? START_GUIDE : START_MAIN;
                        // The splash stays at least one second from the request. A reply after 300
                        // ms waits 700 ms more; after 1200 ms the delay is -200, which Handler
                        // treats as immediate.
                        mHandler.sendMessageDelayed(msg1, 1000 - ((System.currentTimeMillis() - startTime))); // 自启动起至少停留一秒
                        return;
                    }

                    // The skip button is shown only when the info has an image or a target URL.
                    mJump.setVisibility(View.VISIBLE);
                    String url = ImageUtils.getImageBySimple(SplashActivity.this, mBannerInfo.getImgUrl(), ScreenUtils.getScreenWidth(SplashActivity.this), ScreenUtils.getScreenHeight(SplashActivity.this), false);
                    Log.e("广告图片URL：", "" + url);

                    // 清除旧数据
                    DBHelper.getInstance().getSession().getSplashInfoDao().deleteAll();
                    DBHelper.getInstance().getSession().getSplashInfoDao().insert(mBannerInfo);

                    // Loads asynchronously; the banner view is updated only when loading
                    // completes.
                    ImageLoader.getInstance().loadImage(url, new ImageLoaderListener() {
                        @Override
                        public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                            LogImpl.getInstance().d(TAG, "启动图加载完成~");
                            mBanner.setImageBitmap(loadedImage);
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加小红点
     */
    private void addPoint() {
        // Clearing first keeps repeated calls from stacking extra dots.
        mPoints.removeAllViews();
        for (int i = 0; i < mPics.size(); i++) {
            ImageView view = new ImageView(this);
            // 设置图片(未选中)
            view.setImageDrawable(getResources().getDrawable(R.drawable.splash_point_normal));

            // 参数的长和宽单位为px
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dip2px(this, 8), ScreenUtils.dip2px(this, 8));

            // 既然不是第一个红点，就需要设置左边间距
            if (i != 0) {
                // Dots are 8 dp squares spaced by 35 dp, so at a density of 1 their left edges sit
                // 43 px apart.
                layoutParams.setMargins(ScreenUtils.dip2px(this, 35), 0, 0, 0);
            }
            // 给当前View设置布局属性
            view.setLayoutParams(layoutParams);

            // 将View添加到布局当中
            mPoints.addView(view);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
@Override
    protected void onResume() {
        super.onResume();
    }

    private class MyHandler extends Handler {
        WeakReference<SplashActivity> mActivity;

        MyHandler(SplashActivity context) {
            mActivity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Delayed messages still arrive after onDestroy; they are dropped once the activity is
            // collected or mHandler has been nulled.
            if (mActivity.get() == null || mHandler == null) {
                return;
            }
            switch (msg.what) {
                case START_MAIN:
                    startMainActivity();
                    break;
                case START_GUIDE:
                    mPics = new ArrayList<Integer>();
                    mPics.add(R.mipmap.start_page1);
                    mPics.add(R.mipmap.start_page2);
                    mPics.add(R.mipmap.start_page3);

                    // 初始化ViewPager数据
                    mViews = new ArrayList<ImageView>();
                    for (int i = 0; i < mPics.size(); i++) {
                        // Guide images are built fresh each time START_GUIDE is handled, scaled to
                        // fill each page.
                        ImageView view = new ImageView(getApplicationContext());
                        view.setScaleType(ImageView.ScaleType.FIT_XY); // 显示拉伸
                        // 得到所有的图片资源，并且设置给imageView对象
                        view.setImageBitmap(ScreenUtils.getSimpleBitmap(getApplicationContext(), mPics.get(i)));
                        mViews.add(view);
                    }

                    // Swaps the banner area for the pager and the dot row.
                    if (mBannerParent != null) {
                        mBannerParent.setVisibility(View.GONE);
                    }
                    mViewPager.setVisibility(View.VISIBLE);
                    mPromptParent.setVisibility(View.VISIBLE);
                    mViewPager.setAdapter(new GuideAdapter());
                    addPoint();

                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            LogImpl.getInstance().d(TAG, "position:" + position + "  positionOffset:" + positionOffset);
                            // 设置选中红点移动距离
                            int leftMargin = 0; // 红点所移动距离
                            // 计算假设当前在第0个页面，滑动到第一个页面活动百分比时，红点移动距离 = 间距
                            // 间距 = 第1个点距离左侧的距离 - 第0个点距离左侧的距离
                            if (mPoints.getChildCount() > 1) {
                                // The gap is measured from the laid-out dots. With dots at x 0 and
                                // 43, position 1 and offset 0.5 give 43 × 0.5 + 1 × 43 = 64 px.
                                float gap = mPoints.getChildAt(1).getX() - mPoints.getChildAt(0).getX();
                                leftMargin = (int) (gap * positionOffset + position * gap);
                            }
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSelectPoint
                                    .getLayoutParams());
                            // 设置左边间距
                            layoutParams.leftMargin = leftMargin;
                            // 设置布局属性
                            if (isMove) {
                                mSelectPoint.setLayoutParams(layoutParams);
                            } else {
                                isMove = true;
                            }
                            // 接近或处于最后一页时隐藏
                            if (position != mPics.size() - 1 && !(position == mPics.size() - 2 && positionOffset > 0.5)) {
                                mPromptParent.setVisibility(View.VISIBLE);
                            } else {
                                mPromptParent.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The start button appears only on the last guide page.
                            if (position == mPics.size() - 1) {
                                mStart.setVisibility(View.VISIBLE);
                            } else {
                                mStart.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    break;
                case COUNT_TIME:
                    // The label counts down by one per second until the tick is cancelled or the
                    // handler sees a destroyed screen.
                    mTime--;
                    mJumpTime.setText(String.valueOf(mTime));
                    mHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
                    break;
            }
        }
    }

    // viewpager的适配器
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPics == null ? 0 : mPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 移除对应界面
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the stored ImageView; destroyItem removes it from the container, so it can be
            // added again when the page returns.
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    }
}
