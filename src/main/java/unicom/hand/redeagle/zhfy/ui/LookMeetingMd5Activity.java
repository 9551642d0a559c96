/*
 * Shows and edits the minutes of one video meeting, identified by the ConferencePlan passed in the
 * "conferencePlan" intent extra. onCreate fills the header from that plan and then calls initData,
 * whose response is stored in meeting31 and drawn by setUi into the edit fields, the attendee tags
 * and the photo grid. The tv_bj toggle switches isEditable and enables the fields; the second tap
 * sends them through done(), which needs meeting31 to be loaded first. The photo list unPhotoUrls
 * is shared by initGrideView, uploadImage and deleteImage, and the grid adapter is rebuilt from it
 * after each change. initData, uploadImage and deleteImage read conferencePlan with no null check,
 * so the extra must be present.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.Common;
import unicom.hand.redeagle.zhfy.adapter.LookMeetPhotoGvAdapter;
import unicom.hand.redeagle.zhfy.bean.DeletedImageBean;
import unicom.hand.redeagle.zhfy.bean.MeetingNewBean;
import unicom.hand.redeagle.zhfy.bean.MyNodeBean;
import unicom.hand.redeagle.zhfy.bean.PeopleBean;
import unicom.hand.redeagle.zhfy.bean.SerializableMap;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.common.PicassoImageLoader;
import unicom.hand.redeagle.zhfy.common.UploadImageUtils;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;
import unicom.hand.redeagle.zhfy.utils.MyCallBack;
import unicom.hand.redeagle.zhfy.utils.StringUtils;
import unicom.hand.redeagle.zhfy.utils.UIUtils;
import unicom.hand.redeagle.zhfy.view.MyGridView;

/**
 * 会议详情
 */

