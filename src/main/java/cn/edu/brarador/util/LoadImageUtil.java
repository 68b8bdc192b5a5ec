/*
 * Wraps a shared Universal Image Loader instance that displays images into ImageViews. init must
 * run once before any load, because it creates the loader and builds two option sets that share
 * the same placeholder drawables: one with rounded corners and one without. The loadImage variants
 * all go through set. set first looks for a copy in the external-storage elf folder, named after
 * the URL's last path segment. If that copy exists it is shown; if it fails to load, it is deleted
 * and the lookup is repeated. With no local copy, set shows the URL directly and, when asked,
 * hands it to DownFile.
 */
package cn.edu.brarador.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 异步加载图片工具类
 */
public class LoadImageUtil {
    /**
     * Null until init runs, and every load method dereferences it, so calling any of them first
     * throws NullPointerException.
     */
    public static ImageLoader imageLoader;
    /**
     * The rounded-corner set; callers reach it only through loadImageOptions with a null options
     * argument.
     */
    private static DisplayImageOptions defaultOptions;
    public static DisplayImageOptions optionsNoRadius;

    /**
     * The three ints are drawable resource ids for the failure, empty-URI and in-progress
     * placeholders, and both option sets cache decoded bitmaps in memory.
     */
    public static void init(int fail, int empty, int loaidng, Context context) {
        imageLoader = ImageLoader.getInstance();
        // Create config
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        // Initialize ImageLoader with configuration
        imageLoader.init(config);
        // Options with rounded corners
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(loaidng) // resource or drawable
                .showImageForEmptyUri(empty) // resource or drawable
                .showImageOnFail(fail) // resource or drawable
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        optionsNoRadius = new DisplayImageOptions.Builder()
                .showImageOnLoading(loaidng) // resource or drawable
                .showImageForEmptyUri(empty) // resource or drawable
                .showImageOnFail(fail) // resource or drawable
                .cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Passes no options, so the loader's configuration defaults apply: no placeholders, no
     * rounding and no check for a local copy.
     */
    public static void loadRe(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView);
    }

    public static void loadImage(boolean isDownload, String url, ImageView imageView, DisplayImageOptions options) {
        set(url, isDownload, options, imageView);
    }

    /**
     * Uses the square set, so images keep sharp corners but still get the placeholders.
     */
    public static void loadImage(boolean isDownload, String url, ImageView imageView) {
        set(url, isDownload, optionsNoRadius, imageView);
    }

    /**
     * Unlike the four-argument loadImage, a null options here falls back to the rounded set
     * instead of reaching set as null.
     */
    public static void loadImageOptions(boolean isDownload, String url, ImageView imageView, DisplayImageOptions options) {
        if (options != null) {
            set(url, isDownload, options, imageView);
        } else {
            set(url, isDownload, defaultOptions, imageView);
        }
    }

    // Shows the locally cached copy under /elf/ if present, otherwise loads the url and optionally downloads it
    private static void set(final String url, final boolean isDownload, final DisplayImageOptions options, final ImageView imageView) {
        final String ulrs[] = url.split("/");
        final File file = new File(Environment.getExternalStorageDirectory() + "/elf/" + ulrs[ulrs.length - 1]);
        if (file.isFile()) {
            // The listener belongs to this load alone, so another picture's failure never touches this copy.
            ImageLoadingListener listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Broken local copy: delete it and load again
                    if (file.exists()) {
                        file.delete();
                    }
                    set(url, isDownload, options, imageView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };
            // Null options can only come from the four-argument loadImage; the loader then uses
            // its own default display options.
            if (options == null) {
                imageLoader.displayImage("file:///" + file.getPath(), imageView, listener);
            } else {
                imageLoader.displayImage("file:///" + file.getPath(), imageView, options, listener);
            }
        } else {
            if (options == null) {
                imageLoader.displayImage(url, imageView);
            } else {
                imageLoader.displayImage(url, imageView, options);
            }

            // DownFile gets the same last segment used for the local lookup, so a later call can
            // find that copy if it is saved under /elf/.
            if (isDownload) {
                DownFile downFile = new DownFile(ulrs[ulrs.length - 1], url);
                downFile.down();
            }

        }
    }


    public static void loadLocation(String url, ImageView imageView) {
        imageLoader.displayImage("file:///" + url, imageView);
    }

    public static void loadLocation(String url, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage("file:///" + url, imageView, options);
    }
}
