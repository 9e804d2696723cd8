/*
 * Lets the user pick up to nine photos and write a message, then uploads both as one multipart
 * post. On creation it opens a photo picker at once, and the picker's result rebuilds pic_list,
 * the grid's backing list, with an add tile at the end while below the limit. Tapping the add tile
 * reopens the picker, and tapping a photo opens a preview whose returned position removes that
 * entry. The send text in the title bar picks the post type from pic_list and the message,
 * re-encodes each photo to a file under the app's Post folder, and submits through the shared
 * Retrofit client, closing the screen on a "0" result.
 */
package com.dralanix.Grenergy.modules.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralanix.Grenergy.R;
import com.dralanix.Grenergy.base.BaseActivity;
import com.dralanix.Grenergy.camera.model.CameraSdkParameterInfo;
import com.dralanix.Grenergy.common.MyAppData;
import com.dralanix.Grenergy.common.view.Dialog;
import com.dralanix.Grenergy.common.view.SVProgress.SVProgressHUD;
import com.dralanix.Grenergy.component.RetrofitSingleton;
import com.dralanix.Grenergy.modules.forum.adapter.ImageGridAdapter;
import com.dralanix.Grenergy.camera.model.ImageInfo;
import com.dralanix.Grenergy.modules.forum.domain.PostCircleHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;

public class ForumPostActivity extends BaseActivity {

    @Bind(R.id.publish_title)
    RelativeLayout mTitleRL;
    @Bind(R.id.publish_gridview)
    GridView mGridView;
    @Bind(R.id.publish_edit)
    EditText mEdit;

