/*
 * Shows one friend's log of sent pictures and videos, and lets the user capture or pick a new one
 * and upload it. The friend comes from the launching intent. getChatList fetches pages from
 * "friend/sendlog" and puts them in front of the shared data list, which setAdapter binds to the
 * list view. Capture and gallery choices go through startActivityForResult, and onActivityResult
 * resolves the chosen file into sName. A worker thread then posts a message to handler, whose
 * handling calls sendFile to upload to "friend/send" and append the returned item. numpage and
 * totalPage track paging, and flag records whether the select dialog is offering picture or video
 * actions.
 */
package cn.edu.brarador.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.edu.cqut.appimf.AppImf;

import cn.edu.brarador.adapter.BeanAdapter;
import cn.edu.brarador.bean.ChatString;
import cn.edu.brarador.bean.UserFriends;
import cn.edu.brarador.customerview.ChatList;
import cn.edu.brarador.customerview.RoundImageView;
import cn.edu.brarador.dialog.DowloadDialog;
import cn.edu.brarador.dialog.SelectDialog;
import cn.edu.brarador.elf.R;
import cn.edu.brarador.util.HttpAfinalUtil;
import cn.edu.brarador.util.ImageUtil;
import cn.edu.brarador.util.JsonUtil;
import cn.edu.brarador.util.LoadImageUtil;
import cn.edu.brarador.util.SharedPreferencesUtil;
import cn.edu.brarador.util.TokenUtil;
import cn.edu.brarador.viewimg.ViewImageActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Registers itself as the click listener for its layouts, avatar and back button. onClick also
 * handles the ids one and two, which it routes to picture or video actions according to flag.
 */
public class ChatListActivity extends BaseBarActivity {
    private LinearLayout lTwo;
    private LinearLayout lThree;
    private LinearLayout lOne;
    private ChatList list;
    private RoundImageView rImgaeview1;
    private BeanAdapter beanAdapter;
    private TextView textHint;

