/*
 * Collects a document type and a photo of the document's portrait side, then runs a two-step
 * verification. The image bytes are uploaded first, and only on a zero result code is the
 * real-name check requested with the chosen type. The type comes from a drop-down popup whose list
 * position sets idType. The photo comes from the system content picker, whose result is previewed
 * in id_img and read into imgDatas. A progress view stays on screen across both network calls, and
 * the final outcome goes to the check-real-name listener held by FragmentCommonUtils.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.model.UploadIdCardEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.realname.UserInfoReported;
import com.taltator.airisdk.core.ui.fragment.adapter.NoChinaIdCardAdapter;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.FileUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NoChinaRealNameAuthFragment extends AbsFragment implements View.OnClickListener{
    private ImageView iv_back;
    private ViewGroup id_type_img_layout;
    private ViewGroup add_success_layout;
    private ViewGroup id_type_layout;
    private Button submit;
    private ImageView down_arrow;
    private TextView id_card_type;
    private float rotation = 0;
    /**
     * Time the type popup last closed, in milliseconds since the epoch; zero means it has not
     * closed yet, which turns off the reopen guard in onClick.
     */
    private long lastDismissTime = 0;
    private ImageView id_img;
    private TextView id_card_tips;
    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_IMAGE_GET = 1;
    /**
     * Document type sent to the server, one-based: it starts at 1 to match the first list entry
     * and becomes position + 1 when an entry is chosen.
     */
    private int idType = 1;
    private TextView tv_real_name_tips;
    /**
     * Custom tip text from the SDK manager; initView shows it only when it is non-empty, otherwise
     * the layout's own text stays.
     */
    private String real_name_tips;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_real_name_auth_no_china;
    }

    @Override
    protected void initView(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        id_type_img_layout = view.findViewById(R.id.id_type_img_layout);
        add_success_layout = view.findViewById(R.id.add_success_layout);
        id_type_layout = view.findViewById(R.id.id_type_layout);
        submit = view.findViewById(R.id.submit);
        down_arrow = view.findViewById(R.id.down_arrow);
        id_card_type = view.findViewById(R.id.id_card_type);
        id_img = view.findViewById(R.id.id_img);
        id_card_tips = view.findViewById(R.id.id_card_tips);
        tv_real_name_tips = view.findViewById(R.id.real_name_tips);

        if (!TextUtils.isEmpty(real_name_tips)){
            tv_real_name_tips.setText(real_name_tips+"");
        }
        iv_back.setOnClickListener(this);
        submit.setOnClickListener(this);
        id_type_img_layout.setOnClickListener(this);
        add_success_layout.setOnClickListener(this);
        id_type_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //自定义文案
        if(!TextUtils.isEmpty(TaltaTorSDKManager.getInstance().queryErrorMsg(getActivity(),110150)))
        real_name_tips = TaltaTorSDKManager.getInstance().queryErrorMsg(getActivity(),110150);

        // The order of these three entries fixes the mapping to idType: the first gives 1, the
        // second 2, the third 3.
        idCardTypes.add(ResourceUtils.getString(mContext,R.string.gat_id_card));
        idCardTypes.add(ResourceUtils.getString(mContext,R.string.gat_PASS_id_card));
        idCardTypes.add(ResourceUtils.getString(mContext,R.string.tw_id_card));
    }
    /**
     * Raw bytes of the picked image; while null or empty, startSubmit only shows a toast and sends
     * nothing.
     */
    private byte[] imgDatas;

    public void startSubmit(){
        if (imgDatas==null|| imgDatas.length==0){
            TipUtils.showToast(mContext,"请添加证件头像面图片");
        }else {
            // The format is read from the bytes themselves, and only PNG or JPEG passes; anything
            // else stops here before the progress view appears.
            String imageFormat = FileUtils.getImageFormat(imgDatas);
            if (!"PNG".equalsIgnoreCase(imageFormat) && !"JPEG".equalsIgnoreCase(imageFormat)) {
                TipUtils.showToast(mContext,"证件头像面图片格式不正确");
                return;
            }

            // The progress view opened here is closed on upload failure or inside authRealName's
            // callbacks, so it stays up between the two requests.
            TipUtils.getInstance().showProcessView(mContext);
            UserManager.getInstance().uploadIdCard(imgDatas, new CallBack<UploadIdCardEntity>() {
                @Override
                public void onSuccess(ResponseMod<UploadIdCardEntity> res) {
                    // Only code 0 counts as a successful upload; any other code in a delivered
                    // response is shown as a failure tip.
                    if (0 == res.code) {
                       authRealName();
                    } else {
                        TipUtils.getInstance().dismissProcessView(mContext);
                        TipUtils.showTipsFailed(mContext,res.code, res.msg);
                    }
                }

                @Override
                public void onFail(ResponseMod<UploadIdCardEntity> res) {
                    TipUtils.getInstance().dismissProcessView(mContext);
                    TipUtils.showTipsFailed(mContext,res.code, res.msg);
                }
            });

        }
    }

    /**
     * Requests the check with empty name and number strings and the chosen idType, relying on the
     * image uploaded just before by startSubmit.
     */
    public void authRealName() {
        UserManager.getInstance().authRealName("", "", idType, new CallBack<RealNameEntity>() {
            @Override
            public void onSuccess(ResponseMod<RealNameEntity> response) {
                tipUtil.dismissProcessView(getActivity());
                // A response without identity data is reported as a failed check to the listener,
                // if one is set.
                if (response.data.getIdentity() == null) {
                    if (FragmentCommonUtils.getInstance().getCheckRealNameListener() != null)
                        FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed(response);
                } else {
                    // State 2 is treated as rejected: only a failure tip with code 110120 is shown
                    // and the listener is not told.
                    if (response.data.getIdentity().getState() == 2) {
                        TipUtils.showTipsFailed(mContext,110120, "身份证认证失败");
                    } else {
                        // Any other state stores the PI value in UserInfoReported before reporting
                        // success.
                        UserInfoReported.getInstance().setPi(response.data.getIdentity().getPI());
                        if (FragmentCommonUtils.getInstance().getCheckRealNameListener() != null)
                            FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess(response);
                    }
                }
            }

            @Override
            public void onFail(ResponseMod<RealNameEntity> res) {
                // Request failures go to the same onCheckFailed callback as a missing identity.
                tipUtil.dismissProcessView(getActivity());
                if (FragmentCommonUtils.getInstance().getCheckRealNameListener() != null)
                    FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed(res);
            }
        });
    }


    /**
     * 弹出证件类型选择列表
     */
    public void showChooseTypeWindow(List<String> types) {
        // The arrow flips here and flips back in onDismiss, so each popup that is shown and then
        // closed leaves the arrow and background as it found them.
        rotate(id_type_layout, down_arrow);

        final NoChinaIdCardAdapter adapter = new NoChinaIdCardAdapter(getActivity(), types);
        View view = View.inflate(getActivity(), R.layout.choose_user_pop, null);
        // The popup matches the selector's width and takes its height from the dp100 dimension.
        final PopupWindow popupWindow = new PopupWindow(view, id_type_layout.getWidth(), (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp100));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismissTime = System.currentTimeMillis();
                rotate(id_type_layout, down_arrow);
            }
        });

        popupWindow.setTouchable(true);
        // A tap outside the popup closes it; with focus off, a tap on the selector can close it
        // and still reach onClick, which the lastDismissTime check absorbs.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupWindow.showAsDropDown(id_type_layout, (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp0), (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp0));

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setItemClick(new NoChinaIdCardAdapter.OnItemClick() {
            @Override
            public void onLoadBindTypes(String types, int position) {
                popupWindow.dismiss();
                id_card_type.setText(types);
                // Positions are zero-based, so picking the third entry at position 2 sets idType
                // to 3.
                idType=position+1;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void rotate(View view, ImageView arrow) {
        // The arrow's current angle is the only state: 180 means open and is reset to closed, any
        // other angle is treated as closed and flipped to open.
        if (arrow.getRotation() == 180) {
            view.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_edit_bg_fragment));
            arrow.setRotation(0);
        } else {
            view.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_edit_pop_bg_fragment));
            arrow.setRotation(180);
        }
    }

    /**
     * Limits the picker to JPEG and PNG types; if no app can handle the request, nothing happens
     * and no message is shown.
     */
    public void openFileBrowser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg"});
        // Check if there's an activity that can handle this intent
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_GET);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; the preview and picked-state
        // layout are shown before the bytes are read, and if reading throws, the catch switches
        // the layout back to the empty state.
        if (requestCode == REQUEST_IMAGE_GET && data != null) {
            try {
                Uri uri = data.getData();
                id_img.setImageURI(uri);
                uploadFile(true);
                this.imgDatas=getBytesFromUri(uri);
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
                uploadFile(false);
            }
        }
    }

    private byte[] getBytesFromUri(Uri uri) throws IOException {
        // try-with-resources closes the stream even when a read fails; the IOException propagates
        // to onActivityResult.
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri)) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        // Copies in 1024-byte chunks until read returns -1, so a 3000-byte image takes reads of
        // 1024, 1024 and 952 bytes.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
        }
    }

    /**
     * Switches between the picked state (success layout shown, tip hidden, black backdrop) and the
     * empty state (success layout hidden, tip shown, transparent backdrop); it changes only views.
     */
    public void uploadFile(boolean isSuccess) {
        if (isSuccess) {
            add_success_layout.setVisibility(View.VISIBLE);
            id_card_tips.setVisibility(View.GONE);
            id_img.setBackgroundColor(Color.BLACK);
        } else {
            add_success_layout.setVisibility(View.GONE);
            id_card_tips.setVisibility(View.VISIBLE);
            id_img.setBackgroundColor(0x00000000);
        }
    }


    /**
     * Display names for the type popup, filled in initData; each position maps to idType as
     * position + 1.
     */
    List<String> idCardTypes = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Each branch drops rapid repeat taps on its own view through ButtonUtils before
            // acting.
            if (ButtonUtils.isFastDoubleClick(iv_back)) {
                return;
            }
            onBackPressed();
        } else if (id == R.id.submit) {
            if (ButtonUtils.isFastDoubleClick(submit)) {
                return;
            }
            startSubmit();
        } else if (id == R.id.id_type_layout) {
            if (ButtonUtils.isFastDoubleClick(id_type_layout)) {
                return;
            }
            // Ignores a tap within 200 ms of the popup closing: if it closed at 1000 ms and the
            // tap lands at 1150 ms, the 150 ms gap is under 200 and nothing opens.
            if (lastDismissTime > 0) {
                long now = System.currentTimeMillis();
                if (now - lastDismissTime < 200) {
                    return;
                }
            }
            showChooseTypeWindow(idCardTypes);
        } else if (id == R.id.id_type_img_layout) {
            if (ButtonUtils.isFastDoubleClick(id_type_img_layout)) {
                return;
            }
            openFileBrowser();

        }

    }

    @Override
    protected void closeFragment() {

    }

    public void close() {

    }
}