public class LookMeetingMd5Activity extends Activity {
    private String _id;
    private String type;
    private TextView tv_time;
    private Date datetime;
    private SimpleDateFormat simpleDateFormat, yearFormat, timeFormat;
    private String time = "";
    private EditText et_site, et_lecturer, et_presenter, et_recorder, et_attendees, et_absentees,
            et_summarize;
    private EditText et_name, et_theme;
    private TextView tv_join_member, tv_attendees, tv_telecommuters, tv_absentees,
            tv_attendees_member, tv_summary;
    private LinearLayout ll_presenter, ll_lecture;
    private DateTimePicker picker;
    private TagFlowLayout mFlowLayout;
    /**
     * conferencePlan supplies the meeting id and header text; conferenceBean is read from the
     * "item" extra and is not used by any method here.
     */
    private ConferencePlan conferencePlan, conferenceBean;
    private String conferencePlanId = "";
    private String emailRemark = "";
    /**
     * Attendees picked in SelectMemberJoinActivity; rebuilt from scratch on each result in
     * onActivityResult.
     */
    private List<PeopleBean> participantsList;
    /**
     * Reused builder: cleared before each member result so the attendee names reflect only the
     * latest selection.
     */
    private StringBuilder sb;
    private LayoutInflater inflate;
    private TextView tv_bj;
    private ProgressDialog progressDialog;
    private UploadImageUtils uploadUtils;
    private MyGridView mgvImages;
    private LookMeetPhotoGvAdapter adapter;
    /**
     * 0 means read-only and any other value means edit mode; it is passed to the grid adapter as a
     * boolean and gates the add and delete actions on the photo grid.
     */
    private int isEditable = 0;
    /**
     * Full image URLs, each made of Common.PRE_URL_IMAGE plus a server path; the same list object
     * is handed to the adapter and to the image viewer, and it holds at most 15 items through the
     * picker path.
     */
    private ArrayList<String> unPhotoUrls = new ArrayList<>();
    /**
     * Request code for ImageGridActivity; onActivityResult matches it together with result code
     * 1004.
     */
    private int IMAGE_PICKER = 12345;
    /**
     * The "rows" object from the detail response. It stays null until initData succeeds, and
     * done() copies the fields it does not edit from here.
     */
    private JSONObject meeting31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_meeting_md5_edit);
        participantsList = new ArrayList<>();
        ImageView iv_common_title = (ImageView) findViewById(R.id.common_title_left);
        iv_common_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 设置日期格式
        yearFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        // 会议详情
        conferenceBean = (ConferencePlan) getIntent().getSerializableExtra("item");
        conferencePlan = (ConferencePlan) getIntent().getSerializableExtra("conferencePlan");
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_join_member = (TextView) findViewById(R.id.tv_join_member);
        tv_attendees = (TextView) findViewById(R.id.tv_attendees);
        tv_telecommuters = (TextView) findViewById(R.id.tv_telecommuters);
        tv_absentees = (TextView) findViewById(R.id.tv_absentees);
        tv_attendees_member = (TextView) findViewById(R.id.tv_attendees_member);
        ll_presenter = (LinearLayout) findViewById(R.id.ll_presenter);
        ll_lecture = (LinearLayout) findViewById(R.id.ll_lecture);
        type = getIntent().getStringExtra("type");
        // The "type" extra decides which row is shown: "4" shows the lecture row and hides the
        // presenter row, any other value or a missing extra does the reverse.
        if (TextUtils.equals(type, "4")) {
            ll_lecture.setVisibility(View.VISIBLE);
            ll_presenter.setVisibility(View.GONE);
        } else {
            ll_lecture.setVisibility(View.GONE);
            ll_presenter.setVisibility(View.VISIBLE);
        }
        et_name = (EditText) findViewById(R.id.et_name);
        et_attendees = (EditText) findViewById(R.id.et_attendees);
        et_absentees = (EditText) findViewById(R.id.et_absentees);
        et_theme = (EditText) findViewById(R.id.et_theme);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_site = (EditText) findViewById(R.id.et_site);
        et_lecturer = (EditText) findViewById(R.id.et_lecturer);
        et_presenter = (EditText) findViewById(R.id.et_presenter);
        et_recorder = (EditText) findViewById(R.id.et_recorder);
        inflate = LayoutInflater.from(this);
        et_summarize = (EditText) findViewById(R.id.et_summarize);
        sb = new StringBuilder();
        tv_bj = (TextView) findViewById(R.id.tv_bj);
        tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap enters edit mode and enables the seven text fields. The next tap calls
                // done() and then locks the fields at once; done() posts asynchronously, and when
                // meeting31 is null it only shows a toast, yet the screen still returns to
                // read-only.
                if (isEditable == 0) {
                    isEditable = 1;
                    tv_bj.setText("完成");
                    et_site.setEnabled(true);
                    et_lecturer.setEnabled(true);
                    et_presenter.setEnabled(true);
                    et_recorder.setEnabled(true);
                    et_summarize.setEnabled(true);
                    et_attendees.setEnabled(true);
                    et_absentees.setEnabled(true);
                } else {
                    done();
                    isEditable = 0;
                    tv_bj.setText("编辑");
                    et_site.setEnabled(false);
                    et_lecturer.setEnabled(false);
                    et_presenter.setEnabled(false);
                    et_recorder.setEnabled(false);
                    et_summarize.setEnabled(false);
                    et_attendees.setEnabled(false);
                    et_absentees.setEnabled(false);
                }
                // Rebuilding the grid here pushes the new isEditable value into the adapter, so
                // the add and delete behaviour of the photos follows the toggle.
                initGrideView(unPhotoUrls);
            }
        });
        tv_attendees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 pairs with result code 3 in onActivityResult, where the chosen
                // members become participantsList and the attendee text.
                Intent intent = new Intent(LookMeetingMd5Activity.this, SelectMemberJoinActivity.class);
                intent.putExtra("actionType", 1);
                startActivityForResult(intent, 2);
            }
        });
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowLayout_edit);
        // The header is filled only when the plan extra is present; the meeting name is the
        // account name plus "的视频会议", passed through UIUtils.getHyrcTitle like the subject.
        if (conferencePlan != null) {
            // 会议id
            conferencePlanId = conferencePlan.getConferencePlanId();
            et_name.setText(UIUtils.getHyrcTitle(AppApplication.preferenceProvider.getAccountName() + "的视频会议"));
            // 设置会议标题
            et_theme.setText(UIUtils.getHyrcTitle(conferencePlan.getConferenceSubject().getSubject()));
            // 设置会议时间
            String conferenceDate = conferencePlan.getConferenceTimePattern().getConferenceTime()
                    .getStartDate();
            String conferenceTime = conferencePlan.getConferenceTimePattern().getConferenceTime()
                    .getStartTime();
            // Date and start time are joined with a single space into one display string; this
            // local time hides the unused field of the same name.
            String time = conferenceDate + " " + conferenceTime;
            tv_time.setText(time);
        }
        // The detail request starts before the grid view is looked up; setUi reaches initGrideView
        // only from the response callback.
        initData();
        mgvImages = (MyGridView) findViewById(R.id.mgv_images);
        // mgvImages must be assigned before this first call, because initGrideView attaches the
        // adapter and the click listener to it.
        initGrideView(unPhotoUrls);
        initImagePicker();
        // One dialog is shared by the upload and delete requests; each of their callbacks
        // dismisses it.
        progressDialog = new ProgressDialog(LookMeetingMd5Activity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // The limit of 15 matches the cap that onActivityResult applies to the total of existing
        // and new photos.
        imagePicker.setSelectLimit(15);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    //初始化图片列表
    private void initGrideView(List<String> photoUrls) {
        // The adapter is created only once; later calls hand the current list and edit flag to the
        // same adapter instead of replacing it.
        if (adapter == null) {
            adapter = new LookMeetPhotoGvAdapter(this, photoUrls, isEditable != 0);
            mgvImages.setAdapter(adapter);
        } else {
            adapter.setPhotoUrls(this, photoUrls, isEditable != 0);
        }
        // Both listeners are set again on every call, and each new one replaces the previous one,
        // so they always read the current unPhotoUrls.
        adapter.setItemViewClickListener(new LookMeetPhotoGvAdapter.OnListViewItemClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // A delete request is sent only in edit mode and only for a non-empty URL at the
                // tapped position.
                if (isEditable != 0) {
                    if (!TextUtils.isEmpty(unPhotoUrls.get(position))) {
                        deleteImage(unPhotoUrls.get(position));
                    }
                }
            }
        });
        mgvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode, the cell one past the last photo opens the picker: with 3 photos,
                // position 3 is that cell. Every other tap opens the viewer with the whole list
                // and the tapped index.
                if (isEditable != 0 && position == unPhotoUrls.size()) {
                    Intent intent = new Intent(LookMeetingMd5Activity.this, ImageGridActivity.class);
                    startActivityForResult(intent, IMAGE_PICKER);
                } else {
                    Intent intent = new Intent(LookMeetingMd5Activity.this, ShowReceiptImgActivity.class);
                    intent.putExtra("photoUrls", unPhotoUrls);
                    intent.putExtra("tab", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void setUi(JSONObject jsonObject) {
        try {
            // The same response is read twice: as a MeetingNewBean and as raw JSON.
            // getString("site") throws if the key is missing, and the catch below then skips every
            // later field.
            MeetingNewBean meetingNewBean = GsonUtils.getBean(jsonObject.toString(), MeetingNewBean.class);
            et_site.setText(jsonObject.getString("site"));
            if (!jsonObject.isNull("comperes")) {
                et_presenter.setText(jsonObject.getString("comperes"));
            }
            // The image paths come back as one ';'-separated string. Empty segments are dropped
            // and each path gets the URL prefix; "a.jpg;b.jpg;" gives two URLs. The list is
            // cleared first, so it mirrors the server.
            if (meetingNewBean.getImagePath() != null) {
                Log.i("照片路径：", "照片路径：" + meetingNewBean.getImagePath());
                if (unPhotoUrls == null) {
                    unPhotoUrls = new ArrayList<>();
                }
                unPhotoUrls.clear();
                String[] paths = meetingNewBean.getImagePath().split(";");
                for (int i = 0; i < paths.length; i++) {
                    if (!paths[i].equals("")) {
                        unPhotoUrls.add(Common.PRE_URL_IMAGE + paths[i]);
                    }
                }
                initGrideView(unPhotoUrls);
            }
            if (!jsonObject.isNull("recorders")) {
                et_recorder.setText(jsonObject.getString("recorders"));
            }
            if (StringUtils.isNullOrEmpty(meetingNewBean.getComperes())) {
                et_presenter.setText(meetingNewBean.getComperes());
            }
            if (StringUtils.isNullOrEmpty(meetingNewBean.getRecorders())) {
                et_recorder.setText(meetingNewBean.getRecorders());
            }
            et_summarize.setText(meetingNewBean.getSummarize());
            et_attendees.setText(meetingNewBean.getAttendees());
            et_absentees.setText(meetingNewBean.getAbsentees());
            // 正式与会人员
            String[] people = meetingNewBean.getPeople().split(" ");
            mFlowLayout.setAdapter(new TagAdapter<String>(people) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) inflate.inflate(R.layout.item_flowlayout_onlytext, mFlowLayout,
                            false);
                    tv.setText(s);
                    return tv;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拼接字符串
        if (requestCode == 2 && resultCode == 3) {
            SerializableMap attendance = (SerializableMap) data.getSerializableExtra("item");
            Map<String, MyNodeBean> tmp = attendance.getMap();
            if (participantsList.size() > 0) {
                participantsList.clear();
            }
            sb.delete(0, sb.length());
            for (Map.Entry<String, MyNodeBean> stringMyNodeBeanEntry : tmp.entrySet()) {
                MyNodeBean value = stringMyNodeBeanEntry.getValue();
                String name = value.getName();
                sb.append(name);
                PeopleBean peopleBean = new PeopleBean();
                // Only the first 32 characters of the node id are kept; a shorter id makes
                // substring throw StringIndexOutOfBoundsException.
                peopleBean.uid = value.getNodeId().substring(0, 32);
                // Node type 16 maps to "thirdparty"; every other type maps to "normal".
                if (value.getType() == 16) {
                    peopleBean.type = "thirdparty";
                } else {
                    peopleBean.type = "normal";
                }
                peopleBean.role = "attendee";
                participantsList.add(peopleBean);
            }
            tv_attendees_member.setText(sb.toString());
        }
        if (requestCode == 2 && resultCode == 3) {
            SerializableMap attendance = (SerializableMap) data.getSerializableExtra("item");
            Map<String, MyNodeBean> tmp = attendance.getMap();
            if (participantsList.size() > 0) {
                participantsList.clear();
            }
            sb.delete(0, sb.length());
            for (Map.Entry<String, MyNodeBean> stringMyNodeBeanEntry : tmp.entrySet()) {
                MyNodeBean value = stringMyNodeBeanEntry.getValue();
                String name = value.getName();
                sb.append(name);
                PeopleBean peopleBean = new PeopleBean();
                peopleBean.uid = value.getNodeId().substring(0, 32);
                if (value.getType() == 16) {
                    peopleBean.type = "thirdparty";
                } else {
                    peopleBean.type = "normal";
                }
                peopleBean.role = "attendee";
                participantsList.add(peopleBean);
            }
            tv_attendees_member.setText(sb.toString());
        }
        // Each picked image is uploaded only while its index plus the current photo count stays
        // under 15. Example: with 12 photos and 5 picked, indexes 0, 1 and 2 are sent and the
        // other two are dropped.
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                for (int i = 0; i < images.size(); i++) {
                    if (i + unPhotoUrls.size() < 15) {
                        uploadImage(images.get(i).path);
                    }
                }
            } else {
                // This toast also appears when result code 1004 arrives for a request other than
                // the picker.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 根据第三方id查询会议
    private void initData() {
        HashMap<String, Object> params = new HashMap<>();
        // The conference plan id is sent as the third-party unique id, which the detail endpoint
        // uses to find the minutes record.
        params.put("strThirdUniqueId", conferencePlan.getConferencePlanId());
        AppApplication.getDataProvider().post(Common.MEETING31_DETAIL_BY_THIRD_ID_URL, params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        try {
                            JSONObject jsonObject = new JSONObject(o.toString());
                            Log.i("返回数据：", "返回数据：" + o.toString());
                            String code = jsonObject.getString("code");
                            // The code is compared as a string. Only "0" stores the rows and fills
                            // the screen; any other code leaves meeting31 null, so saving stays
                            // blocked.
                            if (TextUtils.equals(code, "0")) {
                                meeting31 = jsonObject.getJSONObject("rows");
                                setUi(meeting31);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Toast.makeText(LookMeetingMd5Activity.this, "查看会议失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void done() {
        // Without loaded details there are no base fields to send, so saving stops here.
        if (meeting31 == null) {
            Toast.makeText(this, "会议纪要未加载，无法保存", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        try {
            // Fields the screen does not edit (id, type, title, theme, start, lecturers, people)
            // are copied from meeting31. The edited ones come from the text fields, and status is
            // always 1. Any missing key throws, so nothing is sent.
            params.put("id", meeting31.getString("id"));
            params.put("type", meeting31.getInt("type"));
            params.put("status", 1);
            params.put("title", meeting31.getString("title"));
            params.put("theme", meeting31.getString("theme"));
            params.put("gmtStart", meeting31.getString("gmtStart"));
            params.put("site", et_site.getText().toString());
            params.put("lecturers", meeting31.getString("lecturers"));
            params.put("comperes", et_presenter.getText().toString());
            params.put("recorders", et_recorder.getText().toString());
            params.put("people", meeting31.getString("people"));
            params.put("attendees", et_attendees.getText().toString());
            params.put("telecommuters", meeting31.getString("people"));
            params.put("absentees", et_absentees.getText().toString());
            params.put("summarize", et_summarize.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "会议纪要数据不完整，无法保存", Toast.LENGTH_SHORT).show();
            return;
        }
        AppApplication.getDataProvider().post(Common.MEETING31_UPDATE_URL, params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        try {
                            JSONObject jsonObject = new JSONObject(o.toString());
                            Log.e("aaa", o.toString());
                            // The server message is shown for every answer, but only code 0 closes
                            // the screen.
                            Integer code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(LookMeetingMd5Activity.this, msg, Toast.LENGTH_SHORT).show();
                            if (code == 0) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Toast.makeText(LookMeetingMd5Activity.this, "会议更新失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void uploadImage(String imageItem) {
        // A new uploader is made per image and replaces the field. Its success callback receives
        // the stored server path, which is prefixed and appended before the grid is rebuilt.
        uploadUtils = new UploadImageUtils(this, new MyCallBack() {
            @Override
            public void success(String msg) {
                progressDialog.dismiss();
                Log.e("上传图片返回", msg);
                unPhotoUrls.add(Common.PRE_URL_IMAGE + msg);
                initGrideView(unPhotoUrls);
            }

            @Override
            public void failed(String msg) {
                progressDialog.dismiss();
                Toast.makeText(LookMeetingMd5Activity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // When several images are uploaded in one batch they share this dialog, so the first
        // callback to arrive dismisses it while other uploads may still be running.
        progressDialog.setMessage("正在获取数据...");
        progressDialog.show();
        // The conference plan id is sent with the file so the image is linked to this meeting.
        uploadUtils.upload(imageItem, conferencePlan.getConferencePlanId());
    }

    private void deleteImage(String url) {
        progressDialog.setMessage("正在获取数据...");
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        // Removing the URL prefix turns the displayed URL back into the server path that the
        // server stored.
        params.put("imagePath", url.replace(Common.PRE_URL_IMAGE, ""));
        params.put("strThirdUniqueId", conferencePlan.getConferencePlanId());
        Log.e("删除图片路径", conferencePlan.getConferencePlanId() + "           " + url.replace(Common.PRE_URL_IMAGE, ""));
        AppApplication.getDataProvider().post(Common.REMOVE_FILE, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                progressDialog.dismiss();
                DeletedImageBean deletedImageBean = GsonUtils.getBean(o.toString(), DeletedImageBean.class);
                // On code 0 the server returns the remaining paths, and the list is rebuilt from
                // them instead of removing the one entry locally. A response that does not parse,
                // or a non-zero code, leaves the list unchanged.
                if (deletedImageBean != null && deletedImageBean.getCode() == 0) {
                    if (unPhotoUrls == null) {
                        unPhotoUrls = new ArrayList<>();
                    }
                    unPhotoUrls.clear();
                    String[] paths = deletedImageBean.getImagePath().split(";");
                    for (int i = 0; i < paths.length; i++) {
                        if (!paths[i].equals("")) {
                            unPhotoUrls.add(Common.PRE_URL_IMAGE + paths[i]);
                        }
                    }
                    initGrideView(unPhotoUrls);
                }
                Log.e("删除图片", o.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                progressDialog.dismiss();
                Toast.makeText(LookMeetingMd5Activity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
