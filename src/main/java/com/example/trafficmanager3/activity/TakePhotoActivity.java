package com.example.trafficmanager3.activity;

/**
 * 拍照举报（修改信息成功后进入），标题取自清单中的label
 */
public class TakePhotoActivity extends ReportActivity {
}
