/*
 * Lists every entry in the app's "Video" folder on external storage as a grid item, with a
 * Glide-loaded preview, the file name, and play, share and delete actions. onCreate deletes the
 * hidden ".dthumb" folder, then fills fileNameList and filePaths from the folder listing in the
 * same order. The adapter counts filePaths but getView reads fileNameList by position and rebuilds
 * each full path from sdCardPath and the name, so both lists must stay the same length and order.
 * Deleting removes the file's MediaStore row and the item at that position from both lists, then
 * redraws the grid. Sharing first runs a media scan so the chooser receives a content Uri for the
 * file.
 */
package pvs.moviemaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pvs.moviemaker.NewSplash.SplashActivity;
import pvs.moviemaker.R;

import unnamed.PathNames;
import unnamed.AdRequestInfo;

public class ImageVideoFolder extends Activity {
    GridView gridView;
    ArrayList<String> fileNameList = new ArrayList<String>();
    File[] videoFiles, childFiles;
    String[] fileNames;
    ImageAdapter adapter;
    ImageView backImageView;
    private ImageView closeButton;
    Context context;
    File videoDir, thumbDir;
    String sdCardPath, selectedPath = null;
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Static flag set false on each onCreate and true when a video is opened from the grid.
     */
    public static boolean videoOpened;


    /**
     * Depth-first: a folder's contents are deleted before the folder, because File.delete does not
     * remove a non-empty directory. If f is a plain file or cannot be listed, listFiles returns
     * null and only f itself is deleted. Results of delete are ignored.
     */
    public static void deleteRecursively(File f) {
        File[] lstFiles = f.listFiles();
        if (lstFiles != null) {
            for (File file : lstFiles) { // recurse into folders
                if (file.isDirectory()) deleteRecursively(file);
                else file.delete();
            }
        }
        f.delete();
    }


    public String getFileName(File path) {
        return path.getName();
    }

    // remove the selected video from the media store
    public void removeFromMediaStore(ContentResolver resolver, File fileOrDirectory) {
        // Prefers the canonical path and falls back to the absolute path if resolving it throws.
        String canonicalPath;
        try {
            canonicalPath = fileOrDirectory.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = fileOrDirectory.getAbsolutePath();
        }
        // The "external" Files table covers every media type, so one query matches any file by its
        // DATA path.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // If no row matched and the absolute path differs from the canonical one (for example
        // through a symbolic link), it retries with the path spelled the other way.
        if (result == 0) {
            final String absolutePath = fileOrDirectory.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Items are positions into the outer lists, so getItem and getItemId both return the position.
     */
    public class ImageAdapter extends BaseAdapter {
        ArrayList<String> paths;
        Bitmap thumbnail;
        BitmapFactory.Options o;

        public ImageAdapter(ImageVideoFolder activity, ArrayList<String> myPaths) {
            paths = myPaths;
            // Writes the activity's own context field, which showDeleteDialog later receives
            // through the click handler.
            context = activity;
            o = new BitmapFactory.Options();
            o.inSampleSize = 5;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            // A new row is inflated on every call and the recycled view is ignored, so listeners
            // always capture the current position.
            View customView = getLayoutInflater().inflate(R.layout.inflate, parent, false);


            ImageView share_image = (ImageView) customView.findViewById(R.id.imgShare);

            ImageView image = (ImageView) customView.findViewById(R.id.myImage);

            ImageView delete = (ImageView) customView.findViewById(R.id.delete);
            share_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The path is rebuilt from fileNameList instead of filePaths, which relies on
                    // the two lists staying aligned.
                    String path = sdCardPath + "/" + PathNames.appFolderName + "/Video/" + fileNameList.get(position);
                    ImageVideoFolder.this.shareVideo("", path);
                }

            });
            // Glide is given the video file's own path to load into the preview image.
            Glide.with(context).load(sdCardPath + "/" + PathNames.appFolderName + "/Video/" + fileNameList.get(position)).into(image);

            //set Text Name of Video
            TextView videoName = (TextView) customView.findViewById(R.id.textslide);
            videoName.setText(fileNameList.get(position));
            thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.play2);
            customView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    videoOpened = true;

