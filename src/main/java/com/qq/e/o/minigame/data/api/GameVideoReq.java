/*
 * Carries the fields of a rewarded-video request on top of BaseReq through plain getters and
 * setters, with a static CODE of 101040 that differs from the doubling request's 101039.
 */
package com.qq.e.o.minigame.data.api;

/**
 * 游戏-激励视频 请求参数
 */
public class GameVideoReq extends BaseReq {

    /**
     * 接口 code
     */
    public static final int CODE = 101040;

    /**
     * 附加参数
     */
    private String extra;

    /**
     * 媒体用户 ID
     */
    private String mediaUserId;

    /**
     * 金币数量
     */
    private double reward;

    /**
     * 用户的id
     */
    private String userId;

    public String getExtra() {
        return extra;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public double getReward() {
        return reward;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    /**
     * Stored as given, so fractional or zero amounts pass through; no setter here checks userId or
     * mediaUserId for null.
     */
    public void setReward(double reward) {
        this.reward = reward;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
