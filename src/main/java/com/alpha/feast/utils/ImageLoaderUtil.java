/*
 * Sets up the shared image loader once and offers static helpers that show remote images in
 * ImageView widgets. init builds the loader's thread, memory and disk cache settings, three
 * display presets and one fade-in listener, all stored in static fields. The display methods only
 * pick a preset and a listener, so every one of them depends on init having run first. Without
 * init, imageLoader is still null.
 */
package com.alpha.feast.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alpha.feast.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options,optionsHeadRound,optionsHead;
    public static AnimateFirstDisplayListener animateFirstListener;
 
    public static void init(Context context){
         ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
         // getMemoryClass reports the app's heap limit in megabytes, so it is scaled to bytes. For
         // example, 64 gives 67,108,864 bytes, and one eighth of that (8,388,608) becomes the
         // memory cache size.
         int maxMemory = 1024 * 1024 * activityManager.getMemoryClass();
         int memCacheSize = (maxMemory/8);
         // Three low-priority worker threads, an LRU memory cache of the computed size, a 20 MB
         // disk cache with MD5-hashed file names, and at most one decoded size per URI kept in
         // memory. LIFO order serves the newest request first, which suits fast scrolling lists.
         ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
             .threadPoolSize(3)
             .threadPriority(Thread.MIN_PRIORITY + 1)
             .memoryCacheSize(memCacheSize)
             .memoryCache(new LruMemoryCache(memCacheSize))
             .diskCacheSize(20 * 1024 * 1024)
             .denyCacheImageMultipleSizesInMemory()
             .diskCacheFileNameGenerator(new Md5FileNameGenerator())
             .tasksProcessingOrder(QueueProcessingType.LIFO)
             .build();
         // Both the field and the library singleton refer to the same instance, which is only
         // usable after the init call on the next line.
         imageLoader = ImageLoader.getInstance();
         ImageLoader.getInstance().init(config);
         
         // General preset: a transparent colour stands in while loading, on failure and for an
         // empty URI. RGB_565 uses two bytes per pixel instead of four, so images carry no alpha
         // but take half the memory.
         options = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.color.transparent)
         .showImageOnLoading(R.color.transparent)
         .showImageOnFail(R.color.transparent)
         .cacheOnDisk(true)
         .resetViewBeforeLoading(false)
         .cacheInMemory(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
         
         // Avatar preset: photo_0 is the placeholder, and the displayer rounds the corners with a
         // 10 pixel radius.
         optionsHeadRound = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.photo_0)
         .showImageOnLoading(R.drawable.photo_0)
         .showImageOnFail(R.drawable.photo_0)
         .cacheOnDisk(true)
         .resetViewBeforeLoading(false)
         .cacheInMemory(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .displayer(new RoundedBitmapDisplayer(10))
         .build();
         
         // Same as the avatar preset, except that the bitmap is shown without rounding.
         optionsHead = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.photo_0)
         .showImageOnLoading(R.drawable.photo_0)
         .showImageOnFail(R.drawable.photo_0)
         .cacheOnDisk(true)
         .resetViewBeforeLoading(false)
         .cacheInMemory(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
         
         animateFirstListener = new AnimateFirstDisplayListener();
    }
    /**
     * 获取ImageLoader实例
     * @return
     */
    public static ImageLoader getInstance( ){
        return imageLoader;
    }
    
    /**
     * 加载指定URI的图片
     * @param url
     * @param imageView
     */
    public static void displayImageDefault(String url,ImageView imageView){
        // Passes no options or listener, so the loader's defaults apply and there is no fade-in.
        imageLoader.displayImage(url, imageView);
    }
    
    /**
     * 加载指定URI的图片
     * @param url
     * @param imageView
     */
    public static void displayImage(String url,ImageView imageView){
        imageLoader.displayImage(url, imageView,options,animateFirstListener);
    }
    
    /**
     * 加载指定URI的图片，
     * @param url
     * @param imageView
     * @param listener
     */
    public static void displayImage(String url,ImageView imageView,ImageLoadingListener listener){
        // The caller's listener replaces the fade-in listener, so the image is not animated unless
        // that listener does it.
        imageLoader.displayImage(url, imageView,options,listener);
    }
    
    /**
     * 加载指定URI的图片，
     * @param url
     * @param imageView
     * @param roundPixels
     */
    public static void displayHeadRound(String url,ImageView imageView,int roundPixels){
        imageLoader.displayImage(url, imageView,optionsHeadRound,animateFirstListener);
    }
    
    /**
     * 加载指定URI的图片，
     * @param url
     * @param imageView
     * @param listener
     */
    public static void displayHeadRoundWithListener(String url,ImageView imageView,SimpleImageLoadingListener listener){
        imageLoader.displayImage(url, imageView,optionsHeadRound,listener);
    }
    
    /**
     * 加载指定URI的图片，
     * @param url
     * @param imageView
     */
    public static void displayHead(String url,ImageView imageView){
        imageLoader.displayImage(url, imageView,optionsHead,animateFirstListener);
    }
    
    /**
     * 清除磁盘缓存和内存缓存
     */
    public static void clearCache(){
        // Clears both cache levels, so every later display fetches the image again.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }
 
    /**
     * Fades an image in only the first time its URI finishes loading in this process. Entries are
     * added but never removed, so a URI seen once is always shown without animation afterwards.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
 
        /**
         * Static and synchronized, so all uses of the listener share one history and concurrent
         * callbacks can't corrupt it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap has nothing to animate, and it is not recorded, so a later successful
            // load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade. The URI is recorded right after, so the next load of it is
                    // shown at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
}
