package com.xh.business_module.menu;

/**
 * A teacher's change of the students' authorities; ClassSwitchInfo keeps the agent-voice entry per desktop.
 */
public class AuthModifyModel {

    public static class AuthBean {

        public static class AuthoritiesBean {
            private int code;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }
        }
    }
}
