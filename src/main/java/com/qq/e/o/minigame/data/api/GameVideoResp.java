/*
 * Holds the gold credited after a rewarded video, as one double field on top of BaseResp.
 */
package com.qq.e.o.minigame.data.api;

/**
 * 游戏-激励视频 返回参数
 */
public class GameVideoResp extends BaseResp {

    /**
     * 金币入账数量
     */
    private double goldNumber;

    public double getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }
}
