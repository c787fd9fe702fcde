/*
 * Lets the user type text, pick a category, fetch a grid of glyph images for it, swap single
 * glyphs, and save the result as an image. The photo button normalizes the text, splits it into
 * segments and sends them to the server. `handler` turns the reply into the transposed grid
 * listnew, which setwordadpter shows. glyphHandler then handles per-cell edits: message 111
 * records the cell and requests a list, 110 shows that list, and 12 writes the chosen image back
 * into listnew. The download button posts listnew, and saveHandler stores the returned image, but
 * only after a generation has set imagesReady.
 */
package midato.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midato.cn.R;
import midato.cn.activity.adpter.TestBottomSheet;
import midato.cn.activity.adpter.TestBottomSheet2;
import midato.cn.activity.adpter.setwordadpter;
import midato.cn.activity.bean.bottombean;
import midato.cn.activity.bean.imgbean;
import midato.cn.activity.bean.wordbean;
import midato.cn.activity.bean.words;
import midato.cn.activity.runtimepermissions.PermissionsManager;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;
import midato.cn.utils.HttpDownloader;

public class setword extends Activity {

    ListView listView;
    /**
     * Only assigned here, so it stays 0 and is passed as is to both bottom sheets; case 12 of
     * glyphHandler declares its own local of the same name instead.
     */
    int position = 0;
    /**
     * Created by spro just before the generation request and dismissed by `handler` on both its
     * empty and its filled path.
     */
    private CustomProgressDialog Dialog = null;
    setwordadpter adapter;


    private List<String> listItems;


    TextView down;
    EditText edit;
    Button select, photo;

    /**
     * getposition()+1 becomes the fenlei query value in all three server URLs, so the chosen
     * category applies to generation, glyph lookup and saving alike.
     */
    TestBottomSheet bottomSheet;


    //图片保存
    Bitmap bitmap;

    /**
     * Built on the thread that constructs the activity, so messages are handled on the main
     * thread. The reply text under "res" is used as the URL of the finished image.
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            final String res = msg.getData()
                    .getString("res");
            System.out.println("===>" + res);
            // Network work cannot run on the main thread, so the download moves to a worker
            // thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpDownloader httpDownloader = new HttpDownloader();
                        httpDownloader.downFile(res,
                                "brushworks", System.currentTimeMillis() + ".jpg");
                        // The same URL is fetched a second time here, to put a copy into the DCIM
                        // gallery besides the file HttpDownloader writes under brushworks.
                        returnBitMap(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            super.handleMessage(msg);
        }




    };

    /**
     * The cell picked by the last message 111; case 12 reads its position and img, so 111 must
     * arrive before any 12.
     */
    wordbean currentWord;
    public Handler glyphHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The wordbean's img is sent as the request body, and the reply comes back to this
                // handler as message 110.
                case 111:
                    currentWord = (wordbean) msg.obj;
                    System.out.println("position---->"+currentWord.getPosition());
                    System.out.println("img---->"+currentWord.getImg());
                    new CommonThread(110, glyphHandler,"http://www.brushworks.example/xzqy3/setword.php?fenlei="+(bottomSheet.getposition()+1), setword.this,
                            currentWord.getImg()).start();
                    break;

                case 110:
                    String res = msg.getData().getString("res");
                    List<bottombean> list = JSON.parseArray(res, bottombean.class);
                    // The parsed bottombean list goes to the second sheet together with
                    // glyphHandler, which is the channel a message 12 can come back on.
                    new TestBottomSheet2(setword.this,position,list,glyphHandler).show();
                    break;

                case 12:
                    String pic = (String) msg.obj;
                    // The wordbean's position is parsed as a row index into listnew; a non-numeric
                    // value makes Integer.valueOf throw.
                    int position=Integer.valueOf(currentWord.getPosition());
                    // Within that one row, every cell whose img equals the old img is replaced
                    // with pic, so duplicates of the same glyph in that row all change together.
                    for (int i=0;i<listnew.get(position).size();i++){
                        if (listnew.get(position).get(i).getImg().equals(currentWord.getImg())){
                            listnew.get(position).get(i).setImg(pic);
                        }
                    }


                    // A new adapter is set rather than notifying the old one, so the list is
                    // redrawn from listnew as it now stands.
                    adapter = new setwordadpter(setword.this, 0, listnew, glyphHandler);
                    listView.setAdapter(adapter);

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * listimgs holds one list per text segment as the server returned it. lists holds the same
     * lists in reverse order. listnew is the grid the adapter shows: row i holds the i-th cell of
     * every segment.
     */
    List<List<imgbean>> listimgs;

