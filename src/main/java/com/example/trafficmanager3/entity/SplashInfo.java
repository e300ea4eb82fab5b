/*
 * greenDAO entity for the splash advertisement, stored in the SPLASH_INFO table through
 * SplashInfoDao. It has a nullable Long key plus image and target URL strings.
 * NetManager.getSplashInfo also builds one from the server's JSON.
 */
package com.example.trafficmanager3.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 闪屏广告信息（最后一次获取的banner）
 */
@Entity
public class SplashInfo {
    /**
     * A null id lets SQLite assign one on insert, and SplashInfoDao.updateKeyAfterInsert then
     * writes it back here.
     */
    @Id
    private Long id;
    private String imgUrl; // 广告图片在服务器的路径
    private String targetUrl; // 点击广告打开的网页

    public SplashInfo(Long id, String imgUrl, String targetUrl) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }

    public SplashInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