    /**
     * numpage is the last page that loaded successfully, 0 before any load; totalPage is the
     * "pages" value from the last successful reply.
     */
    private int numpage=0;
    private int totalPage=0;
    /**
     * Request codes that let onActivityResult tell camera capture, video capture, picture gallery
     * and video gallery results apart.
     */
    private static final int REQUESTCODE_VIDEO = 1;
    private static final int REQUESTCODE_CAMERA = 2;
    private static final int REQUESTCODE_TU_CAMERA = 4;
    private static final int REQUESTCODE_TU_VIDO = 3;
    /**
     * Message codes for handler: the PIC and VIDEO codes mean sName is a bare file name under
     * /elf/, the ALLPATH codes mean sName already holds an absolute path.
     */
    private static final int YASUO_PIC = 100;
    private static final int YASUO_VIDEO = 1000;
    private static final int YASUO_ALLPATH_PIC=11000;
    private static final int YASUO_ALLPATH_VIDEO=11100;
    private SelectDialog selecetDialog;
    /**
     * 1 selects picture actions and 2 selects video actions; set by lOne or lTwo before the select
     * dialog is shown.
     */
    private int flag = 1;
    private RelativeLayout lBack;
    /**
     * Kept oldest first and newest last; the same list instance is given to BeanAdapter and is
     * indexed by the item click listener.
     */
    private List<ChatString> data = new ArrayList<ChatString>();
    private UserFriends friends;
    /**
     * Shared by capture setup, onActivityResult, the worker threads and handler; holds either a
     * bare name or a full path depending on which message follows.
     */
    private String sName;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and dialogs posted from worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every path here first closes the progress dialog opened in onActivityResult,
            // including the gallery paths that never opened one.
            closeProgressDialog();
            if (msg.what == YASUO_PIC) {
                sendFile(1, Environment.getExternalStorageDirectory() + "/elf/" + sName);
            } else if (msg.what == YASUO_VIDEO) {
                sendFile(2, Environment.getExternalStorageDirectory() + "/elf/" + sName);
            } else if (msg.what == YASUO_ALLPATH_PIC) {
                sendFile(1, sName);
            } else if (msg.what == YASUO_ALLPATH_VIDEO) {
                File file = new File(sName);
                // 15 * 1024 * 1024 = 15,728,640 bytes, the same limit passed as EXTRA_SIZE_LIMIT
                // for recorded video; a file of exactly that size is rejected.
                if (file.length() >= (15 * 1024 * 1024L)) {
                    sweetDialog.showError("提示", "视频不能大于15MB", "确定", true, true);
                } else {
                    sendFile(2, sName);
                }
            }
            // Reset after dispatch; sendFile has already copied the path into its own parameter,
            // so clearing the field does not affect the upload.
            sName = "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatlist);
        initView();
    }

    private void initView() {
        selecetDialog = new SelectDialog(context);
        lOne.setOnClickListener(this);
        lTwo.setOnClickListener(this);
        lThree.setOnClickListener(this);
        rImgaeview1.setOnClickListener(this);
        // Pull-to-refresh is used to fetch older pages, which appear above the current ones.
        list.setPullRefreshEnable(true);
        list.setHeaderDividersEnabled(false);
        lBack.setOnClickListener(this);
        list.setXListViewListener(new ChatList.IXListViewListener() {
            @Override
            public void onRefresh() {
                System.out.println("totalPage-->"+totalPage);
                System.out.println("numpage-->"+numpage);
                // Pull-to-refresh loads the next older page, and only while pages remain. numpage
                // is raised when the page arrives, so a failed load is asked for again.
                if(totalPage>numpage){
                    getChatList(numpage+1,false);
                }else{
                    list.stopRefresh();
                    showShortToast("没有数据了...");
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The friend is read from the "key" parcelable extra; its username, clientid and avatar
        // are used by later requests and clicks.
        friends = getIntent().getParcelableExtra("key");
        if (friends != null) {
            title.setText(friends.getNickname() + " " + friends.getUsername());
            LoadImageUtil.loadImage(true, friends.getFileurl(), rImgaeview1, AppImf.headOptions);
        } else {
            showShortToast("数据错误");
            finish();
        }
        // First load: numpage goes from 0 to 1 and page 1 is requested with a progress dialog; the
        // callback sets numpage to 1 again on success.
        numpage=numpage+1;
        getChatList(numpage,true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from data indexes, so a tap at position 1 refers to
                // data index 0.
                System.out.println(data.get(position - 1).toString());
                if (data.get(position - 1).getType().equals("1")) {
                    // The tapped image is placed first and the other pictures follow in data
                    // order; with pictures A, B, C and a tap on B, the viewer gets [B, A, C].
                    ArrayList<String> value = new ArrayList<String>();
                    value.add(data.get(position - 1).getFileurl());
                    for (ChatString chatString : data) {
                        // Compares references, so only the tapped item itself is skipped, not
                        // other items with equal content.
                        if ((chatString != data.get(position - 1)) && (chatString.getType().equals("1"))) {
                            value.add(chatString.getFileurl());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("path", value);
                    turnActivity(ViewImageActivity.class, context, false, bundle);
                } else {
                    // The last URL segment names the local copy; a URL ending in "/abc.mp4" maps
                    // to /elf/abc.mp4, which is played if present and otherwise downloaded.
                    String[] strs = data.get(position - 1).getFileurl().split("/");
                    File file = new File(Environment.getExternalStorageDirectory() + "/elf/" + strs[strs.length - 1]);
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                        startActivity(intent);
                    } else {
                        downLoad(data.get(position - 1).getFileurl());
                    }
                }
            }
        });
    }

    /**
     * Downloads to the same /elf/ path that the item click checks, so after a successful download
     * the next tap plays the local file directly.
     */
    private void downLoad(final String path) {
        System.out.println(path);
        final DowloadDialog dialog = new DowloadDialog(context);
        final String[] strs = path.split("/");
        FinalHttp finalHttp = new FinalHttp();
        dialog.show();
        finalHttp.download(path, Environment.getExternalStorageDirectory() + "/elf/" + strs[strs.length - 1], new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // The dialog's maximum and progress follow the total and current byte counts
                // reported by FinalHttp.
                dialog.setMax(count);
                dialog.setPro(current);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                dialog.cancel();
                sweetDialog.showSuccess("提示", "下载成功", "打开", true, true);
                // The confirm button of the success dialog opens the downloaded file as video/mp4;
                // if no activity can handle it, startActivity throws and a toast is shown instead.
                sweetDialog.getDialog(SweetAlertDialog.SUCCESS_TYPE).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetDialog.getDialog(SweetAlertDialog.SUCCESS_TYPE).cancel();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(t), "video/mp4");
                            startActivity(intent);
                        } catch (Exception e) {
                            showShortToast("打开失败");
                        }
                    }
                });

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.cancel();
                // The partial file is removed so that a later tap does not find it and try to play
                // an incomplete video.
                File file = new File(Environment.getExternalStorageDirectory() + "/elf/" + strs[strs.length - 1]);
                if (file.exists()) {
                    file.delete();
                }
                sweetDialog.showError("提示", "下载失败", "确定", true, true);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Shows the hint text when data is empty and the list otherwise; isScor scrolls to the last
     * row, which is the newest item.
     */
    private void setAdapter(boolean isScor) {
        if(data.size()<=0){
            textHint.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else{
            textHint.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        // The adapter is built once around the data list; later calls only notify it, which works
        // because data is cleared and refilled in place rather than replaced.
        if (beanAdapter == null) {
            beanAdapter = new BeanAdapter(context, data, new BeanAdapter.ItemHandleCallBack() {
                @Override
                public void handle(BeanAdapter.ViewHolder holder, Object item, int postion) {
                    // Every row shows the current user's avatar because the log holds items this
                    // user sent.
                    LoadImageUtil.loadImage(true, AppImf.user.getFileurl(), holder.ivs.get(0), AppImf.headOptions);
                    holder.tvs.get(0).setText(data.get(postion).getDate());
                    // Type "1" is a picture and hides the third image view; any other type shows
                    // it. Both cases load the thumbnail into the second image view.
                    if (data.get(postion).getType().equals("1")) {
                        holder.ivs.get(2).setVisibility(View.GONE);
                        LoadImageUtil.loadImage(true, data.get(postion).getThumburl(), holder.ivs.get(1));
                    } else {
                        holder.ivs.get(2).setVisibility(View.VISIBLE);
                        LoadImageUtil.loadImage(true, data.get(postion).getThumburl(), holder.ivs.get(1));
                    }
                }
            }, R.layout.item_chat);
            list.setAdapter(beanAdapter);
        } else {
            beanAdapter.notifyDataSetChanged();
        }
        if(isScor){
            // getCount includes the list's extra leading row, so getCount() - 1 is the last data
            // row.
            list.setSelection(list.getCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by a click action, such as a missing friend, is reported as a toast
        // instead of reaching the framework.
        try {
            switch (v.getId()) {
                case R.id.lOne:
                    // Stores the mode before showing the dialog so the later one or two click
                    // knows whether to act on pictures or videos.
                    flag = 1;
                    selecetDialog.show();
                    selecetDialog.getButtonOne().setText("照相机");
                    selecetDialog.getButtonTwo().setText("图库");
                    break;
                case R.id.lTwo:
                    flag = 2;
                    selecetDialog.show();
                    selecetDialog.getButtonOne().setText("录制视频");
                    selecetDialog.getButtonTwo().setText("视频库");
                    break;
                case R.id.lThree:
                    Intent intent = new Intent();
                    // The friend's clientid is passed to the call screen under "phoneNumber".
                    intent.putExtra("phoneNumber", friends.getClientid());
                    intent.setClass(context, VideoConverseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.one:
                    selecetDialog.cancel();
                    // Button one captures new media and button two picks from the gallery, each
                    // for the mode stored in flag.
                    if (flag == 1) {
                        openCamearForPic();
                    } else {
                        openCamearForVideo();
                    }
                    break;
                case R.id.two:
                    selecetDialog.cancel();
                    if (flag == 1) {
                        openPicGrally();
                    } else {
                        opeVideoGrally();
                    }
                    break;
                case R.id.lBack:
                    finish();
                    break;
                case R.id.rImgaeview1:
                    Bundle bundle = new Bundle();
                    // Tapping the avatar opens DeviceActivity for this friend's username.
                    bundle.putString("key", friends.getUsername());
                    turnActivity(DeviceActivity.class, context, false, bundle);
                    break;

            }
        } catch (Exception e) {
            showShortToast("操作失败");
        }
    }

    /**
     * Names the photo from the current time to the second plus ".jpg", so two captures in the same
     * second get the same name.
     */
    public void openCamearForPic() {
        String imgNewName = "";
        imgNewName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); //使用当前时间戳拼接新文件名
        sName = imgNewName + ".jpg";
        // The name is also saved in SharedPreferences so onActivityResult can restore it, since
        // the field may not survive while the camera app is in front.
        SharedPreferencesUtil.putString("sName", sName);
        String strImgPath = Environment.getExternalStorageDirectory() + "/elf/";
        File out = new File(strImgPath);
        // The /elf/ directory has to exist before the camera app can write the output file into
        // it.
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, sName);
        Uri imageUri = Uri.fromFile(out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUESTCODE_CAMERA);
    }

    public void openCamearForVideo() {
        String imgNewName = "";
        imgNewName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); //使用当前时间戳拼接新文件名
        sName = imgNewName + ".mp4";
        SharedPreferencesUtil.putString("sName", sName);
        String strImgPath = Environment.getExternalStorageDirectory() + "/elf/";
        File out = new File(strImgPath);
        if (!out.exists()) {
            out.mkdirs();
        }
        out = new File(strImgPath, sName);
        Uri imageUri = Uri.fromFile(out);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//传递URI参数
        // Quality 0 asks for low quality, the duration limit is 180 seconds and the size limit is
        // 15 MB, matching the size check applied to gallery videos.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 15 * 1024 * 1024L);
        startActivityForResult(intent, REQUESTCODE_VIDEO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For captures the result code is not checked; whether the file exists decides if anything
        // was taken.
        if (requestCode == REQUESTCODE_CAMERA) {
            sName = SharedPreferencesUtil.getString("sName");
            File file = new File(Environment.getExternalStorageDirectory(), "/elf/" + sName);
            if (file.exists()) {
                showProgressDialog("图片压缩中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Compression runs on a worker thread with the value 200 so the UI thread
                        // is not blocked; the message is posted only after it returns.
                        ImageUtil.compress(Environment.getExternalStorageDirectory() + "/elf/" + sName, 200);
                        Message message = new Message();
                        message.what = YASUO_PIC;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        } else if (requestCode == REQUESTCODE_VIDEO) {
            sName = SharedPreferencesUtil.getString("sName");
            File file = new File(Environment.getExternalStorageDirectory(), "/elf/" + sName);
            if (file.exists()) {
                showProgressDialog("视频压缩中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = YASUO_VIDEO;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        } else if (requestCode == REQUESTCODE_TU_CAMERA && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                sweetDialog.showError("提示", "读取文件出错", "确定", true, true);
                return;
            }
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            sName = picturePath;
            cursor.close();
            File file = new File(picturePath);
            if (file.exists()) {
                // Gallery pictures are uploaded as they are, without the compression step used for
                // camera photos.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = YASUO_ALLPATH_PIC;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        } else if (requestCode == REQUESTCODE_TU_VIDO && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                sName = picturePath;
                cursor.close();
                File file = new File(picturePath);
                if (file.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = YASUO_ALLPATH_VIDEO;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            } else {
                sweetDialog.showError("提示", "读取文件出错", "确定", true, true);
            }
        }
    }

    private void openPicGrally() {
        // Both gallery pickers use ACTION_PICK on external media content, and their results come
        // back under the TU request codes.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUESTCODE_TU_CAMERA);
    }

    private void opeVideoGrally() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUESTCODE_TU_VIDO);
    }

    /**
     * Uploads one file as type 1 (picture) or 2 (video). On a "000" result the returned item is
     * appended at the end of data, the newest position, and the list scrolls to it.
     */
    private void sendFile(final int type, final String path) {
        final String[] strs = path.split("/");
        showProgressDialog("上传中....");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("session", AppImf.user.getSeesion());
        ajaxParams.put("username", friends.getUsername());
        ajaxParams.put("type", type + "");//1图片，2视频
        // The server file name is the last path segment, for example "x.jpg" from
        // "/storage/elf/x.jpg".
        ajaxParams.put("filename", strs[strs.length - 1]);
        try {
            ajaxParams.put("filedata", new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            ajaxParams.put("filedata", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The timestamp is in whole seconds, and the token is computed from the endpoint name and
        // the user's key.
        ajaxParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        ajaxParams.put("token", TokenUtil.getTokenFromKey("friend/send", AppImf.user.getKey()));
        HttpAfinalUtil.web("friend/send", ajaxParams, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
            @Override
            public void callBack(String msg, int code) {
                System.out.println("发送文件-->" + msg);
                closeProgressDialog();
                // Only WEBSUCCESS is treated as a reply to parse, and "000" is the success result.
                if (code == HttpAfinalUtil.WEBSUCCESS) {
                    JsonUtil<ChatString> jsonUtil = new JsonUtil<ChatString>(ChatString.class);
                    if (jsonUtil.getKey(msg, "result").equals("000")) {
                        List<String> list = new ArrayList<String>();
                        list.add("type");
                        list.add("date");
                        list.add("time");
                        ChatString chatItem = jsonUtil.jsonNoList(jsonUtil.getKey(msg, "data"), list);
                        // Type and date are set locally after parsing: type from the upload
                        // argument, and date from the current time in the same "yyyy-MM-dd
                        // HH:mm:ss" style used for listed items.
                        chatItem.setType(type + "");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        chatItem.setDate(formatter.format(curDate));
                        data.add(chatItem);
                        setAdapter(true);
                        sweetDialog.showSuccess("提示", "上传成功", "确定", false, false);
                    } else {
                        sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", false, false);
                    }
                } else {
                    sweetDialog.showError("提示", "网络连接错误", "确定", false, false);
                }
            }
        }, true);
    }

    /**
     * Requests one page of ten log items. The callback records numpage and totalPage only on
     * success, so a failed page is requested again on the next pull.
     */
    private void getChatList(final int page,boolean isShowP) {
        if(isShowP){
            showProgressDialog("获取记录中...");
        }
        AjaxParams params = new AjaxParams();
        params.put("page",page+"");
        params.put("num", "10");
        params.put("session", AppImf.user.getSeesion());
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("token", TokenUtil.getTokenFromKey("friend/sendlog", AppImf.user.getKey()));
        HttpAfinalUtil.web("friend/sendlog", params, new HttpAfinalUtil.HttpAfinalUtilCallBack() {
            @Override
            public void callBack(String msg, int code) {
                System.out.println("列表--->" + msg);
                closeProgressDialog();
                // Both list indicators are stopped on every outcome, so the pull header does not
                // stay spinning after an error.
                list.stopLoadMore();
                list.stopRefresh();
                if (code == HttpAfinalUtil.WEBSUCCESS) {
                    JsonUtil<ChatString> jsonUtil = new JsonUtil<ChatString>(ChatString.class);
                    if (jsonUtil.getKey(msg, "result").equals("000")) {
                        numpage=page;
                        totalPage=Integer.parseInt(jsonUtil.getKey(msg,"pages"));
                        List<ChatString> chatStrings1 = jsonUtil.getJsonListBean(jsonUtil.getKey(msg, "data"), null);
                        for (ChatString chatString : chatStrings1) {
                            // The list shows one combined field, so each item's date is joined
                            // with its time, separated by a space.
                            chatString.setDate(chatString.getDate()+" "+chatString.getTime());
                        }
                        // older pages come first, so the new page is reversed and put before the current data
                        List<ChatString> chatStrings = new ArrayList<ChatString>();
                        // With data [d1, d2] and a new page [a, b, c], the result is [c, b, a, d1,
                        // d2].
                        for (int i = (chatStrings1.size() - 1); i >= 0; i--) {
                            chatStrings.add(chatStrings1.get(i));
                        }
                        chatStrings1.clear();
                        for (ChatString chatString : data) {
                            chatStrings.add(chatString);
                        }
                        data.clear();
                        for (ChatString chatString : chatStrings) {
                            data.add(chatString);
                        }
                        System.out.println(data.size());
                        // Page 1 scrolls to the newest item at the bottom; older pages keep the
                        // current scroll position so the user stays where they pulled.
                        if(page==1){
                            setAdapter(true);
                        }else{
                            setAdapter(false);
                        }
                    } else {
                        sweetDialog.showWarning("提示", jsonUtil.getKey(msg, "msg"), "确定", false, false);
                    }
                } else {
                    sweetDialog.showError("提示", "网络连接错误", "确定", false, false);
                }
            }
        }, true);
    }
}
