/*
 * Carries the fields of a gold-doubling request as private properties with plain getters and
 * setters on top of BaseReq; CODE is static, so it belongs to the class rather than to each
 * request object. Setters store values as given, without checks, so null strings and any double,
 * including zero or negative, pass through unchanged.
 */
package com.qq.e.o.minigame.data.api;

/**
 * 游戏-翻倍金币 请求参数
 */
public class GameDoubleReq extends BaseReq {

    /**
     * 接口 code
     */
    public static final int CODE = 101039;

    /**
     * 附加参数
     */
    private String extra;

    /**
     * 金币数量
     */
    private double gold;

    /**
     * 媒体用户 ID
     */
    private String mediaUserId;

    /**
     * 规则 id
     */
    private int ruleId;

    /**
     * 场景
     */
    private int scene;

    /**
     * 用户的id
     */
    private String userId;

    public String getExtra() {
        return extra;
    }

    public double getGold() {
        return gold;
    }

    public String getMediaUserId() {
        return mediaUserId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public int getScene() {
        return scene;
    }

    public String getUserId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A double, so fractional amounts are kept rather than rounded to whole coins.
     */
    public void setGold(double gold) {
        this.gold = gold;
    }

    public void setMediaUserId(String mediaUserId) {
        this.mediaUserId = mediaUserId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
