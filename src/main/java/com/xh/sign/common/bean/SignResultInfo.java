/*
 * Read-only result of one student's sign call; it has getters only, so only the parser fills its
 * values.
 */
package com.xh.sign.common.bean;

/**
 * 学生点到结果：名次（即当前已签到人数）、姓名、是否签退成功
 */
public class SignResultInfo {
    private int rankNum;
    private String userName;
    private boolean advance;

    public int getRankNum() {
        return rankNum;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdvance() {
        return advance;
    }
}
