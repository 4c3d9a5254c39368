/*
 * Lets the user pick one JPEG or PNG photo from the device, or take a new one with the camera, and
 * forwards its path to MCutPictureActivity for cropping. The constructor fixes a timestamped
 * camera output file and builds a handler that fills the grid. initView2 shows a grid holding one
 * blank entry, then initData queries MediaStore on a background thread, sorts the paths newest
 * first and sends message 1 when photos were found or 2 when there are none or storage is not
 * mounted. Grid position 0 is always the camera cell, because a blank path is kept at the front of
 * the list. Tapping a photo runs the next button's click handler, while a camera capture goes
 * through onActivityResult; both pass nickName and activityName on from the launching intent.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.adapter.PhotoPickerAdapter;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChoicePictureActivity
 * @PackageName: com.zalritix.videoplus.client.screenmoving.window
 * @Description: 选择本地硬盘上的图片
 */
public class ChoicePictureActivity extends ViewPlusActivity {
  static final String TAG8 = ChoicePictureActivity.class.getSimpleName();
  /**
   * Set to this screen in initData; nothing in this class clears it.
   */
  public static ChoicePictureActivity instance = null;

  private ImageView backImageView;
  private TextView titleView;
  Button nextButton;
  private GridView photoGrid;
  private Context context4;
  private PhotoPickerAdapter photoAdapter;
  private ImageLoader imageLoader;
  boolean selectable = true;//判单是否可以继续添加照片
  /**
   * Filled by the query thread, then read by the handler and the click listener; after message 1
   * its index 0 is the blank camera entry, so grid positions equal list indices.
   */
  List<String> photoPaths = new ArrayList<String>();
  String photoPath;
  /**
   * Fixed once per activity instance, so every capture taken from the same screen writes to the
   * same file.
   */
  File cameraFile;//拍照的缓存文件
  Handler handler3;

  public ChoicePictureActivity() {
    // The quoted 'IMG' in the pattern is literal text, so the file is named IMG_, then the date
    // digits, an underscore, the time digits and .jpg, inside Zalritix/image on external storage.
    String path = Environment.getExternalStorageDirectory() + File.separator + "Zalritix" + File.separator + "image";   //原图的保存路径
    long dataTake = System.currentTimeMillis();
    Date date = new Date(dataTake);
    String JPEG_FILE_PREFIX = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(date);
    String name = JPEG_FILE_PREFIX + ".jpg";//以当前时间命名图片
    cameraFile = new File(path, name);
    // A Handler built with no arguments binds to the looper of the thread that constructs the
    // activity, the main thread, so the grid updates below run there even though the worker thread
    // sends the messages.
    handler3 = new Handler() {
      @Override
      public void handleMessage(Message message) {
        switch (message.what) {
          case 1:
            Log.d(TAG8, "mPicUrlList===>" + photoPaths.size());
            if (photoPaths == null) {
              photoPaths = new ArrayList<String>();
            }

            // The blank is inserted after sorting, so it stays ahead of the newest photo and shows
            // the camera icon.
            photoPaths.add(0, "");//在集合中添加第一个元素，用来显示添加照片的图标
            photoAdapter.paths = photoPaths;
            photoAdapter.notifyDataSetChanged();
            break;
          case 2:        //若手机上硬盘中不存在图片时
            //没有找到本地照片！
            Toast.makeText(ChoicePictureActivity.this, ChoicePictureActivity.this.getString(R.string.choicephoto_null), Toast.LENGTH_SHORT).show();
            List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("itemImage", R.drawable.m_camera);
            listems.add(listem);
            // With no photos the grid shows only the camera cell.
            List<String> list = new ArrayList<String>();
            list.add("");
            photoAdapter.paths = list;
            photoAdapter.notifyDataSetChanged();
            break;
        }
      }
    };
  }

  @Override
  protected final void initView2() {
    Log.d(TAG8, "initView() start");
    super.initView2();
    super.setContentView(R.layout.activity_choicepicture_window);
    context4 = ChoicePictureActivity.this;
    initview();
    initData();
  }

  private void initview() {
    Log.d(TAG8, "initview() start");
    photoGrid = (GridView) findViewById(R.id.m_choicepicture_list);
    backImageView = (ImageView) findViewById(R.id.img_back);
    titleView = (TextView) findViewById(R.id.text_title);
    titleView.setText("选择相册");
    nextButton = (Button) findViewById(R.id.btn_right);
    nextButton.setText("下一步");
    nextButton.setVisibility(View.GONE);
    //初始化适配器
    List<String> list = new ArrayList<String>();
    list.add("");
    // The grid starts with the camera cell alone, so it can be used before the query returns.
    photoAdapter = new PhotoPickerAdapter(getApplicationContext(), list);
    photoGrid.setAdapter(photoAdapter);
  }

