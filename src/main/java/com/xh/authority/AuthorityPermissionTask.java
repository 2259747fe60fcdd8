package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's feature authorities: GET url answers {code, msg, data: [{type, value, openValue}]}.
 * Each type of the table that the answer carries is reported with its value and the value that
 * means "open"; a type the table marks as required (column 1 = 1) but the answer lacks is reported
 * closed (value 0, open value 1). Other missing types keep their cached value.
 */
public class AuthorityPermissionTask {
    public interface OnAuthorityPermissionListener {
        void onSuccess(int authorityType, int authorityValue, int openValue);

        void onFail(int httpCode, String reason);
    }

    public static class AuthorityResBean {
        int code;
        String msg;
        List<Item> data = new ArrayList<>();
    }

    public static class Item {
        int type;
        int value;
        int openValue;
    }

    public static void queryPermission(String url, int[][] table, int userId, OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AuthorityResBean>() {
                    @Override
                    public void successCallBack(AuthorityResBean res) {
                        if (res == null || res.code != 200) {
                            listener.onFail(res == null ? -1 : res.code, res == null ? "empty answer" : res.msg);
                            return;
                        }
                        for (int[] row : table) {
                            Item found = null;
                            for (Item item : res.data) {
                                if (item.type == row[0]) {
                                    found = item;
                                    break;
                                }
                            }
                            if (found != null) {
                                listener.onSuccess(found.type, found.value, found.openValue);
                            } else if (row[1] == 1) {
                                listener.onSuccess(row[0], 0, 1);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        listener.onFail(errCode, errMsg);
                    }
                });
    }
}
