/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton, using option
 * sets held in static fields so that repeated calls reuse them. The plain display methods share
 * one option set that is built lazily, and its placeholder is fixed by the first call. The
 * rounded-corner method keeps its own set and rebuilds it whenever its placeholder or radius
 * arguments change. A listener subclass remembers which URIs have finished loading. All display
 * calls rely on ImageLoader having been initialised with a configuration before they run, as the
 * library requires.
 */
package com.mineren.weijuxing.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.application.MyApplication;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * UIL utilis
 *
 */
public class MyUILUtils {
	
	/**
	 * Built once by the three-argument initOptions and never replaced, so its placeholder drawable
	 * comes from whichever display call ran first.
	 */
	private static DisplayImageOptions options;
	/**
	 * Rounded-corner options, kept together with the four fields below, which record the arguments
	 * this set was built from.
	 */
	private static DisplayImageOptions optionsCorner;
	/**
	 * Arguments of the last optionsCorner build, compared on each call to decide whether to
	 * rebuild; all start at 0, but a null optionsCorner still forces the first build.
	 */
	private static int cornerLoadingImg, cornerEmptyImg, cornerErrorImg, cornerRadius;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Passes the same drawable as the loading, empty-URI and failure placeholder, then displays
	 * with the shared options.
	 */
	public static void displayImage1(String imageUrls, ImageView mImageView,
			int loadingImg) {
			
			// Only the first call across the class builds options, so calls with loadingImg A and
			// then B both show A as the placeholder.
			initOptions(loadingImg, loadingImg, loadingImg);
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(500))
					.build();
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					MyApplication.getInstance())
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.memoryCacheSizePercentage(13)
					.diskCache(
							new UnlimitedDiskCache(MyApplication.getInstance()
									.getCacheDir()))
					.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.defaultDisplayImageOptions(defaultOptions)
					.writeDebugLogs()
					.build();
	
			// Returns at once; loading and decoding run asynchronously and the library updates the
			// view later.
			ImageLoader.getInstance().displayImage(imageUrls, mImageView, options);
	}

	/**
	 * Follows the same path as displayImage1: one drawable in all three placeholder roles, and the
	 * shared options.
	 */
	public static void displayImage(String imageUrls, ImageView mImageView,
			int loadingImg) {
		
		initOptions(loadingImg, loadingImg, loadingImg);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				MyApplication.getInstance())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(
						new UnlimitedDiskCache(MyApplication.getInstance()
								.getCacheDir()))
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(defaultOptions)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().displayImage(imageUrls, mImageView, options);
	}
	
	/**
	 * Public preset for callers that pass it straight to ImageLoader. It shows changnoimg when the
	 * URI is empty or loading fails, and clears the view before each load so a recycled view does
	 * not keep its old bitmap. It caches on disk but not in memory, decodes to RGB_565 and fades
	 * in over 500 ms.
	 */
	public static DisplayImageOptions home_user_fillet = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.changnoimg)
							// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.changnoimg)
							// 设置图片加载/解码过程中错误时候显示的图片
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(500)) 
					.build();
	
	/**
	 * Uses one drawable for loading, empty and failure, and rounds the corners by
	 * cornerRadiusPixels at display time.
	 */
	public static void displayImageWithRounder(String imageUrls, ImageView mImageView, 
			int loadingImg, int cornerRadiusPixels) {
		// Must run before the display call so that optionsCorner matches this call's arguments;
		// for example, (img, 8) twice reuses the set, and (img, 12) next rebuilds it.
		initOptions(loadingImg, loadingImg, loadingImg, cornerRadiusPixels);
		ImageLoader.getInstance().displayImage(imageUrls, mImageView, optionsCorner);
	}

	/**
	 * The lazy build is guarded only by a null check, so arguments passed after options exists are
	 * ignored.
	 */
	private static void initOptions(int loadingImg, int emptyImg, int errorImg) {
		if (options == null) {
			// EXACTLY scales the image down to the target view size; RGB_565 uses two bytes per
			// pixel instead of four, halving bitmap memory but dropping alpha.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(loadingImg)
					.showImageForEmptyUri(emptyImg)
					.showImageOnFail(errorImg).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.build();
		}
	}
	
	private static void initOptions(int loadingImg, int emptyImg, int errorImg, int cornerRadiusPixels) {
		// Rebuilds when nothing exists yet or when any argument differs from the cached ones, then
		// records the new arguments so that the next identical call skips the build.
		if (optionsCorner == null || cornerLoadingImg != loadingImg || cornerEmptyImg != emptyImg
				|| cornerErrorImg != errorImg || cornerRadius != cornerRadiusPixels) {
			cornerLoadingImg = loadingImg;
			cornerEmptyImg = emptyImg;
			cornerErrorImg = errorImg;
			cornerRadius = cornerRadiusPixels;
			// No imageScaleType is set here, so the library's default scaling applies, unlike in
			// options.
			optionsCorner = new DisplayImageOptions.Builder()
					.showImageOnLoading(loadingImg)
					.showImageForEmptyUri(emptyImg)
					.showImageOnFail(errorImg).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))// 圆角
					.build();
		}
	}

	/**
	 * On each successful load it records the URI once, building up the set of images that have
	 * already been shown at least once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all listener instances and grows for the life of the process;
		 * the synchronized wrapper serializes single calls across threads, and contains is a
		 * linear scan of the list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so nothing is recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