    List<List<imgbean>> lists;
    List<List<imgbean>> listnew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setword);


        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        edit = (EditText) findViewById(R.id.edit);
        down = (TextView) findViewById(R.id.down);
        down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Called on every tap, even when the text is empty. The grant arrives later, so
                // the check below still sees the old state on this tap.
                requestPermissions_read_sd();
                String inputImg= edit.getText().toString();
                if (inputImg.trim().equals("")) {
                    Toast.makeText(setword.this, "输入的文字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // imagesReady only becomes 1 when `handler` has built listnew, so downloading
                    // before any generation is refused here.
                    if (imagesReady==0) {
                        Toast.makeText(setword.this, "请先生成图片,再点击下载", Toast.LENGTH_SHORT).show();
                    } else {
                        // Nothing is saved before storage may be written; the request above asks
                        // for it, and the user taps again once it is granted.
                        if (ActivityCompat.checkSelfPermission(setword.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        // Spaces and newlines are dropped, and full-width comma and full stop
                        // become ASCII commas. For example, "春 眠，不觉。晓" becomes "春眠,不觉,晓", which
                        // splits into three segments.
                        String inputF = inputImg.replaceAll(" ", "").replaceAll("，", ",").replaceAll("。", ",").replaceAll("\n","");
                        System.out.println("===========>" + inputF);
                        String[] inputAry = inputF.split(",");

                        List<List<words>> list1 = new ArrayList<>();
                        for (int i = 0; i < inputAry.length; i++) {
                            char[] c = inputAry[i].toCharArray();
                            List<words> list = new ArrayList<>();
                            for (int j = 0; j < c.length; j++) {
                                words p = new words();
                                p.setWord(String.valueOf(c[j]));
                                list.add(p);

                            }
                            list1.add(list);
                        }

                        // The current grid is sent, including any glyphs replaced through message
                        // 12, not the text in the box.
                        String json = JSON.toJSONString(listnew);
                        System.out.println("json---->" + json);
                        // The toast appears as soon as the request starts, before saveHandler has
                        // received a URL or written any file.
                        Toast.makeText(setword.this, "图片已保存到brushworks/", Toast.LENGTH_LONG).show();
                        new CommonThread(110, saveHandler,"http://www.brushworks.example/xzqy3/jzgj_new.php?fenlei="+(bottomSheet.getposition()+1), setword.this,
                                json).start();
                    }
                }


            }
        });

        select = (Button) findViewById(R.id.select);
        photo = (Button) findViewById(R.id.photo);
        // The sheet gets the select button and position 0 at creation; later taps only show the
        // same instance, so its chosen index persists between requests.
        bottomSheet = new TestBottomSheet(this, position, select);

        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomSheet.show();


            }
        });
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String inputImg= edit.getText().toString();
                // Same normalization as the download path, so both see the same segments for the
                // same text.
                String inputF = inputImg.replaceAll(" ", "").replaceAll("，", ",").replaceAll("。", ",").replaceAll("\n","");
                System.out.println("===========>" + inputF);
                String[] inputAry = inputF.split(",");


                // The length is counted after normalization and includes the commas: "春眠,不觉,晓"
                // counts 7, 5 characters plus 2 separators.
                int num = inputF.length();
                System.out.println("大小=====>" + num);

                if (num > 80) {
                    Toast.makeText(setword.this, "输入文字总数不得多于80字符", Toast.LENGTH_SHORT).show();
                } else {

                    // Each segment becomes a list with one words object per char. "春眠,晓" gives two
                    // lists of 2 and 1 entries, serialized as nested JSON arrays.
                    List<List<words>> list1 = new ArrayList<>();
                    for (int i = 0; i < inputAry.length; i++) {
                        char[] c = inputAry[i].toCharArray();
                        List<words> list = new ArrayList<>();
                        for (int j = 0; j < c.length; j++) {
                            words p = new words();
                            p.setWord(String.valueOf(c[j]));
                            list.add(p);

                        }
                        list1.add(list);
                    }
                    String json = JSON.toJSONString(list1);
                    System.out.println("json--->" + json);
                    // The dialog stays up until `handler` dismisses it; the code shown has no
                    // failure callback to close it otherwise.
                    spro("正在努力的加载中....");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("words",json);
                    Xutils.getInstance().get("http://www.brushworks.example/xzqy3/jzgj_mo.php?fenlei="+(bottomSheet.getposition()+1) , params,
                            new Xutils.XCallBack() {

                                @Override
                                public void onResponse(String result) {
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    System.out.println("res-->" + result);
                                    data.putString("res", result);
                                    msg.setData(data);
                                    msg.what = 100;
                                    // The reply is passed to `handler` as message 100 under "res";
                                    // `handler` reads the bundle and never checks `what`.
                                    handler.sendMessage(msg);
                                }
                            });
                }


            }
        });

    }

    public void spro(String s) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(s);
        Dialog.show();
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String res = msg.getData().getString("res");

            List<Integer> list = new ArrayList<Integer>();

            JSONArray jsonArray= JSONArray.parseArray(res);
            // Input of separators only gives no segments, an empty reply none at all: no grid.
            if (jsonArray == null || jsonArray.isEmpty()) {
                Dialog.dismiss();
                Toast.makeText(setword.this, "输入的文字不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            listimgs = new ArrayList<List<imgbean>>();
            for (int i = 0; i < jsonArray.size(); i++) {
                List<imgbean> lis =  JSON.parseArray(jsonArray.get(i).toString(), imgbean.class);
                listimgs.add(lis);
                // Each segment's size is kept so the longest one sets the number of grid rows.
                list.add(lis.size());
            }

            // At least one segment came back, so Collections.max has a value to return.
            int max= Collections.max(list);
            // Shorter segments get blank imgbean cells appended. The bound is re-read as the list
            // grows, so for size 3 and max 5 two blanks are added, and a list already at max gets
            // none.
            for (int i=0;i<listimgs.size();i++){
                for (int j=0;j<=max-listimgs.get(i).size();j++) {
                    if (listimgs.get(i).size()!=max){
                        imgbean imgbean=new imgbean();
                        listimgs.get(i).add(imgbean);
                    }

                }

            }


            lists = new ArrayList<List<imgbean>>();
            // Reverses the segment order, so the last segment becomes the first column of every
            // row.
            for(int i=listimgs.size();i>0;i--){

                lists.add(listimgs.get(i-1));
            }

            for(int i=0;i<lists.size();i++){

                for (int j=0;j<lists.get(i).size();j++){


                }

            }


            // Transposes the grid into max rows. For segments "AB" and "C": listimgs is
            // [[A,B],[C,blank]], lists is [[C,blank],[A,B]], and listnew is [[C,A],[blank,B]].
            listnew=new ArrayList<List<imgbean>>();

            for (int i=0;i<max;i++){
                List<imgbean> list1=new ArrayList<imgbean>();

                for (int j=0;j<lists.size();j++){
                    list1.add(lists.get(j).get(i));
                }

                listnew.add(list1);
            }


            Dialog.dismiss();

            // Set only here, after listnew exists; the download button depends on it to know there
            // is a grid to send.
            imagesReady = 1;
            adapter = new setwordadpter(setword.this, 0, listnew, glyphHandler);
            listView.setAdapter(adapter);


        }

    };



    /**
     * 0 until the first successful generation, and 1 from then on; nothing shown resets it.
     */
    int imagesReady = 0;


    boolean autoSubmit = true;




    protected ImageLoader imageLoaders = ImageLoader.getInstance();




    /**
     * 计算字符串长度,非ASCII字符按两个字符计算
     *
     * @param str 需要计算长度的字符串
     * @return 字符串长度
     */


    public static int getWordCountRegex(String str) {

        // Each character outside 0x00–0xFF is replaced by two asterisks, so "a中" becomes "a**" and
        // counts 3.
        str = str.replaceAll("[^\\x00-\\xff]", "**");

        return str.length();
    }

    /**
     * Returns at once; the fetch, decode and save all run on a new thread, so saveImageToGallery
     * runs off the main thread.
     */
    public void returnBitMap(final String url) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    // The bitmap is decoded straight from the response stream. A null result, from
                    // data BitmapFactory cannot decode, skips the save.
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Each download keeps its own bitmap, so two at once save their own images.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // 图片下载完成后再保存
                    if (bitmap != null) {
                        saveImageToGallery(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void saveImageToGallery(Bitmap bmp) {
        // Without mounted external storage nothing is written and nothing is broadcast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return;
        // 首先保存图片
        File appDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names come from the current millisecond, so two saves in the same millisecond would
        // target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";


        File file = new File(appDir, fileName);
        try {
            // Written as JPEG at quality 100. On a write failure the method returns before the
            // gallery insert and the scan.
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // A failure here is only logged, and the scan broadcast still runs for the file
            // already on disk.
            MediaStore.Images.Media.insertImage(getApplication()
                            .getContentResolver(), file.getAbsolutePath(), fileName,
                    null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        getApplication()
                .sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(file)));
    }



    ///下载权限

    private void requestPermissions_read_sd() {
        try {
            // Runtime permission checks only apply from Android M onward; older versions are
            // granted at install time. The request is asynchronous, so the download click that
            // made it saves nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限，向用户请求权限
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.WRITE_SETTINGS
                                    , Manifest.permission.READ_EXTERNAL_STORAGE},
                            16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,

                                           int[] grantResults)
    {
        // Results for request code 16 are only forwarded to PermissionsManager; the download click
        // must be repeated after a grant.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
