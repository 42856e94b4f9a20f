/*
 * Holds data shared across screens for the life of the process and sets up the image loader
 * singleton at startup. onCreate configures the loader and starts recentItems as an empty map,
 * while actors and keys stay null until a screen fills them in. Screens read these fields through
 * the getters. They treat an empty or null value as "not loaded yet": they then build the data
 * from resources or stored JSON and save it back through the setters.
 */
package com.valledor.telugumovies.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.valledor.telugumovies.to.Actor;
import com.valledor.telugumovies.to.YTData;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppData extends Application {

    public static final boolean DEVELOPER_MODE = false;

    /**
     * Starts as an empty LinkedHashMap in onCreate, so callers can call size() on it without a
     * null check.
     */
    Map<String, List<YTData>> recentItems;
    /**
     * Stays null until a screen loads actors and stores them with setActors.
     */
    Map<String, List<Actor>> actors;
    Dialog dialog;
    /**
     * Stays null until a screen builds the category names and stores them with setKeys.
     */
    String[] keys;
    ProgressBar progressBar;

    List<YTData> ytList;

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs at application start, so the singleton is configured before any screen asks it for
        // an image.
        initImageLoader(getApplicationContext());
        recentItems = new LinkedHashMap<String, List<YTData>>();
    }

    public static void initImageLoader(Context context) {

        // Loader threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3). Each image is kept in
        // memory at one size only. Disk cache files are named by MD5 hash. Queued requests are
        // served newest first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public Map<String, List<YTData>> getRecentItems() {

        return recentItems;
    }

    public void setRecentItems(Map<String, List<YTData>> recentItems) {
        this.recentItems = recentItems;
    }

    public Map<String, List<Actor>> getActors() {
        return actors;
    }

    public void setActors(Map<String, List<Actor>> actors) {
        this.actors = actors;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

}
