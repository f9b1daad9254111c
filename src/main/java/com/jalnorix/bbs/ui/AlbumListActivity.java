/*
 * Lists the device's images grouped into albums by the name of each image's parent folder, and
 * opens a gallery for the album the user taps. onCreate queries the media store once, clears
 * DataBus, and binds the albums to a list whose rows show a cover thumbnail, the folder name and a
 * photo count. A tap puts the chosen Album in DataBus under "album" and starts GalleryActivity
 * with this activity's own intent extras. When the gallery returns RESULT_OK, this activity passes
 * RESULT_OK to its own caller and closes. onDestroy removes the "album" entry.
 */
package com.jalnorix.bbs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.bbs.R;
import com.jalnorix.lib.util.DataBus;
import com.jalnorix.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Links the GalleryActivity launch in onItemClick to its result in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CODE = 113;
    private static final String TAG = AlbumListActivity.class.getSimpleName();

    ListView listView;
    /**
     * Projection order matters: queryAlbums reads column 0 as the image id and column 1 as the
     * file path.
     */
    private static final String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_list);

        List<Album> albums = queryAlbums();
        // Clears DataBus only after the query, so a fresh "album" entry is the only thing set when
        // the gallery opens.
        DataBus.clearData();

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new AlbumAdapter(this, albums));
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GalleryActivity.class);

        Album album = (Album) parent.getItemAtPosition(position);
        DataBus.put("album", album);
        // Copies every extra this activity was started with, so the caller's options reach the
        // gallery as well.
        intent.putExtras(getIntent());

        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        DataBus.remove("album");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed gallery result leaves the user on this list to choose another
        // album.
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // get albums
    private List<Album> queryAlbums() {
        // Rows come newest id first. Because the LinkedHashMap keeps insertion order, albums are
        // listed by their newest image, and each album's cover is its highest-id image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null,
                null, MediaStore.Images.ImageColumns._ID + " desc");

        LinkedHashMap<String, Album> map = new LinkedHashMap<String, Album>();

        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String data = cursor.getString(1);

                String name = getAlbumName(data);
                Log.d(TAG, name);
                // Albums are keyed by folder name alone, so folders with the same last path
                // segment in different places merge. Example: /sdcard/DCIM/Camera/a.jpg and
                // /x/Camera/b.jpg form one "Camera" album with a count of 2.
                if (!map.containsKey(name)) {
                    Album album = new Album();
                    album.name = name;
                    album.cover = id;
                    album.count = 1;
                    album.photos.add(new Photo(data, id));
                    map.put(name, album);
                } else {
                    Album album = map.get(name);
                    album.count++;
                    album.photos.add(new Photo(data, id));
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }

        ArrayList<Album> albums = new ArrayList<AlbumListActivity.Album>(map.values());
        return albums;
    }

    // get album name from the parent folder of the file
    private String getAlbumName(String data) {
        Log.d(TAG, data);
        // The path must contain a '/'. Example: "/sdcard/DCIM/Camera/a.jpg" is cut to
        // "/sdcard/DCIM/Camera" and then to the text after its last slash, "Camera".
        int index = data.lastIndexOf("/");
        data = data.substring(0, index);
        Log.d(TAG, data);
        index = data.lastIndexOf("/") + 1;
        data = data.substring(index);
        return data;
    }

    /**
     * cover holds the media-store id of the album's first-seen image, and count stays equal to
     * photos.size().
     */
    static class Album {
        String name;
        long cover;
        int count;

        List<Photo> photos = new ArrayList<Photo>();
    }

    /**
     * Holds one image's file path and media-store id.
     */
    public static class Photo {
        public String data;
        public long id;

        Photo(String data, long id) {
            this.data = data;
            this.id = id;
        }
    }

    class AlbumAdapter extends ArrayAdapter<Album> {
        BitmapFactory.Options options;
        LayoutInflater inflater;

        public AlbumAdapter(Context context, List<Album> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);

            // One Options instance, with its out sizes set to 80dp in pixels, is passed to every
            // thumbnail request.
            options = new BitmapFactory.Options();
            options.outHeight = ViewUtils.dip2pixel(context, 80);
            options.outWidth = options.outHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new row is inflated only when none is supplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_album, parent, false);
            }

            Album album = getItem(position);
            // set cover
            ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
            // The thumbnail is fetched synchronously on every getView call, using the album's
            // cover id at MINI_KIND.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), album.cover,
                    MediaStore.Images.Thumbnails.MINI_KIND, options);
            cover.setImageBitmap(bitmap);
            // set text
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            textView.setText(album.name);

            textView = (TextView) convertView.findViewById(R.id.count);
            // The photos_count string is used as a format, with the album's count filled in.
            textView.setText(String.format(getContext().getString(R.string.photos_count), album.count));
            return convertView;
        }

    }

}
