/*
 * Shows one calligraphy rubbing passed in the intent, loads the list of its page images from the
 * server, and lets the user view them online, download them to external storage, or, once
 * downloaded, preview the saved copies. onCreate fills the views, calls setflag to read the saved
 * download state from Mydb, then calls Getdata, whose callback fills strings, the page URL array
 * that both buttons read. The down button either starts DownloadTasks or, when flag is 1, opens
 * photoshowlocal with file URLs built from strings. DownloadTasks saves each page through
 * HttpDownloader and, only if no page's result is -1, records the item in Mydb and calls setflag
 * again to switch into preview mode. storagePermitted, shared by onCreate, the permission callback
 * and the down button, gates that button.
 */
package midato.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

import midato.cn.R;
import midato.cn.activity.bean.RowItem;
import midato.cn.activity.bean.beitieimgbean;
import midato.cn.activity.bean.betiebean;
import midato.cn.activity.bean.btimgbean;
import midato.cn.activity.dabase.Mydb;
import midato.cn.activity.utils.CustomProgressDialog;
import midato.cn.activity.utils.Xutils;
import midato.cn.utils.HttpDownloader;
import midato.cn.utils.Tools;

@ContentView(R.layout.beitiealldetail)
public class beitiealldetail extends BaseActivity {
    betiebean bb;
    ImageView imv;
    TextView title,name,num,con;
    Button look,down;
    String[] strings;
    ProgressDialog progressDialog;
    View view;
    /**
     * Loading dialog created by spro and handed to Xutils.get2; it stays null until spro runs.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * 0 means the down button downloads, 1 means it opens the saved copies; only setflag changes
     * it, and only ever to 1.
     */
    int flag=0;
    /**
     * Starts true; cleared in onCreate or by the down button when the permission is missing, and
     * set again only by onRequestPermissionsResult.
     */
    boolean storagePermitted=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去title
        super.onCreate(savedInstanceState);
        view=findViewById(R.id.lookview1);
        // The item must be present in the intent under "bb"; every later step reads its id, title,
        // names, content or image URL.
        bb=(betiebean)getIntent().getSerializableExtra("bb");
        // RGB_565 uses two bytes per pixel instead of four, halving the memory of each cached
        // image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                 .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)  //设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(50))
                .displayer(new FadeInBitmapDisplayer(100))//是否图片加载好后渐入的动画时间
                .build();//构建完成
        imv=(ImageView)findViewById(R.id.imv);
       String imgurl="http://calligraphy.example/"+bb.getImgurl().replace("http://calligraphy.example/","");
       ImageLoader.getInstance().displayImage(imgurl,imv, options);
        title=(TextView)findViewById(R.id.title);
        num=(TextView)findViewById(R.id.num);
        look=(Button)findViewById(R.id.look);
        down=(Button)findViewById(R.id.down);
        // Opens photoshow2 with the item id, title and whatever strings holds at the time of the
        // click.
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id",bb.getId());
                intent.putExtra("title",bb.getTitle());
                intent.putExtra("images",strings);
                intent.setClass(beitiealldetail.this,photoshow2.class);
                startActivity(intent);
            }
        });
        con=(TextView)findViewById(R.id.con);
        title.setText(bb.getTitle());
        con.setText(bb.getContent());
        /**
         * 判断是否下载
         */
       setflag();
        // spro must run before Getdata so that Dialog is not null when it is passed to get2.
        spro("加载中..");
       Getdata(bb.getId());
        initToolbar();

        // On API 23 and up, downloads stay blocked (storagePermitted is false) until the storage
        // permission is granted. Below 23 it is granted at install, and storagePermitted keeps its
        // initial true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //WRITE_EXTERNAL_STORAGE 代表写入sd卡权限
            //申请权限
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                storagePermitted=false;
                // Request code 1 is the only code onRequestPermissionsResult acts on.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
    }
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled. storagePermitted becomes true only if the grant arrives and
        // external storage is mounted, so a grant with no mounted card still leaves downloads
        // blocked.
        if(requestCode==1){
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    storagePermitted = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The home item is the up arrow enabled in initToolbar; pressing it closes this screen, and
     * the call still falls through to super.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Needs a Toolbar with id toolbar in the layout; making it the support action bar is what
     * routes its up arrow to onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("书法碑帖");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Fills strings with the full image URLs for this item. Until the response arrives, strings
     * stays null: the look button passes that value on, and the down button does nothing.
     */
    public void Getdata(String id){
        HashMap<String,String> params=new HashMap<>();
        params.put("id",id);
        System.out.println("id-->"+id);
        // Sends a GET with id as the only parameter and passes the loading dialog along; the
        // callback receives the response body.
        Xutils.getInstance().get2(Dialog, this, "http://calligraphy.example/xzqy3/beitieimg.php?", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A null result or a parse failure leaves strings unchanged and shows the message.
                if (result == null) {
                    Toast.makeText(beitiealldetail.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    System.out.println("result--->"+result);
                    Gson gson = new Gson();
                    // The body is expected to be a JSON array of beitieimgbean objects; a parse
                    // error, or a null list making size() throw, ends in the catch below.
                    List<beitieimgbean> results = gson.fromJson(result,
                            new TypeToken<List<beitieimgbean>>() {
                            }.getType());
                    List<String> cc=new ArrayList<String>();
                    for(int i=0;i<results.size();i++){
                        String url="http://calligraphy.example/"+results.get(i).getImgurl().replace("/gz/..","");
                        System.out.println("=====>"+url);
                        cc.add(url);
                    }
                    // An empty JSON array gives a zero-length array rather than null, so the down
                    // button then acts on an item with no pages.
                    strings=new String[cc.size()];
                    cc.toArray(strings);
                } catch (Exception e) {
                    Toast.makeText(beitiealldetail.this, "没有更多数据可加载", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Decides from Mydb whether this item is already saved and wires the down button; called from
     * onCreate and again after a completed download.
     */
    public void setflag(){
        Mydb db=new Mydb(this);
        // Preview mode needs all three: some download recorded, one recorded for this id, and its
        // stored name equal to bb.getNames(); otherwise flag keeps its current value.
        if(db.flags_down()){
            if(db.flags_down_name(bb.getId())){
                String tname=db.getdownname(bb.getId());
                System.out.println("tname====>"+tname);
                if(db.getdownname(bb.getId()).equals(bb.getNames())){
                    down.setText("本地预览");
                    flag=1;
                    // Preview mode hides the online viewer button and view, leaving only the
                    // relabelled down button.
                    look.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(storagePermitted) {
                            if (flag == 0) {
                                new DownloadTasks(beitiealldetail.this).execute(strings);
                                progressDialog = new ProgressDialog(beitiealldetail.this, ProgressDialog.THEME_HOLO_LIGHT);
                                progressDialog.setTitle("下载提示");
                                progressDialog.setMessage("图片下载中...");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setIndeterminate(false);
                                progressDialog.setMax(100);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();

                            } else {
                                String[] local = new String[strings.length];
                                for (int i = 0; i < strings.length; i++) {
                                    local[i] = strings[i].replace("http://calligraphy.example//at/image/", "file:///mnt/sdcard/shibeixuan/");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("images", local);
                                intent.putExtra("imagesurl", strings);
                                intent.putExtra("title", bb.getTitle());
                                intent.setClass(beitiealldetail.this, photoshowlocal.class);
                                startActivity(intent);
                            }
                        }else {
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                                    storagePermitted=false;
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

                                }
                            }
                        }

                    }
                });
            }
        }else {
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(storagePermitted) {
                        if (flag == 0) {
                            new DownloadTasks(beitiealldetail.this).execute(strings);
                            progressDialog = new ProgressDialog(beitiealldetail.this, ProgressDialog.THEME_HOLO_LIGHT);
                            progressDialog.setTitle("下载提示");
                            progressDialog.setMessage("图片下载中...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setIndeterminate(false);
                            progressDialog.setMax(100);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                        } else {
                            String[] local = new String[strings.length];
                            for (int i = 0; i < strings.length; i++) {
                                local[i] = strings[i].replace("http://calligraphy.example//at/image/", "file:///mnt/sdcard/shibeixuan/");
                            }
                            Intent intent = new Intent();
                            intent.putExtra("imagesurl", strings);
                            intent.putExtra("images", local);
                            intent.putExtra("title", bb.getTitle());
                            intent.setClass(beitiealldetail.this, photoshowlocal.class);
                            startActivity(intent);
                        }
                    }else {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                                storagePermitted=false;
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                            }
                        }
                    }

                }
            });
        }
        // setOnClickListener keeps only the latest listener, so this handler is the one the down
        // button runs once setflag returns.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With storagePermitted false the click only asks for the permission again; if it
                // is already granted, as when storage was not mounted at grant time, the click
                // does nothing.
                if(storagePermitted) {
                    // Until the page list has arrived there is nothing to download or show.
                    if (strings == null) {
                        return;
                    }
                    if (flag == 0) {
                        // The task starts before the dialog exists, but progress updates and
                        // onPostExecute are posted to the main thread and run only after this
                        // handler returns, by which time progressDialog is set.
                        new DownloadTasks(beitiealldetail.this).execute(strings);
                        progressDialog = new ProgressDialog(beitiealldetail.this, ProgressDialog.THEME_HOLO_LIGHT);
                        progressDialog.setTitle("下载提示");
                        progressDialog.setMessage("图片下载中...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setIndeterminate(false);
                        // The bar runs from 0 to 100, matching the per-page percentage that
                        // downloadImage publishes.
                        progressDialog.setMax(100);
                        // The user cannot dismiss the dialog; only onPostExecute closes it.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                    } else {
                        String[] local = new String[strings.length];
                        for (int i = 0; i < strings.length; i++) {
                            local[i] = strings[i].replace("http://calligraphy.example//at/image/", "file:///mnt/sdcard/shibeixuan/");
                        }
                        Intent intent = new Intent();
                        // photoshowlocal gets the remote URLs and the local file URLs, index for
                        // index.
                        intent.putExtra("imagesurl", strings);
                        intent.putExtra("images", local);
                        intent.putExtra("title", bb.getTitle());
                        intent.setClass(beitiealldetail.this, photoshowlocal.class);
                        startActivity(intent);
                    }
                }else {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                            storagePermitted=false;
                            // Same request code 1, so the answer again reaches
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                        }
                    }
                }

            }
        });
    }
    /**
     * Each page is fetched twice: once into memory by downloadImage, which drives the progress
     * bar, and once more by HttpDownloader.downFile, which writes the file. The result list pairs
     * each page's bitmap with its downFile result, in input order.
     */
    private class DownloadTasks extends AsyncTask<String, Integer, List<RowItem>> {
        private Activity context;
        int taskCount;
        List<RowItem> rowItems;

        public DownloadTasks(Activity context) {
            this.context = context;
        }

        @Override
        protected List<RowItem> doInBackground(String... params) {
            int count = params.length;
            taskCount = count;
            String url="";
            rowItems = new ArrayList<RowItem>();
            for (int i = 0; i < count; i++) {
                url = params[i];  //  获取下载的url
                Bitmap bitmap = downloadImage(url);  //  根据url下载bitmap图片
                //  根据url获取文件名，用作sdCard保存时的文件名
                int downloadResult;
                // Splits the path after the prefix into folder and file, e.g. "k/1.jpg" gives "k"
                // and "1.jpg"; the path needs at least one slash, or split("/")[1] throws.
                String f_url=url.replace("http://calligraphy.example//at/image/","");
                String file_name=f_url.split("/")[1];
                String file_f=f_url.split("/")[0];
                HttpDownloader hd=new HttpDownloader();
                // A path containing a ".." segment is not written to disk. Its row gets -1
                // instead of the downFile result.
                if (staysInFolder(file_f + "/" + file_name)) {
                    // Saves under shibeixuan/<folder> with the same file name, which the local
                    // preview maps back to.
                    downloadResult = hd.downFile(url, "shibeixuan/" + file_f, file_name);
                } else {
                    downloadResult = -1;
                }
                System.out.println("h--->"+downloadResult);
                // A null bitmap is kept as is; only downloadResult decides whether the page counts
                // as saved.
                rowItems.add(new RowItem(bitmap,downloadResult));  //  将下载的bitmap封装到rowItem对象中
            }
            return rowItems;  //  下载完成之后将rowItems这个是List集合传入onPostExecute函数中
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percentage of the current page, so the bar refills for each page.
            // rowItems grows as each page ends, so size()+1 is the page in progress: with two of
            // five done, the message reads 已下载 3/5.
            progressDialog.setProgress(values[0]);
            if(rowItems!=null)
                progressDialog.setMessage("已下载 "+(rowItems.size()+1)+"/"+taskCount);
        }

        @Override
        protected void onPostExecute(List<RowItem> result) {
            // A page that was not saved leaves the rubbing not downloaded, so it can be downloaded
            // again and the local preview never misses a page.
            for (RowItem row : result) {
                if (row.getDownloadResult() == -1) {
                    progressDialog.dismiss();
                    return;
                }
            }
            // Updates the entry for this id when one exists, otherwise inserts one, storing
            // bb.getNames() with it.
            Mydb db=new Mydb(beitiealldetail.this);
            if(db.flags_down()){
                if(db.flags_down_name(bb.getId())){
                    db.updown(bb.getNames(),bb.getId());
                }else {
                    db.savedown(bb.getNames(),bb.getId());
                }
            }else {
                db.savedown(bb.getNames(),bb.getId());
            }


            // Re-reading Mydb sets flag to 1 and relabels the button when the stored name matches
            // bb.getNames().
            setflag();
            progressDialog.dismiss();
        }

        //  根据图片url下载bitmap图片
        private Bitmap downloadImage(String url_img) {
            Bitmap bm = null;
            try {
                URL imageUrl = new URL(url_img);// 将图片url转为URL类的对象
                URLConnection connection = imageUrl.openConnection();
                // fileLength is the byte count reported by the connection and is used only for the
                // percentage.
                int fileLength = connection.getContentLength();//  根据connection获取内容长度（单位byte），即网络文件的长度
                // Reads the bytes through a second stream opened from the URL, separate from
                // connection, which is used only for the length.
                BufferedInputStream bis = new BufferedInputStream(imageUrl.openStream());  //  根据连接获取输入流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(baos);
                byte[] buf = new byte[512];
                long total = 0;
                int len;
                while ((len = bis.read(buf)) != -1) {  //  将输入流bis中的数据一个一个读取出来，并写入到输出流bos中
                    total += len;
                    //在调用publishProgress时执行onProgressUpdate
                    publishProgress((int) (total * 100 / fileLength));
                    bos.write(buf, 0, len);
                }
                bos.flush();  //  刷新缓冲区
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                byte[] bytes = baos.toByteArray();
                // decodeByteArray returns null when the bytes are not an image.
                bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bm;
        }
    }

    /**
     * Rejects a relative path if any segment, split on / or \, is exactly "..": "k/../x" fails,
     * while "k/..x", "k/1.jpg" and an empty string pass.
     */
    private static boolean staysInFolder(String relative) {
        for (String part : relative.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates a new dialog on each call and keeps only the latest in Dialog.
     */
    public void spro(String tip){
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(tip);
        Dialog.show();
    }
    /**
     * Saves each image of a given list straight under shibeixuan, using everything after the
     * prefix as the file name, and publishes no progress. Here bb is the task's own list, hiding
     * the activity's bb field.
     */
    private class DownloadTask extends AsyncTask<String, Integer, List<beitieimgbean>> {
        private Activity context;
        int taskCount;
        List<beitieimgbean> bb;
        String id;
        public DownloadTask(Activity context, List<beitieimgbean> bb) {
            this.context = context;
            this.bb=bb;
        }
        @Override
        protected List<beitieimgbean> doInBackground(String... params) {
            try {
                int count = bb.size();
                taskCount = count;
                HttpDownloader hd = new HttpDownloader();
                for (int i = 0; i < count; i++) {
                    System.out.println("url====>"+bb.get(i).getImgurl());
                    System.out.println("file===>"+bb.get(i).getImgurl().replace("http://calligraphy.example//at/image/",""));
                    String file = bb.get(i).getImgurl().replace("http://calligraphy.example//at/image/","");
                    // Paths with a ".." segment are skipped without notice.
                    if (staysInFolder(file)) {
                        hd.downFile(bb.get(i).getImgurl(), "shibeixuan", file);
                    }
                }
                return bb;  //  下载完成之后将列表传入onPostExecute函数中
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }


        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            if(bb!=null)
                progressDialog.setMessage("Loading "+(bb.size()+1)+"/"+taskCount);
        }
        @Override
        protected void onPostExecute(List<beitieimgbean> result) {
            // The dialog is dismissed only for a non-null result, so after an exception it stays
            // open.
            if(result!=null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
        }



    }


    /**
     * Saves each URL under shibeixuan/<folder> as DownloadTasks does, but builds no bitmaps; it
     * collects a btimgbean for each URL passed to downFile. Paths with ".." are skipped, so the
     * list can be shorter than taskCount.
     */
    private class DownloadTask2 extends AsyncTask<String, Integer, List<btimgbean>> {
        private Activity context;
        int taskCount;
        List<btimgbean> rowItems;

        public DownloadTask2(Activity context) {
            this.context = context;
        }

        @Override
        protected List<btimgbean> doInBackground(String... params) {
            taskCount = params.length;
            rowItems = new ArrayList<btimgbean>();
            HttpDownloader hd = new HttpDownloader();
            System.out.println("=====>"+taskCount);
            for (String url:params) {

                String f_url=url.replace("http://calligraphy.example//at/image/","");
               String file_name=f_url.split("/")[1];
                String file_f=f_url.split("/")[0];
                if (!staysInFolder(file_f + "/" + file_name)) {
                    continue;
                }
               hd.downFile(url,"shibeixuan/"+file_f, file_name);
                rowItems.add(new btimgbean(url));  //  将下载的url封装到btimgbean对象中
            }

            return rowItems;  //  下载完成之后将rowItems这个是List集合传入onPostExecute函数中
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            if(rowItems!=null)
                progressDialog.setMessage("Loading "+(rowItems.size()+1)+"/"+taskCount);

            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(List<btimgbean> result) {
            // Dismisses the dialog without looking at the downFile results, which are never
            // checked.
            progressDialog.dismiss();
        }


    }
}