                    Log.i("ffihidsi", "fjfjfjf");
                    String path = null;

                    path = sdCardPath + "/" + PathNames.appFolderName + "/Video/" + fileNameList.get(position);

                    //Open the saved video
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
                    // This replaces the data set by the constructor and adds a video MIME type so
                    // that video players can match the intent. The raw path travels separately as
                    // "file_dir".
                    videoIntent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                    videoIntent.putExtra("file_dir", path);
                    startActivity(videoIntent);
                }

            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the captured position so the dialog removes the same row that was
                    // tapped.
                    showDeleteDialog(context, getResources().getString(R.string.deleted), position);
                }
            });

            return customView;
        }
    }

    // delete dialog box
    public void showDeleteDialog(Context context, String message,
                                 final int position) {
        // OK removes the MediaStore row if the file exists, or shows a toast if it does not. In
        // both cases the item is then dropped from the grid. Any exception is caught, so the list
        // update still runs.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    File file = new File(sdCardPath + "/" + PathNames.appFolderName + "/Video/" + fileNameList.get(position));
                    if (file.exists()) {
                        removeFromMediaStore(getContentResolver(), file);
                    } else {
                        Toast.makeText(getApplicationContext(), "not exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
                // The same index is removed from both lists to keep them aligned for getView.
                filePaths.remove(position);
                fileNameList.remove(position);
                adapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
        });
        dialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }


    // onclick share button image
    public void shareVideo(final String title, String path) {
        // Scans the file first so the callback receives a MediaStore content Uri, which then goes
        // into EXTRA_STREAM. The chooser is only opened once the scan completes.
        MediaScannerConnection.scanFile(this, new String[]{path},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent,
                                getString(R.string.share)));
                    }
                });
    }


    // check network status
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Treats a connection that is still being set up as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ImageVideoFolder.this, SplashActivity.class);intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);startActivity(intent);
    }



    @Override
    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);
        LinearLayout ll_ad = (LinearLayout) findViewById(R.id.adviewer);
        if (isOnline()) {
            ll_ad.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequestInfo adRequest = new AdRequestInfo.Builder().build();
            adView.a(adRequest);

        } else {
            ll_ad.setVisibility(View.GONE);
        }
        // The same view receives a second listener below, and the later setOnClickListener
        // replaces this one, so the icon ends up only finishing the activity.
        backImageView = (ImageView) findViewById(R.id.back);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ImageVideoFolder.this,SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        gridView = (GridView) findViewById(R.id.gridView1);
        videoOpened = false;

        sdCardPath = Environment.getExternalStorageDirectory().toString();

        closeButton = (ImageView) findViewById(R.id.back);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });


        videoDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName + File.separator + "Video");
        // The hidden ".dthumb" folder inside Video is removed on every open.
        thumbDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + PathNames.appFolderName + File.separator + "Video/.dthumb");

        if(thumbDir.exists()){
            deleteRecursively(thumbDir);
        }

        if (videoDir.length() == 0) {Toast.makeText(getApplicationContext(), getResources().getString(R.string.firstly_create), 1000).show();}


        //Fetch the list of saved video
        videoFiles = videoDir.listFiles();


        try {
            if (videoFiles.length > 0) {

                // Every entry left in the folder becomes an item, whether it is a file or a
                // subfolder.
                for (File videofile : videoFiles)
                    fileNameList.add(getFileName(videofile));


                fileNames = videoDir.list();
                // The folder is listed again on each pass, and the path at index i is taken so
                // that filePaths follows the same order as fileNameList.
                for (int i = 0; i <= videoFiles.length - 1; i++) {
                    childFiles = videoDir.listFiles();
                    filePaths.add(childFiles[i].toString());
                }
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.firstly_create), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The grid's item count comes from filePaths, so it matches fileNameList only while the
        // two have the same length.
        adapter = new ImageAdapter(ImageVideoFolder.this, filePaths);
        gridView.setAdapter(adapter);
    }


}
