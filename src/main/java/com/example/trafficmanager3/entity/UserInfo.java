/*
 * greenDAO entity for a logged-in user in the USER_INFO table, holding a key, a phone and a token.
 * NetManager.loginWfjbNew inserts one with a null id after a status-5 login.
 */
package com.example.trafficmanager3.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 登录成功后缓存的用户信息，注销时清除
 */
@Entity
public class UserInfo {
    /**
     * This is null until the row is inserted, when UserInfoDao.updateKeyAfterInsert sets it to the
     * new row id.
     */
    @Id
    private Long id;
    private String phone;
    private String token;

    public UserInfo(Long id, String phone, String token) {
        this.id = id;
        this.phone = phone;
        this.token = token;
    }

    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