    private ImageGridAdapter mImageGridAdapter;//图片展示adapter
    /**
     * Replaced by the copy the picker returns, so its image list and limit follow the last pick.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo; // camerasdk参数
    /**
     * Photos in grid order, plus one add tile at the end while fewer than the limit are chosen;
     * with the limit of nine, a size of 1 means no photo has been chosen.
     */
    private ArrayList<ImageInfo> pic_list;//图片组
    private String token, userid;
    /**
     * Files written by saveBitmap for the current send, cleared and refilled on each send, then
     * read by httppostcircle.
     */
    private ArrayList<File> imglist = new ArrayList<>();
    /**
     * Send text in the title bar, looked up in initView; setclick attaches its listener, so
     * initView must run first.
     */
    TextView mRightTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // Binding must come before initData, which sets the adapter on mGridView, and initView
        // must come before setclick, which uses mRightTv.
        ButterKnife.bind(this);
        initData();
        initView();
        setclick();
    }

    private void initView() {
        mRightTv = (TextView) mTitleRL.findViewById(R.id.part_title_bar_right_text);
        mRightTv.setText(R.string.Forum_Detail_Send);
        ImageButton mBackBtn = (ImageButton) mTitleRL.findViewById(R.id.part_title_bar_left_letter_btn);
        mBackBtn.setBackgroundResource(R.drawable.all_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pic_list always holds at least one entry; size 1 with an empty message means
                // there is nothing to lose, so the screen closes without asking, otherwise a
                // dialog asks first.
                if (1 >= pic_list.size() && TextUtils.isEmpty(mEdit.getText().toString())) {
                    finish();
                } else {
                    Dialog.showSelectDialog(mContext, getString(R.string.Forum_ExitPublish), getString(R.string.cancel),
                            getString(R.string.Forum_Exit), new Dialog.DialogClickListener() {
                                @Override
                                public void confirm() {
                                    finish();
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                }
            }
        });
        mTitleRL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.BackGround));
    }

    private void initData() {
        token = mApplication.mBaseData.getToken();
        userid = mApplication.mBaseData.getUserId() + "";
        mCameraSdkParameterInfo = new CameraSdkParameterInfo();
        // The limit of nine sizes the adapter and decides in getBundle whether an add tile follows
        // the photos.
        mCameraSdkParameterInfo.setMax_image(9);
        mImageGridAdapter = new ImageGridAdapter(this, mCameraSdkParameterInfo.getMax_image());
        pic_list = new ArrayList<ImageInfo>();
        // The list starts with only the add tile, so the grid shows a single tile before any photo
        // is chosen.
        ImageInfo item = new ImageInfo();
        item.setAddButton(true);
        pic_list.add(item);
        mImageGridAdapter.setList(pic_list);
        mGridView.setAdapter(mImageGridAdapter);

        ArrayList<String> list = new ArrayList<String>();
        // The picker opens right away; if it returns no data, onActivityResult closes the screen.
        openCameraSDKPhotoPick(this, list);
    }

    /**
     * 图片选择
     */
    public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
        // The parameter object carries the limit and the current selection to the picker under the
        // key that getBundle reads back; request code 200 sends the result to getBundle.
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.dralanix.Grenergy.camera.model.PhotoPickActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 200);
    }

    /**
     * 图片预览
     */
    public void openCameraSDKImagePreview(Activity activity, String path, int position) {
        // The position lets the preview show the tapped photo; request code 300 sends its result
        // to the delete branch of onActivityResult.
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.dralanix.Grenergy.camera.model.PreviewActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 300);
    }

    //选择返回Intent数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                // Any return from the picker without data closes the screen, including one started
                // later from the add tile, not only the first.
                if (data != null)
                    getBundle(data.getExtras());
                else
                    finish();
                break;
            case 300:
                if (data != null) {
                    // The default of -1, or any negative value, means nothing was removed;
                    // otherwise the same index is dropped from the adapter and from the
                    // parameter's image list, so both must match the grid order.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getBundle(Bundle bundle) {
        if (bundle != null) {
            // Rebuilt from scratch, so the previous selection is replaced, not merged.
            pic_list = new ArrayList<ImageInfo>();
            mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
            ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ImageInfo img = new ImageInfo();
                    img.setSource_image(list.get(i));
                    pic_list.add(img);
                }
            }
            // Example: with a limit of nine, three paths give four entries ending in the add tile;
            // nine paths give nine entries and no tile, so no more can be added.
            if (pic_list.size() < mCameraSdkParameterInfo.getMax_image()) {
                ImageInfo item = new ImageInfo();
                item.setAddButton(true);
                pic_list.add(item);
            }
            mImageGridAdapter.setList(pic_list);
        }
    }

    private void setclick() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, while the preview call below indexes pic_list
                // by the same position, so the two must keep the same order.
                ImageInfo info = (ImageInfo) parent.getAdapter().getItem(position);
                if (info.isAddButton()) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (ImageInfo pic : pic_list) {
                        if (!pic.isAddButton()) {
                            list.add(pic.getSource_image());
                        }
                    }
                    openCameraSDKPhotoPick(ForumPostActivity.this, list);
                } else {
                    openCameraSDKImagePreview(ForumPostActivity.this, pic_list.get(position).getSource_image(), position);
                }
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SVProgressHUD.show(mContext);
                CloseKey();
                // The add tile takes one entry, so more than one entry means at least one photo
                // and the post goes as type 2 with images; otherwise a non-empty message goes as
                // type 1, and an empty one only hides the progress indicator.
                if (1 < pic_list.size()) {
                    // The files must be written before the request, because httppostcircle reads
                    // imglist.
                    saveBitmap();
                    try {
                        httppostcircle("2");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {   //没有图片
                    if (1 >= pic_list.size()) {
                        try {
                            if (!(TextUtils.isEmpty(mEdit.getText().toString())))
                                httppostcircle("1");
                            else
                                SVProgressHUD.dismiss(mContext);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void saveBitmap() {
        if (imglist != null) {
            imglist.clear();
        }
        for (int i = 0; i < pic_list.size(); i++) {
            if (!pic_list.get(i).isAddButton()) {
                int sampleSize;
                // Sample size comes from file length in bytes: over 4,000,000 gives 10, over
                // 2,000,000 gives 5, over 1,000,000 gives 4, anything else 1. For example, a
                // 3,000,000-byte photo takes 5. The decoder rounds sample sizes down to a power of
                // two, so 10 and 5 act as 8 and 4.
                if (new File(pic_list.get(i).getSource_image()).length() > 4000000) {
                    sampleSize = 10;
                } else if (new File(pic_list.get(i).getSource_image()).length() > 2000000) {
                    sampleSize = 5;
                } else if (new File(pic_list.get(i).getSource_image()).length() > 1000000) {
                    sampleSize = 4;
                } else if (new File(pic_list.get(i).getSource_image()).length() > 200000) {
                    sampleSize = 1;
                } else {
                    sampleSize = 1;
                }
                // Names come from the pic_list index, so each send overwrites the file left at the
                // same index by the previous one.
                File saveMyBitmapFile = saveMyBitmap("image" + i + ".jpg", convertToBitmap(pic_list.get(i).getSource_image(), sampleSize));
                // A photo that can't be read or written is left out of the upload.
                if (saveMyBitmapFile != null) {
                    imglist.add(saveMyBitmapFile);
                }
            }
        }
    }

    public File saveMyBitmap(String filename, Bitmap bit) {
        if (bit == null) {
            return null;
        }
        // Files go in a Post folder under the app directory, created with any missing parents on
        // first use.
        File dir = new File(MyAppData.AppDir + "/Post");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, filename);
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // The bitmap is written as PNG, a lossless format that ignores the quality value, even
            // though the names end in .jpg.
            bit.compress(Bitmap.CompressFormat.PNG, 99, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            // Returns null when the file cannot be created or written, as for an unreadable photo.
            f = null;
        }
        return f;
    }

    public Bitmap convertToBitmap(String path, int w) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and decodes no pixels. The second pass uses the
        // chosen sample size to decode a smaller bitmap, and returns null when the file can't be
        // decoded, which saveMyBitmap turns into a null file.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = w;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public void CloseKey() {
        // peekDecorView returns null before the window has a decor view, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void ShowSuccess(String success) {
        SVProgressHUD.showSuccessWithStatus(mContext, success, 1000);
    }

    private void ShowError(String error) {
        SVProgressHUD.showErrorWithStatus(mContext, error, 1000);
    }

    private void httppostcircle(String type) throws UnsupportedEncodingException {
        // Every field goes as a text/plain part. The message is Base64 of its UTF-8 bytes, or an
        // empty string when blank, which is why the method declares UnsupportedEncodingException.
        RequestBody httptoken = RequestBody.create(MediaType.parse("text/plain"), token);
        RequestBody httpuserid = RequestBody.create(MediaType.parse("text/plain"), userid);
        RequestBody httpedit = RequestBody.create(MediaType.parse("text/plain"), (TextUtils.isEmpty(mEdit.getText().toString())) ?
                "" : Base64.encodeToString(mEdit.getText().toString().getBytes("UTF-8"), Base64.DEFAULT));
        RequestBody httptype = RequestBody.create(MediaType.parse("text/plain"), type);

        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("appToken", httptoken);
        params.put("user.id", httpuserid);
        // Only type 2 attaches images, taken from imglist as saveBitmap last filled it; if no
        // photo could be saved, the post goes out with no image parts.
        if (type.equals("2")) {
            for (int i = 0; i < imglist.size(); i++) {
                RequestBody httpfile = RequestBody.create(MediaType.parse("image/*"), imglist.get(i));
                // The key embeds a quoted filename after the part name pic. Adding index i after
                // the millisecond time keeps keys distinct in the map even when two passes read
                // the same time: time T with i = 1 gives a filename of T, then 1, then .jpg.
                params.put("pic" + "\"; filename=\"" + System.currentTimeMillis() + i + ".jpg", httpfile);
            }
        }
        params.put("type", httptype);
        params.put("friendCircle.msg", httpedit);
        RetrofitSingleton.getInstance()
                .HttpPostCircle(params)
                .compose(this.<PostCircleHttp>bindToLifecycle())
                .subscribe(new Subscriber<PostCircleHttp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request or its response shows the network error
                        // string, and the screen stays open.
                        ShowError(getString(R.string.Http_Web_Error));
                    }

                    @Override
                    public void onNext(PostCircleHttp postCircleHttp) {
                        // Result 0 shows success and closes the screen; -1 goes to isBeLogged; any
                        // other result shows a failure message and keeps the screen open.
                        if (postCircleHttp.getResult().equals("0")) {
                            ShowSuccess("上传成功");
                            finish();
                        } else if (postCircleHttp.getResult().equals("-1")) {
                            isBeLogged();
                        } else {
                            ShowError("失败");
                        }
                    }
                });
    }
}
