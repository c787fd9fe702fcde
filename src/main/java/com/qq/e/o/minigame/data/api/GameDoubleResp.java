/*
 * Holds the result of a gold-doubling call on top of BaseResp: the doubled amount and the amount
 * credited, both stored as doubles through plain accessors.
 */
package com.qq.e.o.minigame.data.api;

/**
 * 游戏-翻倍金币 返回参数
 */
public class GameDoubleResp extends BaseResp {

    /**
     * 翻倍后金币
     */
    private double doubleGold;

    /**
     * 金币入账数量
     */
    private double goldNumber;

    public double getDoubleGold() {
        return doubleGold;
    }

    public double getGoldNumber() {
        return goldNumber;
    }

    public void setDoubleGold(double doubleGold) {
        this.doubleGold = doubleGold;
    }

    public void setGoldNumber(double goldNumber) {
        this.goldNumber = goldNumber;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here; nothing inherited from BaseResp appears.
        return "GameDoubleResp{" +
                "doubleGold=" + doubleGold +
                ", goldNumber=" + goldNumber +
                '}';
    }
}