  private void initData() {
    Log.d(TAG8, "initData() start");
    instance = this;
    imageLoader = ImageLoader.getInstance();
    Log.d(TAG8, "obtainPhotos() start");
    // Without mounted external storage no query runs and message 2 shows the no-photos toast.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      handler3.sendEmptyMessage(2);
    } else {
      new Thread(new Runnable() {
        @Override
        public void run() {
          // The query keeps only image/jpeg and image/png rows ordered by DATE_MODIFIED; that
          // order is then replaced by the file-time sort below.
          Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          ContentResolver mContentResolver = ChoicePictureActivity.this.getContentResolver();
          //只查询jpg和png的图片
          Cursor cursor = mContentResolver.query(mImgUri, null,
                  MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
                          + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
          if (cursor != null) {
            while (cursor.moveToNext()) {
              String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
              photoPaths.add(path);
            }
            // Sorted by each file's lastModified, newest first; a path whose file is missing has
            // lastModified 0 and ends up last.
            Collections.sort(photoPaths, new FileTimeComparator());//对路径集合中文件按最新修改时间进行排序
            cursor.close();
            if (photoPaths.size() > 0) {
              handler3.sendEmptyMessage(1);
            } else {
              handler3.sendEmptyMessage(2);
            }
          } else {
            handler3.sendEmptyMessage(2);
          }
        }
      }).start();
      Log.d(TAG8, "obtainPhotos() end");
    }
    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @SuppressLint("NewApi")
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The camera writes to cameraFile through EXTRA_OUTPUT after its parent directory is
        // created; request code 1 is the one onActivityResult handles.
        if (position == 0) { //拍照按钮
          //从相机获取
          Intent takePhotoIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          //将拍摄的图片指定保存
          if (!cameraFile.getParentFile().exists()) {
            cameraFile.getParentFile().mkdirs();
          }
          takePhotoIntent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
          startActivityForResult(takePhotoIntent1, 1);
        } else {
          ImageView image = (ImageView) view.findViewById(R.id.native_photo_checked);
          // A cell whose check mark is hidden is taken at once: its path goes into photoPath and
          // the next button's handler is called directly, even though that button stays gone.
          if (selectable && image.getVisibility() == View.GONE) {
            image.setVisibility(View.GONE);
            image.setAlpha(0.7f);
            selectable = true;

            Log.d("sunbw", "已选择一张照片");
            photoPath = photoPaths.get(position);

            nextButton.callOnClick();

          } else if (image.getVisibility() == View.VISIBLE) {
            image.setVisibility(View.GONE);
            selectable = true;
            Log.d("sunbw", "取消选择相片");
          }

        }

      }
    });

    backImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    //点击下一步进入图片截取页面
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Log.d(TAG8, "进入下一步，图片裁剪");
        // nickName and activityName are copied as they are; getStringExtra gives null when an
        // extra is absent.
        Intent currentIntent = getIntent();
        Intent intent = new Intent(ChoicePictureActivity.this, MCutPictureActivity.class);//跳转到图片截取页面
        //传递所要截取的图片url
        intent.putExtra("photoPath", photoPath);
        intent.putExtra("nickName", currentIntent.getStringExtra("nickName"));
        intent.putExtra("activityName", currentIntent.getStringExtra("activityName"));
        startActivity(intent);
      }
    });
    // A transparent selector removes the default highlight on grid cells.
    photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // A back key press finishes the screen and consumes the event; all other keys get the default
    // handling.
    switch (event.getAction()) {
      case KeyEvent.ACTION_DOWN:
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_BACK:
            finish();
            return true;
        }

      default:
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        // The new file is sent to the media scanner so it appears in the gallery. Whether cropping
        // starts depends only on cameraFile existing: if the camera wrote it, the crop screen
        // opens; if not, this screen stays open.
        photoPath = cameraFile.getAbsolutePath();

        //将拍摄的照片加入图库里面
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));

        if (photoPath != null && photoPath.length() > 0 && new File(photoPath).exists()) {

          Intent currentIntent = getIntent();
          Intent intent = new Intent(this, MCutPictureActivity.class);//跳转到图片截取页面
          //传递所要截取的图片url
          intent.putExtra("photoPath", photoPath);
          intent.putExtra("nickName", currentIntent.getStringExtra("nickName"));
          intent.putExtra("activityName", currentIntent.getStringExtra("activityName"));
          startActivity(intent);
          // Unlike a grid pick, the camera route closes this screen after the crop screen starts.
          finish();
        }

        break;
      default:
        break;
    }
  }

  /**
   * 文件最后修改时间的比较器类
   */
  final class FileTimeComparator implements Comparator {
    private FileTimeComparator() {
    }

    // 按最后修改时间比较，较新的文件排在前面
    @Override
    public int compare(Object o1, Object o2) {
      // Returns 1 when o1 is older, so newer files sort first; lastModified values of 200 and 100
      // give -1, which puts the 200 file ahead.
      File file0 = new File((String) o1);
      File file1 = new File((String) o2);
      if (file0.lastModified() < file1.lastModified()) {
        return 1;
      } else if (file0.lastModified() > file1.lastModified()) {
        return -1;
      } else {
        return 0;
      }
    }
  }

}
