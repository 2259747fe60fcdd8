/*
 * Serializable value object of one narration clip, with plain getters and setters; it can be
 * passed whole because its nested AsideRuleBean is Serializable too.
 */
package com.xh.makercenter.bean;

import java.io.Serializable;

/**
 * 一条旁白: 音频地址、时长(秒)与触发规则。
 */
public class AsideBean implements Serializable {
    private String asideId;
    /**
     * Id of the template that holds this clip.
     */
    private String asideTemplateId;
    private String asideUrl;
    /**
     * Clip length in seconds, 0 until set.
     */
    private int asideTime;
    private int asideType;
    /**
     * Held by reference: the getter and setter share the same rule object without copying it.
     */
    private AsideRuleBean asideRule;

    public String getAsideId() { return asideId; }
    public void setAsideId(String asideId) { this.asideId = asideId; }
    public String getAsideTemplateId() { return asideTemplateId; }
    public void setAsideTemplateId(String asideTemplateId) { this.asideTemplateId = asideTemplateId; }
    public String getAsideUrl() { return asideUrl; }
    public void setAsideUrl(String asideUrl) { this.asideUrl = asideUrl; }
    public int getAsideTime() { return asideTime; }
    public void setAsideTime(int asideTime) { this.asideTime = asideTime; }
    public int getAsideType() { return asideType; }
    public void setAsideType(int asideType) { this.asideType = asideType; }
    public AsideRuleBean getAsideRule() { return asideRule; }
    public void setAsideRule(AsideRuleBean asideRule) { this.asideRule = asideRule; }

    @Override
    public String toString() {
        // The rule prints through its own toString, which leaves out mostContent.
        return "AsideBean{asideId='" + asideId + "', asideTemplateId='" + asideTemplateId + "', asideUrl='" + asideUrl
                + "', asideTime=" + asideTime + ", asideType=" + asideType + ", asideRule=" + asideRule + '}';
    }
}
