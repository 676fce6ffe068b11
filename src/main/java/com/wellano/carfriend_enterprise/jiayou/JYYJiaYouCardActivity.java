/*
 * Entry screen for one-tap refueling, offering three ways to reach a vehicle's fuel details: scan
 * a QR code, photograph the licence plate for recognition, or open the manual search screen. Scan
 * and photo results come back through onActivityResult. A QR code carrying cnbh, cph and quantity
 * opens the detail screen directly. A plate-only code or a photo goes through the presenter, whose
 * callbacks uploadPic and getAddOilInfo close the progress dialog and then either open the detail
 * screen or show the server message. Each presenter call is preceded by a progress dialog that the
 * matching callback closes.
 */
package com.wellano.carfriend_enterprise.jiayou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouCardContract;
import com.wellano.carfriend_enterprise.jiayou.presenter.JYYJiaYouCardPresenter;
import com.wellano.carfriend_enterprise.utils.BitmapUtils;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.utils.FileUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class JYYJiaYouCardActivity extends BaseActivity implements View.OnClickListener, JYYJiaYouCardContract.ViewInter {
    /**
     * Request code for the scan kit; onActivityResult uses it to tell scan results apart from the
     * camera result, which uses 122.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 99;
    /**
     * Created in init and receives the view callbacks uploadPic and getAddOilInfo below.
     */
    private JYYJiaYouCardPresenter presenter;
    private TextView tv_qrcode, tv_carnum, tv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou_jyy);
        // Title and views are set up before init so the presenter is created against a fully bound
        // screen.
        updateTitle();
        findView();
        init();
    }

    public void findView () {
        tv_qrcode = findViewById(R.id.tv_qrcode);
        tv_carnum = findViewById(R.id.tv_carnum);
        tv_select = findViewById(R.id.tv_select);
        tv_qrcode.setOnClickListener(this);
        tv_carnum.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    public void updateTitle () {
        titleBarNextAndBack();
        titleBar.setBackName("一键加油");
        titleBar.setShowNext(true);
        titleBar.setNextName("加油记录");
        titleBar.updateTitleShow();
    }

    private void init() {
        presenter = new JYYJiaYouCardPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: title-bar back and next, plus the three text views wired in
        // findView.
        int id = v.getId();
        if (id == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.RelativeLayoutNext) {
            Intent intent1 = new Intent(this, JiaYouRecordActivity.class);
            intent1.putExtra("reqType", "1");
            startActivity(intent1);
        } else if (id == R.id.tv_qrcode) {
            // Each permission check returns early when permission is not yet granted, so the user
            // must tap again after granting. Camera is checked before storage here, the reverse of
            // the plate-photo branch.
            if(!CheckPermissionUtil.getCameraPermission(this,
                    "请您打开相机权限，否则无法正常使用二维码扫描功能", 10)){
                return;
            }
            if (!CheckPermissionUtil.getReadPermission(this,
                    "获取存储权限，以便您识别图片二维码", 0)) {
                return;
            }
            // Scanning needs both a stored user id and an EMPID; the toasts ask the user to log in
            // or to bind a driving school.
            if (TextUtils.isEmpty(XCBPreference.getUserId())) {
                Toast.makeText(this, "请登录账号", Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(XCBPreference.getEMPID())) {
                    Toast.makeText(this, "请绑定驾校", Toast.LENGTH_LONG).show();
                } else {
                    // Starts the scan kit limited to QR codes; the result arrives in
                    // onActivityResult under REQUEST_CODE_SCAN_ONE.
                    ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().setViewType(1).setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create());
                }
            }
        } else if (id == R.id.tv_carnum) {
            if (!CheckPermissionUtil.getReadPermission(this,
                    "获取存储权限，以便您发送图片信息", 9)) {
                return;
            }
            if (!CheckPermissionUtil.getCameraPermission(this,
                    "获取相机权限，以便您拍照发送图片信息", 10)) {
                return;
            }

            // CameraActivity writes the photo to the path from FileUtils.getSaveFile, and
            // onActivityResult reads the same path back when request code 122 returns.
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath());
            intent.putExtra("contentType",
                    "general");
            startActivityForResult(intent, 122);
        } else if (id == R.id.tv_select) {
            startActivity(new Intent(this, JYYJiaYouSelectActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; no progress dialog has been opened yet at that point.
        if (resultCode == RESULT_OK) {
            if (requestCode == 122){
                //拍照获取车牌号
                PromtTools.showProgressDialog(this, "正在识别");
                // The photo file is decoded and sent as a no-wrap Base64 string. The presenter
                // answers through uploadPic while the dialog stays up.
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getSaveFile(getApplicationContext()).getAbsolutePath());
                String s = BitmapUtils.bitmapToBase64NOWRAP(bitmap);
                presenter.uploadPic(s);
            } else if (requestCode == REQUEST_CODE_SCAN_ONE) {
                //扫码
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                // A null scan result does nothing.
                if (obj != null) {
                    //包含后台需要的信息
                    if (obj.originalValue.contains("cnbh") && obj.originalValue.contains("cph") && obj.originalValue.contains("quantity")) {
                        // The contains checks only test substrings, so parsing or a missing key
                        // can still throw JSONException, which ends in the error toast. Example:
                        // {"cnbh":"A1","cph":"X","quantity":"20"} passes all three checks and
                        // opens the detail screen with no server call.
                        try {
                            JSONObject jsonObject = new JSONObject(obj.originalValue);
                            String cnbh = jsonObject.getString("cnbh");
                            String cph = jsonObject.getString("cph");
                            String quantity = jsonObject.getString("quantity");
                            Intent intent = new Intent(this, JYYJiaYouDetailActivity.class);
                            intent.putExtra("cnbh", cnbh);
                            intent.putExtra("cph", cph);
                            intent.putExtra("quantity", quantity);
                            startActivity(intent);

                        } catch (JSONException o) {
                            PromtTools.showToast(this, "二维码错误！");
                        }

                    } else if (obj.originalValue.contains("scanCph")) {
                        //包含只有车牌号扫码车辆
                        try {
                            // Plate-only code: the scanCph value is looked up with type "3",
                            // versus "2" for a recognised photo and "1" for the manual search
                            // screen. A code holding all four keys takes the first branch instead.
                            JSONObject jsonObject = new JSONObject(obj.originalValue);
                            String cph = jsonObject.getString("scanCph");
                            PromtTools.showProgressDialog(this, "正在加载");
                            presenter.getAddOilInfo(cph, "3");
                        } catch (JSONException e) {
                            PromtTools.showToast(this, "二维码错误！");
                        }

                    } else {
                        // Any other QR content only shows the error toast.
                        PromtTools.showToast(this, "二维码错误！");
                    }
                }
            }
        }
    }

    @Override
    public void uploadPic(String uploadPicMsg, String uploadPicCode, String cph) {
        PromtTools.closeProgressDialog();
        // "0" means recognition succeeded and cph holds the plate, so a loading dialog is reopened
        // for the follow-up lookup. Otherwise uploadPicCode is shown as the message text.
        if (TextUtils.equals(uploadPicMsg, "0")) {
            PromtTools.showProgressDialog(this, "正在加载");
            presenter.getAddOilInfo(cph, "2");
        } else {
            PromtTools.showToast(this, uploadPicCode);
        }
    }

    @Override
    public void getAddOilInfo(String getAddOilMsg, String getAddOilInfo, String cph, String cnbh, String quantity) {
        PromtTools.closeProgressDialog();
        // Status "0" forwards cph, cnbh and quantity to the detail screen; any other status shows
        // getAddOilInfo as the error text.
        if (TextUtils.equals(getAddOilMsg, "0")) {
            Intent intent = new Intent(this, JYYJiaYouDetailActivity.class);
            intent.putExtra("cph", cph);
            intent.putExtra("cnbh", cnbh);
            intent.putExtra("quantity", quantity);
            startActivity(intent);
        } else {
            PromtTools.showToast(this, getAddOilInfo);
        }
    }
}
