/*
 * Student-side view of the running sign task: whether it finished, its type, whether this student
 * signed, the signed-versus-total counts, the music switch and the time left. Only isFinish,
 * isSign and signedStuCnt have setters, so only those three can be changed after parsing; the rest
 * are fixed once the server fills them.
 */
package com.xh.sign.common.bean;

/**
 * 学生端点到任务状态
 */
public class SignStateInfo {
    /**
     * isFinish, isSign and isMusicOpen are int flags rather than booleans; this class does not
     * define their values.
     */
    private int isFinish;
    /** 1 上课点到, 3 下课签退 */
    private int signType;
    private int isSign;
    private int signedStuCnt;
    private int classroomStuCnt;
    private int isMusicOpen;
    /** 剩余时间，毫秒 */
    private long remainTime;

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getSignType() {
        return signType;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    public void setSignedStuCnt(int signedStuCnt) {
        this.signedStuCnt = signedStuCnt;
    }

    public int getClassroomStuCnt() {
        return classroomStuCnt;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public long getRemainTime() {
        return remainTime;
    }

    @Override
    public String toString() {
        // The counts print as a ratio; for example, 12 signed of 30 gives "signed=12/30".
        return "SignStateInfo{isFinish=" + isFinish + ", signType=" + signType + ", isSign=" + isSign
                + ", signed=" + signedStuCnt + "/" + classroomStuCnt + ", music=" + isMusicOpen
                + ", remainTime=" + remainTime + '}';
    }
}
