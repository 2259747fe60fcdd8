/*
 * Fetches the reading materials of the current teacher's classroom over HTTP, shows them in a
 * picker dialog on the current activity, and opens the one picked. An image material opens
 * straight away from its image list. A PDF material first goes through the download helper. One
 * static message listener waits for a success or failure message whose data equals the pending
 * resource id, then opens the local file or shows a toast. The pending id and material are static
 * fields shared by open and that listener, so only the latest PDF request is waited on.
 */
package com.xh.pdfmaterial.tea.manager;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.helper.PrepareTaskDownloadHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilePathCheckToos;
import com.xh.networkclient.HttpRequest;
import com.xh.pdfmaterial.tea.bean.TeaMaterialListResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's "reading material" tool button: lists the materials prepared for the classroom,
 * and the one picked is opened for the class (a PDF after its file is on this device).
 */
public class TeaPdfMaterialEntry {
    /** Read type sent with the start (the material is read freely, no fixed duration). */
    public static final int READ_TYPE = 1;
    /**
     * Set by open just before the download check and cleared once a matching result arrives. A
     * newer open overwrites it, so a late result for an older resource no longer matches and is
     * ignored.
     */
    private static String sWaitingResourceId;
    private static TeaMaterialListResBean.Material sWaitingMaterial;

    /**
     * Messages for other resources fall through both branches, and so does any message while
     * nothing is pending, because data.equals(null) is false. The listener object stays registered
     * after it handles a result; only the two pending fields are cleared.
     */
    private static final ContextMessage.IMessageListener DOWNLOADED = (action, data) -> {
        if (PrepareTaskDownloadHelper.ACTION_SUCCESS.equals(action) && data != null && data.equals(sWaitingResourceId)) {
            // The material is passed in before the fields are cleared, because openDownloaded
            // needs it.
            openDownloaded(sWaitingMaterial);
            sWaitingResourceId = null;
            sWaitingMaterial = null;
        } else if (PrepareTaskDownloadHelper.ACTION_FAILED.equals(action) && data != null && data.equals(sWaitingResourceId)) {
            ToastUtils.showShort("材料下载失败");
            sWaitingResourceId = null;
            sWaitingMaterial = null;
        }
    };

    public static void showMaterials() {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // For user 7 in classroom 12 the path is "/api/v1/teachers/7/classrooms/12/materials".
        String url = "/api/v1/teachers/" + config.getUserId() + "/classrooms/" + config.getClassRoomId() + "/materials";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TeaMaterialListResBean>() {
            @Override
            public void successCallBack(TeaMaterialListResBean res) {
                // A non-200 code shows the server message, and a 200 with a null or empty list
                // shows the no-material toast, so choose never gets an empty list.
                if (res.getCode() != 200 || res.getData() == null || res.getData().isEmpty()) {
                    ToastUtils.showShort(res.getCode() != 200 ? res.getMsg() : "没有可用的阅读材料");
                    return;
                }
                choose(res.getData());
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        });
    }

    private static void choose(List<TeaMaterialListResBean.Material> materials) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity there is nothing to attach the dialog to, so the list is
        // dropped without a message.
        if (activity == null) {
            return;
        }
        String[] names = new String[materials.size()];
        for (int i = 0; i < names.length; i++) {
            TeaMaterialListResBean.Material m = materials.get(i);
            // Only TYPE_PDF is labelled as a PDF; every other type is labelled as a picture.
            names[i] = m.getName() + (m.getType() == TeaPdfMaterialManager.TYPE_PDF ? "（PDF）" : "（图片）");
        }
        new AlertDialog.Builder(activity)
                .setTitle("阅读材料")
                .setItems(names, (dialog, which) -> open(materials.get(which)))
                .show();
    }

    public static void open(TeaMaterialListResBean.Material material) {
        // Each image URL becomes a page numbered by its position, so three images give pages 0, 1
        // and 2. A null or empty image list stops here with a toast.
        if (material.getType() == TeaPdfMaterialManager.TYPE_IMAGE) {
            List<MaterialInfoDetailEntity> pages = new ArrayList<>();
            List<String> images = material.getImages();
            for (int i = 0; images != null && i < images.size(); i++) {
                pages.add(new MaterialInfoDetailEntity(images.get(i), i));
            }
            if (pages.isEmpty()) {
                ToastUtils.showShort("材料没有图片");
                return;
            }
            TeaPdfMaterialManager.getInstance().openImageMaterial(material.getMaterialId(), pages, READ_TYPE);
            return;
        }
        if (TextUtils.isEmpty(material.getResourceId())) {
            ToastUtils.showShort("材料没有文件");
            return;
        }
        // The one shared static listener is removed and added again on every PDF request, so all
        // requests use the same pending fields.
        ContextMessage.removeMessageListener(DOWNLOADED);
        ContextMessage.addMessageListener(DOWNLOADED);
        // The pending fields are filled before checkDownLoad is called, so a result that arrives
        // during that call already matches.
        sWaitingResourceId = material.getResourceId();
        sWaitingMaterial = material;
        PrepareTaskDownloadHelper.getInstance().checkDownLoad("", material.getResourceId());
    }

    private static void openDownloaded(TeaMaterialListResBean.Material material) {
        String path = localPdf(material.getResourceId());
        // Null means no resource record was found for the id, which is reported like a failed
        // download.
        if (path == null) {
            ToastUtils.showShort("材料下载失败");
            return;
        }
        TeaPdfMaterialManager.getInstance().openPdfMaterial(path, material.getResourceId(), material.getMaterialId(), READ_TYPE);
    }

    /** The local file of a downloaded PDF resource (inside the unpacked folder for a packed one). */
    static String localPdf(String resourceId) {
        // A missing record gives null, which openDownloaded turns into the failure toast.
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(resourceId);
        if (info == null) {
            return null;
        }
        String path = info.getDownloadFilePath();
        // For a packed download the part after the last dot is dropped and the record's local path
        // is appended. For example "/d/a.cwp" with "/doc.pdf" gives "/d/a/doc.pdf".
        if (FilePathCheckToos.getInstance().needDecode(path)) {
            path = path.substring(0, path.lastIndexOf('.')) + info.getLocalPath();
        }
        return path;
    }
}
